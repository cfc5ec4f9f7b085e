/*
 * Lets Room keep lists of behaviors, students, schools, groups, smart groups, consequence rosters
 * and teacher-role strings, plus a single CultureMetric, in text columns as JSON, with Gson
 * converting in both directions. The methods come in pairs: Room calls the to-string one when
 * writing a column and the from-string one when reading it, so both halves of a pair must agree on
 * the element type. Every method builds its own Gson, and no state is shared between calls. A null
 * value is written as an empty string, and a null column is read back as an empty list or a
 * default CultureMetric, so callers get no null from the readers.
 */
package com.bellatia.psp.roomdb

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bellatia.addbehaviour.StudentList
import com.bellatia.dashboard.school.Behavior
import com.bellatia.dashboard.school.Group
import com.bellatia.dashboard.school.School
import com.bellatia.dashboard.school.SmartGroup
import com.bellatia.dashboard.students.ConsequenceRoster
import com.bellatia.dashboard.students.CultureMetric
import com.bellatia.psp.responses.BheaviorList
import com.bellatia.psp.responses.StudentListingResponsePSP

class RoomDataTypeConvertor {
    @TypeConverter
    fun convertStringToBehaviorList(value: String?): ArrayList<BheaviorList> {
        if (value != null) {
            // The anonymous TypeToken subclass keeps the generic element type at runtime. Without
            // it, erasure would make Gson fill the list with generic maps instead of BheaviorList
            // objects.
            val listType = object : TypeToken<ArrayList<BheaviorList>>() {}.type
            // The elvis operator covers a null result from Gson. Malformed JSON is not caught
            // here, so Gson's JsonSyntaxException propagates to the Room query that reads the row.
            return Gson().fromJson(value, listType) ?: ArrayList()
        }
        return ArrayList()
    }

    @TypeConverter
    fun convertBehaviorListToString(valueList: ArrayList<BheaviorList>?): String {
        if (valueList != null) {
            val listType = object : TypeToken<ArrayList<BheaviorList>>() {}.type
            return Gson().toJson(valueList, listType)
        }
        // A null list is stored as an empty string rather than a SQL null.
        return ""
    }

    /*Student List Utils*/

    @TypeConverter
    fun convertStudentDataJsonStringToList(value: String?): ArrayList<StudentListingResponsePSP.StudentList> {
        // This reader builds the nested StudentListingResponsePSP.StudentList type, which is a
        // different type from the StudentList handled by the last pair of methods.
        if (value != null) {
            val listType = object : TypeToken<ArrayList<StudentListingResponsePSP.StudentList>>() {}.type
            return Gson().fromJson(value, listType) ?: ArrayList()
        }
        return ArrayList()
    }

    @TypeConverter
    fun convertStudentListToJsonString(valueList: ArrayList<StudentListingResponsePSP.StudentList>?): String {
        if (valueList != null) {
            val listType = object : TypeToken<ArrayList<StudentListingResponsePSP.StudentList>>() {}.type
            return Gson().toJson(valueList, listType)
        }
        return ""
    }

    @TypeConverter
    fun convertStringToSchoolList(value: String?): ArrayList<School> {
        if (value != null) {
            val listType = object : TypeToken<ArrayList<School>>() {}.type
            return Gson().fromJson(value, listType) ?: ArrayList()
        }
        return ArrayList()
    }

    @TypeConverter
    fun convertSchoolListToString(valueList: ArrayList<School>?): String {
        if (valueList != null) {
            val listType = object : TypeToken<ArrayList<School>>() {}.type
            return Gson().toJson(valueList, listType)
        }
        return ""
    }

    /*For Behavior*/
    @TypeConverter
    fun convertStringToBehavior(value: String?): ArrayList<Behavior> {
        if (value != null) {
            val listType = object : TypeToken<ArrayList<Behavior>>() {}.type
            return Gson().fromJson(value, listType) ?: ArrayList()
        }
        return ArrayList()
    }

    @TypeConverter
    fun convertBehaviorToString(valueList: ArrayList<Behavior>?): String {
        if (valueList != null) {
            val listType = object : TypeToken<ArrayList<Behavior>>() {}.type
            return Gson().toJson(valueList, listType)
        }
        return ""
    }

