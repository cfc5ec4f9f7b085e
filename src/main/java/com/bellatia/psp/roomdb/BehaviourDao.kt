package com.bellatia.psp.roomdb

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.bellatia.psp.responses.BehaviorData

/**
 * Queries the BehaviorData table; inserts abort rather than replace on a key conflict.
 */
@Dao
interface BehaviourDao {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(behaviorData: BehaviorData)

    @Query("DELETE FROM BehaviorData")
    fun deleteAllData()

    /**
     * A conflict on any row aborts the whole list insert.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(behaviorDataList:List<BehaviorData>)

    /**
     * Rows come back in the order they were stored, page after page, for paged display.
     */
    @Query("SELECT * FROM BehaviorData")
    fun getBehaviourResponseDataSource(): DataSource.Factory<Int, BehaviorData>
}
