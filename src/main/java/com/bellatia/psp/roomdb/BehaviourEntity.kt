package com.bellatia.psp.roomdb

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.bellatia.psp.responses.BehaviorData

/**
 * The generated ID is the key, so the embedded behaviour fields may repeat across rows.
 */
@Entity(tableName = "students_behavior")
data class BehaviourEntity(

    @PrimaryKey(autoGenerate = true)
    var ID: Int = 0,

    @Embedded
    var behaviour: BehaviorData)
