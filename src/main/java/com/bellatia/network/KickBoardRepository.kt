/*
 * Wraps the app's web-service calls and Room database access in one object, and reports each
 * request's progress through its own LiveData of TaskStatus. A request method builds a parameter
 * map, often adding the stored session token from DataBaseUtil. It posts a LOADING or PAGING
 * status, then hands the map to WebServiceUtil with a NetworkResponseCallback. That callback posts
 * LOADED with the raw response text, FAILED with a message, or, for many calls, SESSION_EXPIRED on
 * a 401; parsing the JSON is left to observers. Account activation runs as three separate steps,
 * and the database helpers return DAOs and paging data source factories.
 */
package com.bellatia.network

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bellatia.addbehaviour.UndoAssignBehaviourParamDetail
import com.bellatia.dashboard.Session
import com.bellatia.psp.data.ActivateUserParamsData
import com.bellatia.psp.responses.PasswordDataClass
import com.bellatia.psp.responses.StudentListingResponsePSP
import com.bellatia.psp.responses.Userinfo
import com.bellatia.psp.roomdb.BehaviourDao
import com.bellatia.psp.roomdb.KickBoardRoomDataBase
import com.bellatia.psp.roomdb.KickBoardRoomDataBase.Companion.dataBase
import com.bellatia.psp.roomdb.KickBoardRoomDataBase.Companion.inMemoryDataBase
import com.bellatia.psp.roomdb.StudentListApiResponseEntity
import com.bellatia.psp.roomdb.StudentPSPDao
import com.bellatia.util.DataBaseUtil
import com.bellatia.util.Error
import com.bellatia.util.MyLog
import com.bellatia.util.Utility
import java.io.IOException
import java.io.InputStream
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Every LiveData below belongs to this instance, so all observers of one repository share the
 * latest status of each operation. A second call to the same method overwrites the status of the
 * first.
 */
class KickBoardRepository {

    //region LiveData

    val networkResponseLiveDataLoginPsp by lazy { MutableLiveData<TaskStatus>() }
    /**
     * Each field is created on first access by a synchronized lazy, so a background poster and a
     * main-thread observer always get the same object. Values are sent with postValue, which
     * delivers on the main thread. When two posts land before the main thread runs, only the later
     * one is kept, so a quick LOADING then LOADED can reach observers as LOADED alone.
     */
    val fetchBehaviourListLiveDataPsp by lazy { MutableLiveData<TaskStatus>() }
    val fetchProfileDataLiveDataPsp by lazy { MutableLiveData<TaskStatus>() }
    val logoutLiveDataPsp by lazy { MutableLiveData<TaskStatus>() }
    val updateProfileLiveDataPsp by lazy { MutableLiveData<TaskStatus>() }
    /**
     * Carries a Userinfo value instead of a TaskStatus, so observers receive the profile object
     * itself rather than a state and response text.
     */
    val updateProfileOnSettingFragmentLiveDataPsp by lazy { MutableLiveData<Userinfo>() }
    val changePasswordLiveDataPsp by lazy { MutableLiveData<TaskStatus>() }
    val fetchStudentListLiveDataPsp by lazy { MutableLiveData<TaskStatus>() }
    val fetchStudentSurveyQuestions by lazy { MutableLiveData<TaskStatus>() }
    val submitStudentSurveyResponse by lazy { MutableLiveData<TaskStatus>() }
    /**
     * Activation keeps one LiveData per step so each screen observes only its own step. Step 2 has
     * a second channel for resend requests, chosen in step2ActivateUser by its isResend argument.
     */
    val activateUserLiveDataStep1 by lazy { MutableLiveData<TaskStatus>() }
    val activateUserLiveDataStep2 by lazy { MutableLiveData<TaskStatus>() }
    val activateUserLiveDataStep2Resend by lazy { MutableLiveData<TaskStatus>() }
    val activateUserLiveDataStep3 by lazy { MutableLiveData<TaskStatus>() }

    val fetchSchoolTeacherRoleLiveData by lazy { MutableLiveData<TaskStatus>() }
    val fetchStudentTeacherRoleLiveData by lazy { MutableLiveData<TaskStatus>() }
    /**
     * Written by getUserList, including its 401 path, which clears stored preferences before
     * posting.
     */
    val fetchStudentParentsRoleLiveData by lazy { MutableLiveData<TaskStatus>() }
    /**
     * Exposed as read-only LiveData so observers cannot post to it.
     * changeRepositoryTaskStatusLivedata writes it by casting back, which works because the lazy
     * initializer builds a MutableLiveData. undoAssignBehaviour writes to it and tags its statuses
     * with Task.UNDO_ASSIGN_BEHAVIOUR.
     */
    val repositoryTaskStatusLiveData: LiveData<TaskStatus> by lazy { MutableLiveData<TaskStatus>() }

