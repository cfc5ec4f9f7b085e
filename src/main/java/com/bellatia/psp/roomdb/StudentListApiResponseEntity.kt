package com.bellatia.psp.roomdb

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Holds the student list response as a JSON string, with a flag marking the selected row.
 */
@Entity(tableName = "studentList")
data class StudentListApiResponseEntity(
    @PrimaryKey(autoGenerate = false)
    var ID: Int,
    var studentResponse: String = "",
    var currentSelected: Int = 0
)
