package com.bellatia.dashboard.students

import android.graphics.Color
import com.google.gson.annotations.SerializedName
import com.bellatia.addbehaviour.AddBehaviorResponse
import java.io.Serializable

/**
 * Serializable so a student can travel in an Intent or Bundle; every nested type it holds must be
 * Serializable too, or writing it fails at runtime. Gson fills fields by JSON name, so the three
 * ratio fields read weekly, monthly and yearlyPositivityRatio. The group-tile and selection flags
 * and tileBGColor are screen state, with Color.WHITE meaning no color set.
 */
data class Student(
    var id: String = "",
    var externalId: String? = null,
    var lastName: String? = null,
    var firstName: String? = null,
    var firstLastName: String? = null,
    var enrollmentId: String? = null,
    var gradeId: String? = null,
    var gradeOrdinal: String? = null,
    var gradeOrder: String? = null,
    var groupId: String? = null,
    var groupName: String? = null,
    var groups: List<String> = ArrayList(),
    var cultureMetric: CultureMetric? = null,
    var consequenceRosters: ArrayList<ConsequenceRoster>? = null,
    var rosters: List<AddBehaviorResponse.Roster>? = null,
    @SerializedName("weeklyPositivityRatio")
    var weeklyBehavior: Behavior? = null,
    @SerializedName("monthlyPositivityRatio")
    var monthlyBehavior: Behavior? = null,
    @SerializedName("yearlyPositivityRatio")
    var yearlyBehavior: Behavior? = null,
    @SerializedName("behaviorLogs")
    var behaviorLogs: List<BehaviorLog>? = null,
    var isThisGroupTile: Boolean = false,
    var shallDisableGroupTile: Boolean = false,
    var isThisSelected: Boolean = false,


    var tileBGColor: Int = Color.WHITE   // Background color of the group student tile
) : Serializable