    //endregion

    //region RoomDB Operations

    fun getDBInstance(): KickBoardRoomDataBase {
        // Returns the companion's dataBase, which backs the behaviour and student DAOs and data
        // sources below. getInMemoryDBInstance returns the separate inMemoryDataBase.
        return dataBase
    }

    fun getInMemoryDBInstance(): KickBoardRoomDataBase {
        return inMemoryDataBase
    }

    // Property forms of the getters here, for the callers that read them as properties
    val dbInstance: KickBoardRoomDataBase get() = getDBInstance()
    /**
     * JvmName renames this getter on the JVM because its default name, getInMemoryDBInstance,
     * would clash with the function above. The same holds for behaviourDao and studentListDao,
     * whose default getter names match getBehaviourDao and getStudentListDao. dbInstance needs no
     * rename, since its getter getDbInstance differs in case from getDBInstance.
     */
    @get:JvmName("inMemoryDBInstanceProp") val inMemoryDBInstance: KickBoardRoomDataBase get() = inMemoryDataBase
    @get:JvmName("behaviourDaoProp") val behaviourDao: BehaviourDao? get() = getBehaviourDao()
    @get:JvmName("studentListDaoProp") val studentListDao: StudentPSPDao? get() = getStudentListDao()
    //endregion

    //    region Parent App Service API(Psp API)
    /**
     * Login User to api
     */
    fun loginToPSP(role: String, email: String, password: String) {
        // The email goes under the "username" key, and the role string is sent exactly as the
        // caller passed it.
        val params = HashMap<String, String>()
        params["username"] = email
        params["password"] = password
        params["role"] = role
        // LOADING is posted before the context lookup below. If that lookup throws, nothing else
        // is posted and LOADING stays as the last value.
        networkResponseLiveDataLoginPsp.postValue(
            TaskStatus(
                TaskState.LOADING,
                Task.LOGINPSP
            )
        )
        // The elvis throw turns a missing Session instance or application context into a
        // NullPointerException for the caller of loginToPSP, before any request is made.
        WebServiceUtil.loginToPSP(
            Session.getInstance()?.applicationContext ?: throw NullPointerException(),
            params, object : NetworkResponseCallback {
                // The response text is passed on unparsed and fromCache is ignored, so a cached
                // reply is reported the same way as a fresh one.
                override fun onSuccess(response: String?, fromCache: Boolean) {
                    networkResponseLiveDataLoginPsp.postValue(
                        TaskStatus(
                            TaskState.LOADED,
                            response
                        )
                    )
                }

                // A null error message is replaced by an empty string, so this path always carries
                // a non-null message.
                override fun onError(error: String?) {
                    networkResponseLiveDataLoginPsp.postValue(
                        TaskStatus(
                            TaskState.FAILED,
                            null,
                            error ?: ""
                        )
                    )
                }

                override fun onInvalidResponse(error: Error?) {
                    val errorCode = error?.statusCode
                    // Every code but 401, or a null error, gets the generic failure, so the login
                    // LiveData always leaves LOADING.
                    if (errorCode != 401) {
                        networkResponseLiveDataLoginPsp.postValue(
                            TaskStatus(
                                TaskState.FAILED,
                                null,
                                null,
                                ErrorObject("Error!", "We encountered an error. Please try again later.")
                            )
                        )
                    } else if (errorCode != null && errorCode == 401) {
                        // Here the server's own message is shown under a "Please try again" title.
                        // For example, a 401 whose message is "Invalid credentials" becomes
                        // ErrorObject("Please try again", "Invalid credentials").
                        networkResponseLiveDataLoginPsp.postValue(
                            TaskStatus(
                                TaskState.FAILED,
                                null,
                                null,
                                ErrorObject("Please try again", error.message)
                            )
                        )
                    }

                }

            }, isDynamicChange = false
        )
    }
//    endregion

