/*
 * Reads and writes Student rows and their API paging metadata in Room. Paged data sources feed the
 * student list, ordered by name or by culture value. LiveData queries report row counts and the
 * stored total page count. Update queries set selection, tile colour, culture value and rosters,
 * either for one id or for every row.
 */
package com.bellatia.dashboard.dao

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.bellatia.dashboard.students.ConsequenceRoster
import com.bellatia.dashboard.students.Student
import com.bellatia.dashboard.students.StudentApiResponseMetaInfo

@Dao
interface StudentDaoTeacherRole {

    /**
     * REPLACE means a metadata row with the same key overwrites the old one rather than failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(studentApiResponseMetaInfo: StudentApiResponseMetaInfo)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(students: Student)

    /**
     * The filter names the sort column: 'last_name' or 'first_name', each ignoring case.
     */
    @Query("select * from Student ORDER BY CASE WHEN :filter = 'last_name' THEN lastName COLLATE NOCASE END ASC, CASE WHEN :filter = 'first_name' THEN firstName COLLATE NOCASE END")
    fun getStudentListDataSourceTeacherRole(filter: String): DataSource.Factory<Int, Student>

    @Query("select * from Student where id =:studentId limit 1")
    fun getStudent(studentId: String): Student

    @Query("select * from Student Limit 1")
    fun isDataAvailableInTable(): Int

    @Query("DELETE FROM Student")
    fun deleteContent()

    @Query("DELETE FROM StudentApiResponseMetaInfo")
    fun deleteStudentTableMetaInfo()

    @Query("Select * FROM Student WHERE isThisSelected = 1")
    fun getSelectedStudent(): List<Student>

    @Query("Select * FROM Student WHERE isThisGroupTile = 0")
    fun getStudentExcludingGroup(): List<Student>

    /**
     * There is no WHERE clause, so every Student row gets the same flag.
     */
    @Query("Update Student set shallDisableGroupTile = :flag ")
    fun updateGroupTileForEnableDisableFlag(flag: Boolean)

    @Query("Update Student set tileBGColor = :color ")
    fun updateAllStudentWithNoColor(color: Int)

    @Query("Update Student set tileBGColor = :color  Where id == :id")
    fun updateStudentTileBGColor(id: String, color: Int)


    @Query("Update Student set culturevalue = :culturevalue  Where id == :studentId")
    fun updateStudent(culturevalue: Int, studentId: String)

    /**
     * This overload has no WHERE clause and sets the selection on all students at once. The
     * overload below changes a single id.
     */
    @Query("Update Student set isThisSelected = :isSelected ")
    fun updateStudent(isSelected: Boolean)

    @Query("Update Student set isThisSelected = :isSelected Where id=:studentId")
    fun updateStudent(studentId: String, isSelected: Boolean)


    @Query("Update Student set consequenceRosters = :consequenceRosters Where id=:id")
    fun updateConsequenceRoster(id: String, consequenceRosters: ArrayList<ConsequenceRoster>)

    /**
     * Reads totalPage from the metadata table. Observers are notified again whenever a new
     * metadata row is inserted.
     */
    @Query("select totalPage from StudentApiResponseMetaInfo")
    fun watchTotalPagesChanges(): LiveData<Int>

    @Query("select count(*) from Student")
    fun watchTableForSomeContentEvent(): LiveData<Int>

    @Query("select count(*) from Student where isThisSelected = 1")
    fun watchTableForSomeContentEventWhereIsSelectedTrue(): LiveData<Int>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(students: List<Student>)

    /**
     * Counts Student rows; it does not read totalPage from the metadata table.
     */
    @Query("Select count(*) From Student")
    fun getTotalPages(): Int

    /**
     * Orders by culture value, highest first, with ties broken by last name ignoring case. For
     * example, students with values 5 and 5 named "adams" and "Baker" list adams first, and both
     * come ahead of a student with value 3.
     */
    @Query("select * from Student ORDER BY cultureValue DESC, lastName COLLATE NOCASE ASC")
    fun getStudentListDataSourceTeacherRoleLastNameAndCultureValue(): DataSource.Factory<Int, Student>

    @Query("select * from Student ORDER BY cultureValue DESC, firstName COLLATE NOCASE ASC")
    fun getStudentListDataSourceTeacherRoleFirstNameAndCultureValue(): DataSource.Factory<Int, Student>

}
