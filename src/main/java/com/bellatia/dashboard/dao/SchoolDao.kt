/*
 * Reads and writes School rows in Room. The is_Selected column marks the current school, which can
 * be read directly or watched as LiveData.
 */
package com.bellatia.dashboard.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.bellatia.dashboard.school.School

@Dao
interface SchoolDao {

    @Query("DELETE FROM School")
    fun deleteAllSchoolData()

    /**
     * Changes only the row with this id. Other rows keep their flag, so switching schools takes
     * separate calls to unset the old row.
     */
    @Query("UPDATE  School SET is_Selected = :value where id=:id")
    fun updateSelectedSchool(id: String, value: Int)

    @Query("SELECT id FROM School WHERE is_selected = 1")
    fun getSelectedSchoolId(): String?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(schoolResponse: List<School>)

    @Query("select * from School")
    fun getSchoolListResponse(): LiveData<List<School>>

    @Query("select * from School limit 1")
    fun getFirstSchool(): School

    @Query("select * from School where is_Selected LIKE 1")
    fun getCurrentSchool(): School

    @Query("select * from School where is_Selected LIKE 1")
    fun watchCurrentSchoolSelection(): LiveData<School>

}