    fun fetchStudentListingPSP() {
        val params = HashMap<String, String>()
        // The user id is read from the first entry of the stored PSP login data. If any link in
        // that chain is null, toString() sends the text "null"; an empty data list makes get(0)
        // throw instead.
        params["id"] = DataBaseUtil.getLogindataPSP()?.data?.get(0)?.userData?.id.toString()
        // getToken() may return null, which toString() turns into the text "null" rather than
        // leaving the key out.
        params["session_token"] = DataBaseUtil.getToken().toString()
        fetchStudentListLiveDataPsp.postValue(TaskStatus(TaskState.LOADING, Task.LOGINPSP))
        WebServiceUtil.fetchStudentListingPSP(
            Session.getInstance()?.applicationContext ?: throw NullPointerException(), params,
            object : NetworkResponseCallback {
                override fun onSuccess(response: String?, fromCache: Boolean) {
                    fetchStudentListLiveDataPsp.postValue(
                        TaskStatus(
                            TaskState.LOADED,
                            response
                        )
                    )
                }

                override fun onError(error: String?) {
                    fetchStudentListLiveDataPsp.postValue(
                        TaskStatus(
                            TaskState.FAILED,
                            null,
                            error ?: ""
                        )
                    )
                }

                // A 401 posts SESSION_EXPIRED with no message. Every other code, or a null error,
                // posts FAILED with a fixed connectivity message, whatever the server actually
                // sent.
                override fun onInvalidResponse(error: Error?) {
                    val errorCode = error?.statusCode
                    if (errorCode != null && errorCode == 401) {
                        fetchStudentListLiveDataPsp.postValue(TaskStatus(TaskState.SESSION_EXPIRED))
                    } else {
                        fetchStudentListLiveDataPsp.postValue(
                            TaskStatus(
                                TaskState.FAILED,
                                null,
                                "Seems your internet is not working properly."
                            )
                        )
                    }
                }
            }, isDynamicChange = false
        )
    }

    /**
     * Requests one page of behaviour records for the given student. iid and studentId are sent as
     * text, and pageNo too, so page 3 becomes "3".
     */
    fun fetchBehaviourListingPSP(
        studentListing: StudentListingResponsePSP.StudentList,
        pageNo: Int,
        isPaging: Boolean = false
    ) {
        val params = HashMap<String, String>()
        params["iid"] = studentListing.iid.toString()
        params["studentId"] = studentListing.studentId.toString()
        params["session_token"] = DataBaseUtil.getToken().toString()
        params["pageNo"] = pageNo.toString()
        MyLog.d("amar_paging $isPaging pageNo $pageNo->")
        // PAGING marks a request for a further page and LOADING marks a first load, so observers
        // can keep the current list on screen while the next page is fetched.
        if (isPaging) {
            fetchBehaviourListLiveDataPsp.postValue(TaskStatus(TaskState.PAGING))
        } else {
            fetchBehaviourListLiveDataPsp.postValue(TaskStatus(TaskState.LOADING))
        }

        WebServiceUtil.fetchBehaviourListingPSP(
            Session.getInstance()?.applicationContext ?: throw NullPointerException(), params,
            object : NetworkResponseCallback {
                // Each page's response replaces the previous LOADED value; this method keeps no
                // record of earlier pages.
                override fun onSuccess(response: String?, fromCache: Boolean) {
                    fetchBehaviourListLiveDataPsp.postValue(
                        TaskStatus(
                            TaskState.LOADED,
                            response
                        )
                    )
                }

                override fun onError(error: String?) {
                    fetchBehaviourListLiveDataPsp.postValue(
                        TaskStatus(
                            TaskState.FAILED,
                            null,
                            error ?: ""
                        )
                    )
                }

                override fun onInvalidResponse(error: Error?) {
                    val errorCode = error?.statusCode
                    if (errorCode != null && errorCode == 401) {
                        fetchBehaviourListLiveDataPsp.postValue(TaskStatus(TaskState.SESSION_EXPIRED))
                    } else {
                        fetchBehaviourListLiveDataPsp.postValue(
                            TaskStatus(
                                TaskState.FAILED,
                                null,
                                "Seems your internet is not working properly."
                            )
                        )
                    }
                }
            }, isDynamicChange = false
        )

    }

    /**
     * Survey questions need only the session token; no user id is sent with this call.
     */
    fun fetchStudentSurveyQuestionsPSP() {
        val params = HashMap<String, String>()
        params["session_token"] = DataBaseUtil.getToken().toString()
        fetchStudentSurveyQuestions.postValue(TaskStatus(TaskState.LOADING))
        WebServiceUtil.fetchStudentSurveyQuestionsPSP(
            Session.getInstance()?.applicationContext ?: throw NullPointerException(), params,
            object : NetworkResponseCallback {
                override fun onSuccess(response: String?, fromCache: Boolean) {
                    fetchStudentSurveyQuestions.postValue(
                        TaskStatus(
                            TaskState.LOADED,
                            response
                        )
                    )
                }

                override fun onError(error: String?) {
                    fetchStudentSurveyQuestions.postValue(
                        TaskStatus(
                            TaskState.FAILED,
                            null,
                            error ?: ""
                        )
                    )
                }

                // Unlike the listing and profile calls, a 401 here posts SESSION_EXPIRED together
                // with the server's message. Other failures use the generic try-again text rather
                // than the connectivity one.
                override fun onInvalidResponse(error: Error?) {
                    val errorCode = error?.statusCode
                    if (errorCode != null && errorCode == 401) {
                        fetchStudentSurveyQuestions.postValue(
                            TaskStatus(
                                TaskState.SESSION_EXPIRED,
                                null,
                                error.message
                            )
                        )
                    } else {
                        fetchStudentSurveyQuestions.postValue(
                            TaskStatus(
                                TaskState.FAILED,
                                null,
                                "We encountered an error. Please try again later."
                            )
                        )
                    }
                }
            }, isDynamicChange = false
        )

    }