    /*For Group*/
    @TypeConverter
    fun convertStringToGroup(value: String?): ArrayList<Group> {
        if (value != null) {
            val listType = object : TypeToken<ArrayList<Group>>() {}.type
            return Gson().fromJson(value, listType) ?: ArrayList()
        }
        return ArrayList()
    }

    @TypeConverter
    fun convertGroupToString(valueList: ArrayList<Group>?): String {
        if (valueList != null) {
            val listType = object : TypeToken<ArrayList<Group>>() {}.type
            return Gson().toJson(valueList, listType)
        }
        return ""
    }

    /*For SmartGroup*/
    @TypeConverter
    fun convertStringToSmartGroup(value: String?): ArrayList<SmartGroup> {
        if (value != null) {
            val listType = object : TypeToken<ArrayList<SmartGroup>>() {}.type
            return Gson().fromJson(value, listType) ?: ArrayList()
        }
        return ArrayList()
    }

    @TypeConverter
    fun convertSmartGroupToString(valueList: ArrayList<SmartGroup>?): String {
        if (valueList != null) {
            val listType = object : TypeToken<ArrayList<SmartGroup>>() {}.type
            return Gson().toJson(valueList, listType)
        }
        return ""
    }

    /*For Teacher Role*/
    /*For Group*/
    @TypeConverter
    fun convertStringToGroupForTeacherRole(value: String?): List<String> {
        if (value != null) {
            val listType = object : TypeToken<ArrayList<String>>() {}.type
            // The token names ArrayList, so the List handed back is an ArrayList. For example, a
            // stored ["a","b"] reads back as a two-element list.
            return Gson().fromJson(value, listType) ?: ArrayList()
        }
        return ArrayList()
    }

    @TypeConverter
    fun convertGroupToStringForTeacherRole(valueList: List<String>?): String {
        if (valueList != null) {
            val listType = object : TypeToken<ArrayList<String>>() {}.type
            return Gson().toJson(valueList, listType)
        }
        return ""
    }

    /*For ConsequenceRoster*/
    @TypeConverter
    fun convertStringToConsequenceRosterForTeacherRole(value: String?): ArrayList<ConsequenceRoster> {
        if (value != null) {
            val listType = object : TypeToken<ArrayList<ConsequenceRoster>>() {}.type
            return Gson().fromJson(value, listType) ?: ArrayList()
        }
        return ArrayList()
    }

    @TypeConverter
    fun convertConsequenceRosterToStringForTeacherRole(valueList: ArrayList<ConsequenceRoster>?): String {
        if (valueList != null) {
            val listType = object : TypeToken<ArrayList<ConsequenceRoster>>() {}.type
            return Gson().toJson(valueList, listType)
        }
        return ""
    }

    /*For CultureMetrics*/
    @TypeConverter
    fun convertStringToCultureMetricForTeacherRole(value: String?): CultureMetric {
        if (value != null) {
            // Gson yields null for the empty string the writer stores for a null metric, so the
            // elvis fallback gives a default CultureMetric then.
            return Gson().fromJson(value, CultureMetric::class.java) ?: CultureMetric()
        }
        return CultureMetric()
    }

    @TypeConverter
    fun convertCultureMatricToStringForTeacherRole(value: CultureMetric?): String {
        if (value != null) {
            // No TypeToken is needed here because CultureMetric is not generic, and its class
            // literal carries the full type.
            return Gson().toJson(value, CultureMetric::class.java)
        }
        return ""
    }

    @TypeConverter
    fun convertStringToStudentList(value: String?): List<StudentList>? {
        if (value != null) {
            // This StudentList is the one imported from the addbehaviour package, not the nested
            // response type used earlier in the file.
            val listType = object : TypeToken<ArrayList<StudentList>>() {}.type
            return Gson().fromJson(value, listType) ?: ArrayList()
        }
        return ArrayList()
    }

    @TypeConverter
    fun convertStudentListToStringFor(valueList: List<StudentList>?): String {
        if (valueList != null) {
            // This writer's token is List while the reader's token is ArrayList. Both write and
            // read a JSON array, so a value written here reads back with the same elements.
            val listType = object : TypeToken<List<StudentList>>() {}.type
            return Gson().toJson(valueList, listType)
        }
        return ""
    }
}
