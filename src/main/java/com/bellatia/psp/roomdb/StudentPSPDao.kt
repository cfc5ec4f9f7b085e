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
    @Query("select count(*) from studentList where currentSelected == 1")
    fun getCurrentSelection() : Int

    /**
     * Observes the selected row. It emits null when no row has the flag, and only one row is
     * delivered if several do.
     */
    @Query("select * from studentList where currentSelected == 1")
    fun getStudentListResponse() : LiveData<StudentListApiResponseEntity>

    /**
     * Clears every row, including the selected one.
     */
    @Query("DELETE FROM studentList")
    fun deleteAllStudentListingData()
}