    /**
     * The whole answer array travels as one form field. JSONArray.toString() gives compact JSON
     * text, so an array holding one object {"q":1} is sent under "data" as the string [{"q":1}].
     */
    fun submitStudentSurveyPSP(surveyResponse: JSONArray) {
        val params = HashMap<String, String>()
        params["session_token"] = DataBaseUtil.getToken().toString()
        params["data"] = surveyResponse.toString()
        submitStudentSurveyResponse.postValue(TaskStatus(TaskState.LOADING))
        WebServiceUtil.submitStudentSurveyResponsePSP(
            Session.getInstance()?.applicationContext ?: throw NullPointerException(), params,
            object : NetworkResponseCallback {
                override fun onSuccess(response: String?, fromCache: Boolean) {
                    submitStudentSurveyResponse.postValue(
                        TaskStatus(
                            TaskState.LOADED,
                            response
                        )
                    )
                }

                override fun onError(error: String?) {
                    submitStudentSurveyResponse.postValue(
                        TaskStatus(
                            TaskState.FAILED,
                            null,
                            error ?: ""
                        )
                    )
                }

                // Same 401 and fallback handling as fetchStudentSurveyQuestionsPSP, posted to the
                // submit channel instead.
                override fun onInvalidResponse(error: Error?) {
                    val errorCode = error?.statusCode
                    if (errorCode != null && errorCode == 401) {
                        submitStudentSurveyResponse.postValue(
                            TaskStatus(
                                TaskState.SESSION_EXPIRED,
                                null,
                                error.message
                            )
                        )
                    } else {
                        submitStudentSurveyResponse.postValue(
                            TaskStatus(
                                TaskState.FAILED,
                                null,
                                "We encountered an error. Please try again later."
                            )
                        )
                    }
                }
            }, isDynamicChange = false
        )

    }


    /**
     * Reads an entire asset file as text. use closes the reader, and with it the asset stream,
     * even when reading throws.
     */
    fun getJsonFromAssets(context: Context, fileName: String): String {
        var jsonString: String? = null
        try {
            val inputStream: InputStream = context.getAssets().open(fileName)
            jsonString = inputStream.bufferedReader().use { it.readText() }
        } catch (ioException: IOException) {
            ioException.printStackTrace()
        }
        // toString() on a null String? returns "null", so a failed read returns the four-letter
        // text "null" rather than throwing or returning an empty string.
        return jsonString.toString()
    }

    fun logoutPSP() {
        val params = HashMap<String, String>()
        DataBaseUtil.getLogindataPSP()
        // "id" carries the fixed text "logout" instead of the user id that the profile and listing
        // calls send.
        params["id"] = "logout"
        params["session_token"] = DataBaseUtil.getToken().toString()

        logoutLiveDataPsp.postValue(TaskStatus(TaskState.LOADING, Task.LOGINPSP))
        WebServiceUtil.logoutToPsp(
            Session.getInstance()?.applicationContext ?: throw NullPointerException(), params,
            object : NetworkResponseCallback {
                override fun onSuccess(response: String?, fromCache: Boolean) {
                    logoutLiveDataPsp.postValue(
                        TaskStatus(
                            TaskState.LOADED,
                            response
                        )
                    )
                }

                // Neither failure callback posts anything, so a failed logout leaves LOADING as
                // the last value of logoutLiveDataPsp, and observers must not wait for FAILED.
                override fun onError(error: String?) {
                    // logout errors are ignored
                }

                override fun onInvalidResponse(error: Error?) {
                    // logout errors are ignored
                }

            }, isDynamicChange = false
        )

    }

    //Behaviour Data source
    fun getBehaviourDataSource(): DataSource.Factory<Int, com.bellatia.psp.responses.BehaviorData>? {
        // Returns a Room paging factory over stored behaviour rows, so paged lists read from the
        // database, not straight from the network.
        return dataBase?.behaviourDataDao?.getBehaviourResponseDataSource()
    }

    fun getStudentDataSource(
        filerType: String,
        lastSelectedfilter: String?
    ): DataSource.Factory<Int, com.bellatia.dashboard.students.Student> {
        MyLog.d("filerType", filerType)
        // With filerType "culture", rows are sorted by last name only when lastSelectedfilter is
        // exactly "last_name"; any other value, including null, sorts by first name. Every other
        // filerType is passed to the DAO as its argument. So ("culture", null) gives the
        // first-name culture query, and ("grade", "last_name") calls
        // getStudentListDataSourceTeacherRole("grade").
        return if (filerType=="culture"){
            if (lastSelectedfilter=="last_name"){
                dataBase.studentTeacherRoleDao.getStudentListDataSourceTeacherRoleLastNameAndCultureValue()
            }else{
                dataBase.studentTeacherRoleDao.getStudentListDataSourceTeacherRoleFirstNameAndCultureValue()
            }

        }else{
            dataBase.studentTeacherRoleDao.getStudentListDataSourceTeacherRole(filerType)
        }

    }


