/*
 * Keeps the signed-in user's session data in Android shared preferences and hands it out through
 * static companion functions. Most values go through Utility's string and boolean preference
 * helpers. A few groups live in their own named files: email, security pin and screen-security
 * state in security_pref; show-hint flags in hint_pref; favourite groups plus the contact-sync and
 * logout flags in faviorate_pref; and the teacher chat hint in a file named after the user. Many
 * keys are built at call time from other stored values such as email, user name, domain, user id
 * and selected school, so saving those first decides which entries later reads and writes reach.
 * Cached JSON responses are stored as text and turned back into objects with Gson on read.
 */
package com.bellatia.util

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bellatia.constants.Constants
import com.bellatia.dashboard.Session
import com.bellatia.dashboard.school.Group
import com.bellatia.dashboard.school.School
import com.bellatia.enumkickboard.UserTypeEnum
import com.bellatia.psp.responses.LoginResponsePSP
import com.bellatia.psp.responses.StudentListingResponsePSP

import java.io.File

class DataBaseUtil {

    /**
     * Everything sits in the companion, so callers use DataBaseUtil.getX() with no instance. State
     * lives in preferences, apart from the private fields below.
     */
    companion object {

        /**
         * Key names for Utility preferences and names of preference files. Renaming any of them
         * makes values already stored under the old name unreachable.
         */
        private const val TOKEN = "token"
        private const val CAN_CHAT = "canChat"
        private const val FAVIORATE_PREF = "faviorate_pref"
        private const val SECURITY_PREF = "security_pref"
        private const val HINT_PREF = "hint_pref"
        private const val USERTYPE = "user_type_pref"
        private const val KEY_LOGIN_RESPONSE_PSP = "key_login_response_psp"
        private const val KEY_STUDENTLIST_RESPONSE_PSP = "key_studentlist_response_psp"
        private const val KEY_UID = "uid"
        private const val KEY_USER_ID = "user_id"

        /**
         * In-memory copies written only by the matching setX functions. The getX functions never
         * read them; they read the preference written by saveX, so calling setX alone leaves what
         * getX returns unchanged.
         */
        private var salutationField: String = ""
        private var schoolIdField: String = ""
        private var schoolExternalIdField: String = ""
        private var schoolNameField: String = ""
        private var schoolAbbrevField: String = ""
        private var schoolCleverIdField: String = ""
        private var schoolCleverDistrictIdField: String = ""
        private var installationIdField: String = ""
        private var installationSubdomainField: String = ""
        private var installationNameField: String = ""
        private var installationCreatedOnField: String = ""
        private var installationTimezoneField: String = ""
        private var installationAccountTypeField: String = ""
        private var studentIdField: String = ""
        private var userIdField: String = ""
        private var uidField: String = ""
        private var firstNameField: String = ""
        private var lastNameField: String = ""
        private var userRoleField: String = ""

        /**
         * Returns whatever saveToken last stored under "token".
         */
        fun getToken(): String? {
            return Utility.getStringPreference(TOKEN)
        }

        // Property forms of the getters below, for the Kotlin callers that read them as properties
        val userType: String? @JvmName("userTypeProp") get() = getUserType()
        val userDomain: String @JvmName("userDomainProp") get() = getUserDomain()
        val canChatState: Boolean @JvmName("canChatStateProp") get() = getCanChatState()
        val currentSchoolId: String? @JvmName("currentSchoolIdProp") get() = getCurrentSchoolId()
        val selectedStudentId: String? @JvmName("selectedStudentIdProp") get() = getSelectedStudentId()
        val firstName: String @JvmName("firstNameProp") get() = getFirstName()
        val lastName: String @JvmName("lastNameProp") get() = getLastName()
        val uid: String @JvmName("uidProp") get() = getUid()
        val userId: String @JvmName("userIdProp") get() = getUserId()
        val userRoleId: String @JvmName("userRoleIdProp") get() = getUserRoleId()

        fun getUserName(): String {
            return Utility.getStringPreference("username") ?: ""
        }

        fun getEmail(): String? {
            // Reads from security_pref rather than through Utility. It throws if Session has no
            // instance, because of the !!, and returns "" when no email was saved.
            val preferences = getSecurityPreference(Session.getInstance()?.applicationContext!!)
            return preferences.getString("email", "")
        }

        fun saveUserType(type: UserTypeEnum) {
            Utility.setPreference(USERTYPE, type.text)
        }

        fun getUserType(): String? {
            return Utility.getStringPreference(USERTYPE)
        }

        fun getUserDomain(): String {
            return Utility.getStringPreference("user_domain") ?: ""
        }


        /**
         * Example: email "a@x", user name "ann", domain "d1" and school pref "North_7" give
         * "a@x_ann_d1_North_7". Each user, domain and selected school so gets its own favourite
         * list, and changing any of these switches which list is read and written. A null email
         * becomes the text "null" through Kotlin string concatenation.
         */
        private fun getFavioratePreferenceKey(): String {
            return getEmail() + "_" + getUserName() + "_" + getUserDomain() + "_" + getSchoolPreferenceForFaviorateList()
        }

        /**
         * Teachers are keyed by user name and domain, and every other user type by email alone. A
         * teacher "ann" on "d1" gets "ann_d1_security_state", while anyone else with "a@x" gets
         * "a@x_security_state". If no user type is saved yet, the email form is used.
         */
        private fun getSecurityStatePreferenceKey(): String {
            return if (getUserType() == UserTypeEnum.TEACHER.text) {
                getUserName() + "_" + getUserDomain() + "_security_state"
            } else {
                getEmail() + "_security_state"
            }
        }

        /**
         * Keyed per user name and domain, for example "ann_d1_show_hint"; unlike the security
         * keys, it ignores user type and email.
         */
        fun getHintPreferenceKey(): String {
            return getUserName() + "_" + getUserDomain() + "_show_hint"
        }
        /**
         * Built from user id then email, for example "42_a@x_show_chat_hint". It serves both as
         * the name of a preference file and as the key inside that file.
         */
        fun getChatHintPrefKey(): String {
            return getUserId()+"_"+ getEmail()+"_show_chat_hint"
        }

        /**
         * Makes the same choice as the security state key, with a "_security_pin" suffix, so a pin
         * saved under one user type is not found after the type changes.
         */
        private fun getSecurityPinPreferenceKey(): String {
            return if (getUserType() == UserTypeEnum.TEACHER.text) {
                getUserName() + "_" + getUserDomain() + "_security_pin"
            } else {
                getEmail() + "_security_pin"
            }
        }


        /**
         * Returns null when Session has no instance; every caller in this object applies !!, so
         * they throw in that case.
         */
        private fun getFavioratePreference(): SharedPreferences? {
            val instance = Session.getInstance()
            return instance?.getSharedPreferences(FAVIORATE_PREF, Context.MODE_PRIVATE)
        }

        /**
         * Returns null when nothing is stored under the current favourite key, otherwise the list
         * of groups parsed by Gson.
         */
        fun getFaviorateList(): ArrayList<Group>? {

            val defaultValue: String? = null
            val gSONValue = getFavioratePreference()!!
                .getString(getFavioratePreferenceKey(), defaultValue)
            return if (gSONValue != null) {
                val listType = object : TypeToken<ArrayList<Group>>() {}.type
                Gson().fromJson<ArrayList<Group>>(gSONValue, listType)
            } else null
        }

        /**
         * Holds "name_id" of the school passed to saveSchoolPreferenceForFaviorateList, or "" when
         * none was saved.
         */
        fun getSchoolPreferenceForFaviorateList(): String {
            return Utility.getStringPreference("school_pref", "")
        }

        fun getSelectedStudentId(): String? {
            return Utility.getStringPreference("selected_student_id", null)
        }

        fun setSelectedStudentId(id: String?) {
            return Utility.setPreference("selected_student_id", id)
        }

        fun getCurrentSchoolId(): String? {
            return Utility.getStringPreference("selected_school_id", null)
        }

        fun setCurrentSchoolId(id: String?) {
            return Utility.setPreference("selected_school_id", id)
        }

        /**
         * The key embeds the current school id, so each school remembers its own selected group.
         * With no school selected, the id appears as the text "null" in the key.
         */
        fun getCurrentGroupId(): String {
            return Utility.getStringPreference("selected_group_id_" + getCurrentSchoolId(), null)
        }

        fun setCurrentGroupId(id: String) {
            return Utility.setPreference("selected_group_id_" + getCurrentSchoolId(), id)
        }

        fun saveToken(token: String) {
            Utility.setPreference(TOKEN, token)
        }

        fun getCanChatState(): Boolean {
            return Utility.getBooleanPreference(CAN_CHAT, false)
        }

        /**
         * Because getCanChatState defaults to false, a flag that was never saved reads as no chat.
         */
        fun saveCanChatState(state: Boolean?) {
            Utility.setBooleanPreference(CAN_CHAT, state)
        }

        fun saveUserName(userName: String) {
            Utility.setPreference("username", userName)
        }

        fun saveSalutation(salutation: String?) {
            Utility.setPreference("salutation", salutation)
        }

        fun setSalutation(salutation: String) {
            salutationField = salutation
        }

        fun getSalutation(): String {
            return Utility.getStringPreference("salutation") ?: ""
        }

        fun saveSchoolId(schoolId: String?) {
            Utility.setPreference("school_id", schoolId)
        }

        fun setSchoolId(schoolId: String) {
            schoolIdField = schoolId
        }

        fun getSchoolId(): String {
            return Utility.getStringPreference("school_id") ?: ""
        }

        fun saveSchoolExternalId(schoolExternalId: String?) {
            Utility.setPreference("school_External_id", schoolExternalId)
        }

        fun setSchoolExternalId(schoolExternalId: String) {
            schoolExternalIdField = schoolExternalId
        }

        fun getSchoolExternalId(): String {
            return Utility.getStringPreference("school_External_id") ?: ""
        }

        fun saveSchoolName(schoolName: String?) {
            Utility.setPreference("school_name", schoolName)
        }

        fun setSchoolName(schoolName: String) {
            schoolNameField = schoolName
        }

        fun getSchoolName(): String {
            return Utility.getStringPreference("school_name") ?: ""
        }

        fun saveSchoolAbbrev(schoolAbbrev: String?) {
            Utility.setPreference("school_abbrev", schoolAbbrev)
        }

        fun setSchoolAbbrev(schoolAbbrev: String) {
            schoolAbbrevField = schoolAbbrev
        }

        fun getSchoolAbbrev(): String {
            return Utility.getStringPreference("school_abbrev") ?: ""
        }

        fun saveSchoolCleverId(schoolCleverId: String?) {
            Utility.setPreference("clever_id", schoolCleverId)
        }

        fun setSchoolCleverId(schoolCleverId: String) {
            schoolCleverIdField = schoolCleverId
        }

        fun getSchoolCleverId(): String {
            return Utility.getStringPreference("clever_id") ?: ""
        }

        fun saveSchoolCleverDistrictId(schoolCleverDistrictId: String?) {
            Utility.setPreference("clever_district_id", schoolCleverDistrictId)
        }

        fun setSchoolCleverDistrictId(schoolCleverDistrictId: String) {
            schoolCleverDistrictIdField = schoolCleverDistrictId
        }

        fun getSchoolCleverDistrictId(): String {
            return Utility.getStringPreference("clever_district_id") ?: ""
        }

        fun saveInstallationId(installationId: String?) {
            Utility.setPreference("installation_id", installationId)
        }

        fun setInstallationId(installationId: String) {
            installationIdField = installationId
        }

        fun getInstallationId(): String {
            return Utility.getStringPreference("installation_id") ?: ""
        }

        fun saveInstallationSubdomain(installationSubdomain: String?) {
            Utility.setPreference("subdomain", installationSubdomain)
        }

        fun setInstallationSubdomain(installationSubdomain: String) {
            installationSubdomainField = installationSubdomain
        }

        fun getInstallationSubdomain(): String {
            return Utility.getStringPreference("subdomain") ?: ""
        }

        fun saveInstallationName(installationName: String?) {
            Utility.setPreference("installation_name", installationName)
        }

        fun setInstallationName(installationName: String) {
            installationNameField = installationName
        }

        fun getInstallationName(): String {
            return Utility.getStringPreference("installation_name") ?: ""
        }

        fun saveInstallationCreatedOn(installationCreatedOn: String?) {
            Utility.setPreference("created_on", installationCreatedOn)
        }

        fun setInstallationCreatedOn(installationCreatedOn: String) {
            installationCreatedOnField = installationCreatedOn
        }

        fun getInstallationCreatedOn(): String {
            return Utility.getStringPreference("created_on") ?: ""
        }

        fun saveInstallationTimezone(installationTimezone: String?) {
            Utility.setPreference("timezone", installationTimezone)
        }

        fun setInstallationTimezone(installationTimezone: String) {
            installationTimezoneField = installationTimezone
        }

        fun getInstallationTimezone(): String {
            return Utility.getStringPreference("timezone") ?: ""
        }

        fun saveInstallationAccountType(installationAccountType: String?) {
            Utility.setPreference("installation_type", installationAccountType)
        }

        fun setInstallationAccountType(installationAccountType: String) {
            installationAccountTypeField = installationAccountType
        }

        fun getInstallationAccountType(): String {
            return Utility.getStringPreference("installation_type") ?: ""
        }

        fun saveStudentId(studentId: String?) {
            Utility.setPreference("student_id", studentId)
        }

        fun setStudentId(studentId: String) {
            studentIdField = studentId
        }

        fun getStudentId(): String {
            return Utility.getStringPreference("student_id") ?: ""
        }

        /**
         * The user id is part of the chat hint, contact-sync and logout keys, so it must be saved
         * before those are read or written.
         */
        fun saveUserId(userId: String?) {
            Utility.setPreference(KEY_USER_ID, userId)
        }

        fun setUserId(userId: String) {
            userIdField = userId
        }

        fun getUserId(): String {
            return Utility.getStringPreference(KEY_USER_ID) ?: ""
        }

        fun saveUid(uid: String) {
            Utility.setPreference(KEY_UID, uid)
        }

        fun setUid(uid: String) {
            uidField = uid
        }

        fun getUid(): String {
            return Utility.getStringPreference(KEY_UID) ?: ""
        }

        fun saveFirstName(firstName: String?) {
            MyLog.e("FirstName: " + firstName)
            Utility.setPreference("first_name", firstName)
        }

        fun setFirstName(firstName: String) {
            firstNameField = firstName
        }

        fun getFirstName(): String {
            return Utility.getStringPreference("first_name") ?: ""
        }

        fun saveLastName(lastName: String?) {
            Utility.setPreference("last_name", lastName)
        }

        fun setLastName(lastName: String) {
            lastNameField = lastName
        }

        fun getLastName(): String {
            return Utility.getStringPreference("last_name") ?: ""
        }

        fun saveUserRole(userRole: String) {
            Utility.setPreference("role", userRole)
        }

        fun setUserRole(userRole: String) {
            userRoleField = userRole
        }

        fun getUserRole(): String {
            return Utility.getStringPreference("role") ?: ""
        }

        fun saveUserRoleId(userRoleId: String) {
            Utility.setPreference("role_id", userRoleId)
        }

        fun getUserRoleId(): String {
            return Utility.getStringPreference("role_id") ?: ""
        }

        fun saveMessageCounter(msgCount: String) {
            Utility.setPreference("msg_count", msgCount)
        }

        fun getMessageCount(): String {
            return Utility.getStringPreference("msg_count") ?: ""
        }

        /**
         * Written with commit, which writes synchronously. The email is part of the favourite key,
         * the chat hint key and, for non-teachers, the security keys, so saving a new email
         * switches which of those entries are reached.
         */
        fun saveEmail(email: String?) {
            getSecurityPreference(Session.getInstance()?.applicationContext!!)
                .edit()
                .putString("email", email)
                .commit()
        }

        fun saveUserDomain(userDomain: String) {
            Utility.setPreference("user_domain", userDomain)
        }


        /**
         * Reads the current list, appends the group and rewrites the whole list. There is no
         * duplicate check, so adding the same group twice stores it twice.
         */
        fun savefaviorateGroup(group: Group) {
            var faviorateList = getFaviorateList()
            if (faviorateList == null) {
                faviorateList = ArrayList()
            }
            faviorateList.add(group)
            savefaviorates(faviorateList)
        }

        fun savefaviorates(groups: ArrayList<Group>) {
            saveToGSON(groups)
        }

        /**
         * Serialises the whole list to JSON and replaces the value under the current favourite
         * key. It throws if Session has no instance.
         */
        private fun saveToGSON(groups: ArrayList<*>) {

            val gSONString = Gson().toJson(groups)
            getFavioratePreference()!!
                .edit()
                .putString(getFavioratePreferenceKey(), gSONString)
                .commit()
        }

        /**
         * Matches by group name only, removes just the first match and then rewrites the list.
         * With no match, the same list is written back; with no stored list or an empty one,
         * nothing is written.
         */
        fun removeFromFaviorate(mContext: Context, group: Group) {
            val faviorateList = getFaviorateList()
            if (faviorateList != null && faviorateList.size != 0) {

                for (i in faviorateList.indices) {
                    if (group.getName() == faviorateList[i].getName()) {
                        // Stopping right after removeAt matters: the loop range was fixed before
                        // the removal, so carrying on would skip the shifted element and run past
                        // the end of the shortened list.
                        faviorateList.removeAt(i)
                        break
                    }
                }
                savefaviorates(faviorateList)
            }
        }

        private fun getSecurityPreference(context: Context): SharedPreferences {
            return context.getSharedPreferences(SECURITY_PREF, Context.MODE_PRIVATE)
        }

        private fun getHintPreference(context: Context): SharedPreferences {
            return context.getSharedPreferences(HINT_PREF, Context.MODE_PRIVATE)
        }

        /**
         * Replaces the stored favourite list with the given one, for example after reordering; it
         * does the same write as savefaviorates.
         */
        fun saveFaviorateListToPersistance(context: Context, listDataDragList: ArrayList<Group>) {
            saveToGSON(listDataDragList)
        }

        fun saveSecurityPin(context: Context, pin: String) {
            getSecurityPreference(context)
                .edit().putString(
                    getSecurityPinPreferenceKey(), pin
                )
                .commit()
        }

        /**
         * Returns "" when no pin was saved under the current key.
         */
        fun getSecurityPin(context: Context): String? {
            return getSecurityPreference(context).getString(getSecurityPinPreferenceKey(), "")
        }

        /**
         * Defaults to true, so a user sees the hint until saveShouldShowHint stores false for
         * their user name and domain.
         */
        fun shouldShowHint(context: Context): Boolean {
            return getHintPreference(context).getBoolean(getHintPreferenceKey(), true)
        }

        fun saveShouldShowHint(context: Context, showHint: Boolean) {
            getHintPreference(context).edit()
                .putBoolean(getHintPreferenceKey(), showHint)
                .commit()
        }

        fun saveScreenSecurityState(context: Context, value: Boolean) {
            getSecurityPreference(context)
                .edit().putBoolean(
                    getSecurityStatePreferenceKey(),
                    value
                )
                .commit()
        }

        fun getScreenSecurityState(context: Context): Boolean {

            return getSecurityPreference(context).getBoolean(getSecurityStatePreferenceKey(), false)
        }

        /**
         * Removes only the screen-security state entry for the current key; the pin entry stays.
         */
        fun deleteSecurityPreferences(context: Context) {
            getSecurityPreference(context)
                .edit()
                .remove(getSecurityStatePreferenceKey())
                .commit()
        }

        /**
         * Example: a school named "North" with id 7 stores "North_7", which becomes the last part
         * of the favourite key.
         */
        fun saveSchoolPreferenceForFaviorateList(s: School) {
            Utility.setPreference("school_pref", s.name + "_" + s.id)
        }

        /**
         * Uses the URL itself as the preference key, so each URL keeps one cached response text
         * and a new save replaces it.
         */
        fun saveResponse(url: String, response: String) {
            return Utility.setPreference(url, response)
        }

        /**
         * Returns "" when nothing was cached for the URL.
         */
        fun getResponse(url: String): String? {
            return Utility.getStringPreference(url) ?: ""
        }


        fun saveLogindataPSP(response: String) {
            return Utility.setPreference(KEY_LOGIN_RESPONSE_PSP, response)
        }

        /**
         * The default is "", not null, so the else branch runs only if the helper returns null.
         * Gson turns an empty string into null, so a missing login response still yields null.
         */
        fun getLogindataPSP(): LoginResponsePSP? {

            val response = Utility.getStringPreference(KEY_LOGIN_RESPONSE_PSP, "")
            if (response != null) {

                val listType = object : TypeToken<LoginResponsePSP>() {

                }.type
                return (Gson().fromJson(response, listType))
            } else {
                return null
            }
        }

        fun saveStudentListPSP(response: String) {
            return Utility.setPreference(KEY_STUDENTLIST_RESPONSE_PSP, response)
        }

        /**
         * Returns null when the stored JSON parses to nothing, or has no data, or has no student
         * list.
         */
        fun getStudentListPsp(): List<StudentListingResponsePSP.StudentList?>? {

            val getResponse: String = Utility.getStringPreference(KEY_STUDENTLIST_RESPONSE_PSP)
            val response: StudentListingResponsePSP? =
                Gson().fromJson(getResponse, object : TypeToken<StudentListingResponsePSP?>() {}.type)
            if (response != null && response.data != null && response.data.studentList != null) {
                return response.data.studentList
            }
            return null
        }




/**
 * Returns the flag stored under Constants.KEY_APP_VISIBILITY_STATE, or false when it was never
 * set.
 */
fun isAppInBackground(): Boolean {
    return Utility.getBooleanPreference(Constants.KEY_APP_VISIBILITY_STATE, false)
}

/**
 * Returns false until true is stored under Constants.KEY_SHALL_SHOW_BIOMATRIC.
 */
fun shallShowBiomatric(): Boolean {
    return Utility.getBooleanPreference(Constants.KEY_SHALL_SHOW_BIOMATRIC, false)
}


fun getCurrentActiveConversationId(): String {

    return Utility.getStringPreference("current_conversation_id", null)
}
        /**
         * Returns the same URI that getCaptureImageOutputUri builds, so a picked image and a
         * captured image go to the same file name.
         */
        fun getPickImageResultUri(activity: AppCompatActivity, fileName: String): Uri? {
            return getCaptureImageOutputUri(activity, fileName)
        }

        /**
         * Builds a file URI for "<fileName>.png" in the activity's external cache directory; for
         * example, "avatar" gives a path ending in avatar.png. The file itself is not created
         * here. Returns null when the external cache directory is unavailable, so callers must
         * handle null.
         */
        fun getCaptureImageOutputUri(activity: Activity, fileName: String): Uri? {
            var outputFileUri: Uri? = null
            val getImage: File? = activity.externalCacheDir
            if (getImage != null) {
                outputFileUri = Uri.fromFile(File(getImage.path, "$fileName.png"))
            }
            return outputFileUri
        }

        /**
         * Only teachers can get true: a missing user type or any other type gives false. For a
         * teacher, the flag defaults to true until saveShouldShowChatHint stores false.
         */
        fun shouldShowChatHintFeatueDialog(context: Context): Boolean {

            getUserType()?.let {
                return if (getUserType() == UserTypeEnum.TEACHER.text) {
                    getAppPreference(context).getBoolean(getChatHintPrefKey(), true)
                } else {
                    false
                }
            }
            return false
        }

        /**
         * The file name is the chat hint key, so each pair of user id and email gets a separate
         * file.
         */
        private fun getAppPreference(context: Context): SharedPreferences {
            return context.getSharedPreferences(getChatHintPrefKey(), Context.MODE_PRIVATE)
        }

        /**
         * Uses apply, which finishes the disk write in the background, unlike the commit calls
         * elsewhere. A read made right after still sees the new value in memory.
         */
        fun saveShouldShowChatHint(context: Context, status: Boolean) {
            getAppPreference(context)
                .edit()
                .putBoolean(getChatHintPrefKey(), status)
                .apply()
        }



 ///........................................... Faviorate Preference

        fun saveshallSyncConversationContactCount(count: Int = 0) {
            // Stores the count in the favourite preference file, under a key built from the
            // current email and user id.
            getFavioratePreference()!!
                .edit()
                .putInt(contactNodeWork_Preference_key, count)
                .commit()
        }
        /**
         * True while fewer than 3 are recorded: an unset count reads as 0 and gives true, while a
         * count of 3 gives false.
         */
        fun shallDoContactSyncWorkForConversation(): Boolean {
            return getshallSyncConversationContactCount() < 3
        }
        fun getshallSyncConversationContactCount(): Int {
            return getFavioratePreference()!!.getInt(contactNodeWork_Preference_key, 0)
        }
        /**
         * Built on each read from the email and user id stored then, so each user who signs in
         * gets a key of their own.
         */
        val contactNodeWork_Preference_key get() = getEmail()+"_"+getUserId()+"_contactNodeWork_Preference_key"
        /**
         * Stored in the favourite file under logout_Preference_key; calling with the default
         * argument false clears the flag.
         */
        fun savesLogoutKeyVaue(shallLogout: Boolean = false) {
            getFavioratePreference()!!
                .edit()
                .putBoolean(logout_Preference_key, shallLogout)
                .commit()
        }
        /**
         * Students always get false. For other users, the flag defaults to true, so the answer
         * stays true until savesLogoutKeyVaue runs for this email and user id.
         */
        fun shallLogoutForBuildContactNodeFix():Boolean{
            if ((getUserType()== UserTypeEnum.STUDENTS.text)){
                return false
            }
            return getFavioratePreference()!!.getBoolean(logout_Preference_key, true)
        }
        /**
         * Built on each read from the email and user id stored then, like
         * contactNodeWork_Preference_key. Both keys live in the favourite preference file.
         */
        val logout_Preference_key get() = getEmail()+"_"+getUserId()+"_logout_Preference_key"
    }


}
