package com.bellatia.psp.roomdb

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Holds the student list response as a JSON string, with the row number of the student last
 * selected in it. The list is stored under id 1.
 */
@Entity(tableName = "StudentListApiResponseEntity")
data class StudentListApiResponseEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var ID: Int,
    @ColumnInfo(name = "response_string")
    var studentResponse: String = "",
    @ColumnInfo(name = "currentSelectedRowNumber")
    var currentSelected: Int = 0
)