    fun flushDB() {
        // Deletes every stored behaviour row through the behaviour DAO; student list data is left
        // untouched.
        dataBase.behaviourDataDao.deleteAllData()
    }

    fun getBehaviourDao(): BehaviourDao? {
        return dataBase.behaviourDataDao
    }

    fun getStudentListDao(): StudentPSPDao? {
        return dataBase.studentListDataDao
    }

    fun insertStudentListInDB(studentListApiResponseEntity: StudentListApiResponseEntity) {
        // Inserts through the persistent database's student list DAO on the calling thread, since
        // this method hands off to no executor.
        getDBInstance().studentListDataDao.insert(studentListApiResponseEntity)
    }

    /**
     * Retrieve Profile
     */
    fun getProfile() {
        val params = HashMap<String, String>()
        // Same id and token rules as fetchStudentListingPSP: missing login data or a missing token
        // is sent as the text "null".
        params["id"] = DataBaseUtil.getLogindataPSP()?.data?.get(0)?.userData?.id.toString()
        params["session_token"] = DataBaseUtil.getToken().toString()
        fetchProfileDataLiveDataPsp.postValue(TaskStatus(TaskState.LOADING))
        WebServiceUtil.fetchParentStudentProfileData(
            Session.getInstance()?.applicationContext ?: throw NullPointerException(), params,
            object : NetworkResponseCallback {
                override fun onSuccess(response: String?, fromCache: Boolean) {
                    fetchProfileDataLiveDataPsp.postValue(
                        TaskStatus(
                            TaskState.LOADED,
                            response
                        )
                    )
                }

                override fun onError(error: String?) {
                    fetchProfileDataLiveDataPsp.postValue(
                        TaskStatus(
                            TaskState.FAILED,
                            null,
                            error ?: ""
                        )
                    )
                }

                // A 401 posts SESSION_EXPIRED without clearing any stored data. Other codes post
                // the fixed connectivity message.
                override fun onInvalidResponse(error: Error?) {
                    val errorCode = error?.statusCode
                    if (errorCode != null && errorCode == 401) {
                        fetchProfileDataLiveDataPsp.postValue(TaskStatus(TaskState.SESSION_EXPIRED))
                    } else {
                        fetchProfileDataLiveDataPsp.postValue(
                            TaskStatus(
                                TaskState.FAILED,
                                null,
                                "Seems your internet is not working properly."
                            )
                        )
                    }
                }

            }, isDynamicChange = false
        )

    }

    /**
     * Update Profile
     */
    fun updateProfile(userinfo: Userinfo) {
        val params = HashMap<String, String>()
        params["id"] = DataBaseUtil.getLogindataPSP()?.data?.get(0)?.userData?.id.toString()
        // Null profile fields are sent as empty strings, so the server receives every key even
        // when a Userinfo field is unset.
        params["firstname"] = userinfo.firstname ?: ""
        params["lastname"] = userinfo.lastname ?: ""
        params["phoneno"] = userinfo.phoneno ?: ""
        params["role"] = userinfo.role ?: ""

        params["session_token"] = DataBaseUtil.getToken().toString()

        updateProfileLiveDataPsp.postValue(TaskStatus(TaskState.LOADING))
        WebServiceUtil.updatePspProfile(
            Session.getInstance()?.applicationContext ?: throw NullPointerException(), params,
            object : NetworkResponseCallback {
                override fun onSuccess(response: String?, fromCache: Boolean) {
                    updateProfileLiveDataPsp.postValue(
                        TaskStatus(
                            TaskState.LOADED,
                            response
                        )
                    )
                }

                override fun onError(error: String?) {
                    updateProfileLiveDataPsp.postValue(
                        TaskStatus(
                            TaskState.FAILED,
                            null,
                            error ?: ""
                        )
                    )
                }

                override fun onInvalidResponse(error: Error?) {
                    val errorCode = error?.statusCode
                    if (errorCode != null && errorCode == 401) {
                        updateProfileLiveDataPsp.postValue(TaskStatus(TaskState.SESSION_EXPIRED))
                    } else {
                        updateProfileLiveDataPsp.postValue(
                            TaskStatus(
                                TaskState.FAILED,
                                null,
                                "Seems your internet is not working properly."
                            )
                        )
                    }
                }
            }, isDynamicChange = false
        )


    }

