package com.bellatia.psp.roomdb

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface StudentPSPDao {
    /**
     * A row with the same ID is overwritten rather than causing a conflict error.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(studentListApiResponseEntity: StudentListApiResponseEntity)

    /**
     * Counts rows whose currentSelected is 1, so zero means nothing is selected yet.
     */
    @Query("select count(*) from StudentListApiResponseEntity where currentSelectedRowNumber == 1")
    fun getCurrentSelection() : Int

    /**
     * Observes the stored list, the row with id 1. It emits null until a list is stored.
     */
    @Query("select * from StudentListApiResponseEntity where id == 1")
    fun getStudentListResponse() : LiveData<StudentListApiResponseEntity>

    /**
     * Clears every row, including the selected one.
     */
    @Query("DELETE FROM StudentListApiResponseEntity")
    fun deleteAllStudentListingData()
}
