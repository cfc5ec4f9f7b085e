/*
 * Stores one school as a Room row keyed by id. The row carries its behaviors, groups and settings,
 * and an is_Selected flag that SchoolDao uses to find the current school.
 */
package com.bellatia.dashboard.school

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Inserts use REPLACE, so a replaced row takes the is_Selected value from the object, which
 * defaults to false.
 */
@Entity(tableName = "School")
data class School(
        @PrimaryKey
        var id: String,
        var name: String,
        var abbrev: String?,
        var externalId: String?,
        var is_Selected: Boolean = false,
        var isActive: Boolean?,
        var cleverDistrictId: String?,
        var cleverId: String?,
        var cultureSettings: CultureSettings?,
        var behaviors: ArrayList<Behavior>,
        var referral: ArrayList<Behavior>,
        var locations: List<String>,
        var groups: ArrayList<Group>,
        var smartGroups: ArrayList<SmartGroup>

)