    /**
     * Unlike the other request methods, the caller builds the whole parameter map, so any token or
     * id the server needs must already be in params.
     */
    fun getUserList(params: HashMap<String, String>) {
        fetchStudentParentsRoleLiveData.postValue(
            TaskStatus(
                TaskState.LOADING
            )
        )
        // Session.getInstance() is used here without the elvis-throw fallback that the other
        // request methods apply.
        val context = Session.getInstance().applicationContext
        WebServiceUtil.getUserList(context,params, object : NetworkResponseCallback {
            // This callback declares its parameters non-null, while the other callbacks in this
            // class declare them nullable.
            override fun onSuccess(response: String, fromCache: Boolean) {
                MyLog.e("userListResponseData1",response)
                fetchStudentParentsRoleLiveData.postValue(
                    TaskStatus(
                        TaskState.LOADED,
                        response
                    )
                )
            }

            override fun onError(error: String) {
                MyLog.e("Error: "+error)
                fetchStudentParentsRoleLiveData.postValue(TaskStatus(TaskState.FAILED, null, error))
            }

            override fun onInvalidResponse(error: Error) {
                // A 401 first clears all stored preferences through Utility.deleteAllPreference()
                // and then posts SESSION_EXPIRED. Any other code posts FAILED with the server's
                // message unchanged.
                if (error.statusCode == 401) {
                    Utility.deleteAllPreference()
                    fetchStudentParentsRoleLiveData.postValue(
                        TaskStatus(
                            TaskState.SESSION_EXPIRED
                        )
                    )
                }else{
                    fetchStudentParentsRoleLiveData.postValue(TaskStatus(TaskState.FAILED, null,error.message))
                }

            }

        }, isDynamicChange = false)

    }

    /**
     * Change Password
     */
    fun changePasswordFoPSP(passwordDataClass: PasswordDataClass) {
        val params = HashMap<String, String>()
        params["id"] = DataBaseUtil.getLogindataPSP()?.data?.get(0)?.userData?.id.toString()
        params["oldpassword"] = passwordDataClass.existingPassword
        // The new and confirm passwords are sent exactly as entered; this method does not compare
        // them.
        params["newpassword"] = passwordDataClass.password
        params["confirmpassword"] = passwordDataClass.confirmPassword
        params["session_token"] = DataBaseUtil.getToken().toString()

        changePasswordLiveDataPsp.postValue(TaskStatus(TaskState.LOADING))
        WebServiceUtil.changePasswordPSP(
            Session.getInstance()?.applicationContext ?: throw NullPointerException(), params,
            object : NetworkResponseCallback {
                override fun onSuccess(response: String?, fromCache: Boolean) {
                    changePasswordLiveDataPsp.postValue(
                        TaskStatus(
                            TaskState.LOADED,
                            response
                        )
                    )
                }

                override fun onError(error: String?) {
                    changePasswordLiveDataPsp.postValue(
                        TaskStatus(
                            TaskState.FAILED,
                            null,
                            error ?: ""
                        )
                    )
                }

                override fun onInvalidResponse(error: Error?) {
                    val errorCode = error?.statusCode
                    if (errorCode != null && errorCode == 401) {
                        changePasswordLiveDataPsp.postValue(TaskStatus(TaskState.SESSION_EXPIRED))
                    } else {
                        changePasswordLiveDataPsp.postValue(
                            TaskStatus(
                                TaskState.FAILED,
                                null,
                                "Seems your internet is not working properly."
                            )
                        )
                    }
                }

            }, isDynamicChange = false
        )

    }

    /**
     * Activate User
     */
    fun step1ActivateUser(activateUserParamsData: ActivateUserParamsData?) {
        // A null argument posts FAILED at once, with no LOADING status and no request.
        if (activateUserParamsData == null) {
            activateUserLiveDataStep1.postValue(
                TaskStatus(
                    TaskState.FAILED,
                    null,
                    "We encountered an error. Please try again later."
                )
            )
            return
        }
        // This map takes Any? values, unlike the String maps of most other calls. The step count
        // and nullable fields are therefore handed to WebServiceUtil.activateUser without any
        // conversion here.
        val params = HashMap<String, Any?>()
        params["step"] = activateUserParamsData.step.stepCount
        params["dob"] = activateUserParamsData.dob
        // The role comes from the stored user type, not from activateUserParamsData, which step 2
        // uses instead.
        params["role"] = DataBaseUtil.getUserType().toString()
        params["accessCode"] = activateUserParamsData.accessCode
        activateUserLiveDataStep1.postValue(TaskStatus(TaskState.LOADING))
        // activateUser takes no context argument, unlike the other WebServiceUtil calls in this
        // class.
        WebServiceUtil.activateUser(params, object : NetworkResponseCallback {
            override fun onSuccess(response: String?, fromCache: Boolean) {
                // The server can return HTTP success with "error": true in the body. That case is
                // posted as FAILED with the body message, and LOADED is posted only when the flag
                // is absent or false. A body that is not a JSON object is posted as FAILED too.
                val jsonObj = try { JSONObject(response) } catch (e: JSONException) { null }
                val isError = jsonObj?.optBoolean("error") ?: true
                if (isError) {
                    activateUserLiveDataStep1.postValue(
                        TaskStatus(
                            TaskState.FAILED,
                            null,
                            jsonObj?.optString("message") ?: "We encountered an error. Please try again later."
                        )
                    )
                    return
                }
                activateUserLiveDataStep1.postValue(
                    TaskStatus(
                        TaskState.LOADED,
                        response
                    )
                )
            }

            override fun onError(error: String?) {
                activateUserLiveDataStep1.postValue(
                    TaskStatus(
                        TaskState.FAILED,
                        null,
                        error ?: ""
                    )
                )
            }

            override fun onInvalidResponse(error: Error?) {
                val errorCode = error?.statusCode
                // Step 1 is the only activation step with a SESSION_EXPIRED path. Any other code
                // posts FAILED with the generic text.
                if (errorCode != null && errorCode == 401) {
                    activateUserLiveDataStep1.postValue(TaskStatus(TaskState.SESSION_EXPIRED))
                } else {
                    activateUserLiveDataStep1.postValue(
                        TaskStatus(
                            TaskState.FAILED,
                            null,
                            "We encountered an error. Please try again later."
                        )
                    )
                }
            }
        })
    }

    fun step2ActivateUser(
        activateUserParamsData: ActivateUserParamsData?,
        isResend: String = "no"
    ) {
        // isResend is compared case-sensitively: only "yes" routes to the resend channel, while
        // "no", "YES" or any other text uses activateUserLiveDataStep2. Every later post in this
        // call goes to the chosen channel.
        val liveData =
            if ("yes" == isResend) activateUserLiveDataStep2Resend else activateUserLiveDataStep2
        if (activateUserParamsData == null) {
            liveData.postValue(
                TaskStatus(
                    TaskState.FAILED,
                    null,
                    "We encountered an error. Please try again later."
                )
            )
            return
        }
        // Here LOADING is posted before the map is built. Only a null argument skips it.
        liveData.postValue(TaskStatus(TaskState.LOADING))
        val params = HashMap<String, Any?>()
        params["step"] = activateUserParamsData.step.stepCount
        params["email"] = activateUserParamsData.email
        params["role"] = activateUserParamsData.role
        params["student_id"] = activateUserParamsData.student_id
        // installation_id is converted with toString(), so a null value is sent as the text
        // "null".
        params["installation_id"] = activateUserParamsData.installation_id.toString()
        WebServiceUtil.activateUser(params, object : NetworkResponseCallback {
            override fun onSuccess(response: String?, fromCache: Boolean) {
                // Same body check as step 1. {"error":true,"message":"Email not found"} posts
                // FAILED with "Email not found", and {"error":false} posts LOADED with the whole
                // body. {"error":true} with no message posts FAILED with an empty string, because
                // optString returns "" for a missing key. The fallback text applies only when the
                // body is not a JSON object.
                val jsonObj = try { JSONObject(response) } catch (e: JSONException) { null }
                val isError = jsonObj?.optBoolean("error") ?: true
                if (isError) {
                    liveData.postValue(
                        TaskStatus(
                            TaskState.FAILED,
                            null,
                            jsonObj?.optString("message") ?: "We encountered an error. Please try again later."
                        )
                    )
                    return
                }

                liveData.postValue(
                    TaskStatus(
                        TaskState.LOADED,
                        response
                    )
                )
            }

            override fun onError(error: String?) {
                liveData.postValue(
                    TaskStatus(
                        TaskState.FAILED,
                        null,
                        error ?: ""
                    )
                )
            }

            // Every invalid response, a 401 included, is reported as FAILED with the generic text.
            // Step 2 has no SESSION_EXPIRED path.
            override fun onInvalidResponse(error: Error?) {
                liveData?.postValue(
                    TaskStatus(
                        TaskState.FAILED,
                        null,
                        "We encountered an error. Please try again later."
                    )
                )
            }
        })
    }

    fun step3ActivateUser(activateUserParamsData: ActivateUserParamsData?) {
        if (activateUserParamsData == null) {
            activateUserLiveDataStep3.postValue(
                TaskStatus(
                    TaskState.FAILED,
                    null,
                    "We encountered an error. Please try again later."
                )
            )
            return
        }
        activateUserLiveDataStep3.postValue(TaskStatus(TaskState.LOADING, ""))

        val params = HashMap<String, Any?>()
        params["step"] = activateUserParamsData.step.stepCount
        params["student_id"] = activateUserParamsData.student_id
        params["installation_id"] = activateUserParamsData.installation_id.toString()
        params["verification_code"] = activateUserParamsData.verification_code
        params["user_id"] = activateUserParamsData.userId
        // A registered user sends only old_password, while a new user sends password and
        // confirm_password. The other set of keys is left out of the map entirely.
        if (activateUserParamsData.isRegistered) {
            params["old_password"] = activateUserParamsData.old_password
        } else {
            params["password"] = activateUserParamsData.password
            params["confirm_password"] = activateUserParamsData.confirmPassword
        }

        WebServiceUtil.activateUser(params, object : NetworkResponseCallback {
            override fun onSuccess(response: String?, fromCache: Boolean) {
                // Reuses the step 1 body check, so an HTTP success whose JSON sets "error" to true
                // still ends as FAILED.
                val jsonObj = try { JSONObject(response) } catch (e: JSONException) { null }
                val isError = jsonObj?.optBoolean("error") ?: true
                if (isError) {
                    activateUserLiveDataStep3.postValue(
                        TaskStatus(
                            TaskState.FAILED,
                            null,
                            jsonObj?.optString("message") ?: "We encountered an error. Please try again later."
                        )
                    )
                    return
                }

                activateUserLiveDataStep3.postValue(
                    TaskStatus(
                        TaskState.LOADED,
                        response
                    )
                )
            }

            override fun onError(error: String?) {
                activateUserLiveDataStep3.postValue(
                    TaskStatus(
                        TaskState.FAILED,
                        null,
                        error ?: ""
                    )
                )
            }

            override fun onInvalidResponse(error: Error?) {
                // As in step 2, a 401 gets no separate state and is reported as FAILED with the
                // generic text.
                activateUserLiveDataStep3?.postValue(
                    TaskStatus(
                        TaskState.FAILED,
                        null,
                        "We encountered an error. Please try again later."
                    )
                )
            }
        })
    }

    /**
     * The only place that writes repositoryTaskStatusLiveData.
     */
    private fun changeRepositoryTaskStatusLivedata(taskStatus: TaskStatus) {
        (repositoryTaskStatusLiveData as MutableLiveData<TaskStatus>).postValue(taskStatus)
    }

    /**
     * Undo Assign Behaviour Api call
     */
    fun undoAssignBehaviour(schoolId: String, studentId: String, undoOperationId: String) {
        changeRepositoryTaskStatusLivedata(TaskStatus.loading(Task.UNDO_ASSIGN_BEHAVIOUR))
        // A null token becomes an empty string here, rather than the text "null" that the
        // string-map calls send.
        val undoAssignBehaviourParamDetail =
            UndoAssignBehaviourParamDetail(DataBaseUtil.getUserDomain(), DataBaseUtil.getToken() ?: "", schoolId,studentId,undoOperationId)
        // Gson turns the object into JSON and back into a Map<String, String>, so each serialized
        // field of UndoAssignBehaviourParamDetail becomes one request key. The anonymous TypeToken
        // subclass keeps the Map's type arguments, which would otherwise be lost to erasure. Gson
        // omits null fields by default, so a null field produces no key at all.
        val gson = Gson()
        val undoAssignBehaviourParamDetailJson = gson.toJson(undoAssignBehaviourParamDetail)
        val params = gson.fromJson<Map<String, String>>(
            undoAssignBehaviourParamDetailJson,
            object : TypeToken<Map<String, String>>() {
            }.type
        )
        WebServiceUtil.undoAssignBehaviour(params, object : NetworkResponseCallback {
            // Success ignores the response body and posts only that the undo finished.
            override fun onSuccess(response: String?, fromCache: Boolean) {
                changeRepositoryTaskStatusLivedata(TaskStatus.loaded(Task.UNDO_ASSIGN_BEHAVIOUR))
            }

            // A null error message is replaced with the text "Error", so observers always get a
            // message.
            override fun onError(error: String?) {
                changeRepositoryTaskStatusLivedata(
                    TaskStatus.error(
                        Task.UNDO_ASSIGN_BEHAVIOUR,
                        error ?: "Error"
                    )
                )
            }

            override fun onInvalidResponse(error: Error?) {
                // A null Error and a null message both fall back to "Error".
                val errorMsg = error?.message ?: "Error"
                changeRepositoryTaskStatusLivedata(
                    TaskStatus.error(
                        Task.UNDO_ASSIGN_BEHAVIOUR,
                        errorMsg
                    )
                )
            }
        })

    }

    fun getParentToChatDataSource(): DataSource.Factory<Int, com.bellatia.addbehaviour.Userlist>? {
        // Reads from the companion's inMemoryDataBase rather than the dataBase used by the other
        // data sources in this class.
        return inMemoryDataBase?.parentUserListForChatDao?.getParentToChatResponseDataSource()
    }
}
