/*
 * Holds the state of the teacher-role home screen. It fetches schools and students through
 * WebServiceUtil, parses the JSON with Gson, writes the results into the local database through
 * appRepository, and reports progress by posting TaskStatus values to live data that appRepository
 * owns. Student rows are not handed to the screen directly: getStudents fills the student table,
 * and getStudentPagedListLiveData reads that table back as a paged list. The remaining methods
 * rewrite one row or every row of that table (merit, tile colour, flags, deletion), and plain live
 * data fields pass UI events between the screen parts.
 */
package com.bellatia.dashboard.viewmodal

import android.app.Application
import android.graphics.Color
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.google.gson.Gson
import com.bellatia.addbehaviour.AddedBehaviourInfo
import com.bellatia.addbehaviour.DTOAddbehavior
import com.bellatia.dashboard.HomeActivity
import com.bellatia.dashboard.HomeFragment
import com.bellatia.dashboard.Session
import com.bellatia.dashboard.adapters.StudentPagedListBoundryCallBack
import com.bellatia.dashboard.school.Group
import com.bellatia.dashboard.school.SchoolResponse
import com.bellatia.dashboard.school.UpdateStudentInfo
import com.bellatia.dashboard.students.ConsequenceRoster
import com.bellatia.dashboard.students.CultureMetric
import com.bellatia.dashboard.students.Student
import com.bellatia.dashboard.students.StudentApiResponseMetaInfo
import com.bellatia.dashboard.students.StudentData
import com.bellatia.network.ErrorObject
import com.bellatia.network.NetworkResponseCallback
import com.bellatia.network.TaskState
import com.bellatia.network.TaskStatus
import com.bellatia.network.WebServiceUtil
import com.bellatia.psp.fragments.BaseViewModal
import com.bellatia.util.Error
import com.bellatia.util.MyLog
import com.bellatia.util.Utility
import com.bellatia.util.notifyUserWithLog
import com.bellatia.util.processConsequenceRoster

import java.util.ArrayList
import java.util.HashMap

class HomeActivityViewTeacherModal(application: Application) : BaseViewModal(application) {

   /**
    * This is taken lazily from appRepository, so this field and the repository's field are one
    * instance. getSchools posts LOADING to it first, then LOADED, FAILED or SESSION_EXPIRED.
    */
   val fetchSchoolListLiveDataTeacherRole: MutableLiveData<TaskStatus> by lazy {
        appRepository.fetchSchoolTeacherRoleLiveData
    }
    var multiSelectionMode : HomeFragment.MultiSelectionEnum = HomeFragment.MultiSelectionEnum.Individual
    val  groupItemClickLiveData : MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }
    val groupItemClickAfterUndoBehaviorLiveData : MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }
    val  resetUIState : MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }
    val  resetUIStateAfterSuccussFullBehaviorLog : MutableLiveData<Boolean> by lazy{
        MutableLiveData<Boolean>()
    }

    /**
     * It is exposed read-only but created as MutableLiveData. onBehaviourAddedSuccessfully casts
     * it back in order to post, so the created type must stay MutableLiveData or that cast throws.
     */
    val addedBehaviourInfoLiveData : LiveData<DTOAddbehavior> by lazy {
        MutableLiveData<DTOAddbehavior>()
    }

    val studentTeacherItemClickLiveData : MutableLiveData<Student> by lazy {
        MutableLiveData<Student>()
    }



    /**
     * On success the body is parsed into SchoolResponse and its schools are inserted before LOADED
     * is posted with the raw response. A null schools list is inserted as an empty list, and a
     * null dbInstance skips the insert but still posts LOADED.
     */
    fun getSchools(activity: HomeActivity, params: HashMap<String, String>) {
        fetchSchoolListLiveDataTeacherRole.postValue(TaskStatus(TaskState.LOADING))

        WebServiceUtil.getSchools(activity, params, object :
            NetworkResponseCallback {
            override fun onSuccess(response: String, fromCache: Boolean) {
               MyLog.d("school responce",response)

                val gson = Gson()
                val schoolResponse = gson.fromJson(response, SchoolResponse::class.java)
                appRepository.dbInstance?.schoolListDataDao?.insert(schoolResponse.schools ?: emptyList())
                fetchSchoolListLiveDataTeacherRole.postValue(TaskStatus(TaskState.LOADED,response))
            }

            // Only connectivity at the moment of the error picks the message: when online the user
            // is told to try later, and when offline the user gets the message about fetching the
            // latest data.
            override fun onError(error: String) {
                if(Utility.isInternetAvailable()){
                    fetchSchoolListLiveDataTeacherRole.postValue(TaskStatus(TaskState.FAILED,message = "We encountered an error. Please try again later."))
                } else {
                    fetchSchoolListLiveDataTeacherRole.postValue(TaskStatus(TaskState.FAILED,message = "We had a problem fetching the latest data. We will try again in a little bit."))
                }

            }

            override fun onInvalidResponse(error: Error) {
                // 401 posts SESSION_EXPIRED, 205 its own message; any other code posts FAILED.
                when(error.statusCode) {
                    401 -> {
                        //session expired
                        fetchSchoolListLiveDataTeacherRole.postValue(TaskStatus(TaskState.SESSION_EXPIRED))
                    }
                    400 -> {
                        fetchSchoolListLiveDataTeacherRole.postValue(TaskStatus(TaskState.FAILED,message = "We encountered an error. Please try again later."))
                    }
                    404 -> {
                        fetchSchoolListLiveDataTeacherRole.postValue(TaskStatus(TaskState.FAILED,message = "We encountered an error. Please try again later."))
                    }
                    205 -> {
                        // Teacher not assigned to any school
                        fetchSchoolListLiveDataTeacherRole.postValue(TaskStatus(TaskState.FAILED,message = "You are not assigned to any active schools, please contact your school's Kickboard administrator to be assigned to an active school"))
                    }
                    else -> {
                        fetchSchoolListLiveDataTeacherRole.postValue(TaskStatus(TaskState.FAILED,message = "We encountered an error. Please try again later."))
                    }

                }

            }
        }, false)
    }

    /**
     * A pageNo of 1 posts LOADING, and any other value, including the default 0, posts PAGING.
     * pageNo only chooses that state and is not passed to the request.
     */
    fun getStudents(activity: AppCompatActivity, group: Group, params: HashMap<String, String>,pageNo: Int = 0) {
        if(pageNo == 1) {
            fetchStudentTeacherRoleLiveData.postValue(TaskStatus(TaskState.LOADING))
        } else {
            fetchStudentTeacherRoleLiveData.postValue(TaskStatus(TaskState.PAGING))
        }

        WebServiceUtil.getStudent(activity, group.id, params, object : NetworkResponseCallback {
            override fun onSuccess(response: String, fromCache: Boolean) {
                MyLog.d("getStudent-> ", response)
                // Gson returns null for an empty body; in that case nothing is inserted and
                // nothing is posted.
                var studentData = Gson().fromJson(response, StudentData::class.java)

                if(studentData!=null)
                {
                    // A group tile is added only when the response reports exactly one page. For
                    // example, with totalPages 1 a Student row flagged isThisGroupTile is stored,
                    // taking its id and cultureMetric value from HomeFragment.getGROUP_ID() and
                    // carrying the merged flags of every returned student.
                    if(studentData.totalPages == 1) {
                        // Add Group tile
                        var studentObj = Student()
                        studentObj.id = HomeFragment.getGROUP_ID().toString()
                        studentObj.firstName = "-0"
                        studentObj.lastName = "-0"
                        studentObj.firstLastName = HomeFragment.getGROUP_TITLE()
                        studentObj.groupName = group?.name
                        var cultureMetric = CultureMetric()
                        cultureMetric.value = HomeFragment.getGROUP_ID()
                        studentObj.cultureMetric = cultureMetric
                        studentObj.isThisGroupTile = true
                        // students must not be null on a one-page response, because the !! throws
                        // otherwise.
                        studentObj.consequenceRosters = getConsequenceRosterForGroup(studentData.students!!)
                        appRepository.dbInstance?.studentTeacherRoleDao?.insert(studentObj)
                    }
                    MyLog.d("GetStudent", "response " + response)
                    appRepository.dbInstance?.studentTeacherRoleDao?.insert(studentData.students)
                    // The meta row takes totalPages from the response, while its other two
                    // arguments are fixed at 0 and 1.
                    appRepository.dbInstance?.studentTeacherRoleDao?.insert(StudentApiResponseMetaInfo(0, studentData.totalPages,1))
                    fetchStudentTeacherRoleLiveData.postValue(TaskStatus(TaskState.LOADED))

                }
            }

            override fun onError(error: String) {
                MyLog.e("Error: " + error)
                if(Utility.isInternetAvailable()){
                    fetchStudentTeacherRoleLiveData.postValue(TaskStatus(TaskState.FAILED, errorObject = ErrorObject("Please try again", "We encountered an error. Please try again later.") ))
                } else {
                    fetchStudentTeacherRoleLiveData.postValue(TaskStatus(TaskState.FAILED, errorObject = ErrorObject("Please try again", "We had a problem fetching the latest data. We will try again in a little bit.") ))
                }
            }

            override fun onInvalidResponse(error: Error) {
                // Status codes not listed here post a generic FAILED, so the live data never
                // stays in its LOADING or PAGING state.
                when(error.statusCode) {

                    401 -> {
                        //session expired
                        fetchStudentTeacherRoleLiveData.postValue(TaskStatus(TaskState.SESSION_EXPIRED))
                    }
                    400 -> {
                        fetchStudentTeacherRoleLiveData.postValue(TaskStatus(TaskState.FAILED, errorObject = ErrorObject("Error!","We encountered an error. Please try again later.")))
                    }
                    205 -> {
                        fetchStudentTeacherRoleLiveData.postValue(TaskStatus(TaskState.FAILED, errorObject =  ErrorObject("Error!", "We encountered an error. Please try again later.")))
                    }
                    404 -> {
                        // 404 reports through message rather than errorObject, unlike the other
                        // failure branches in this callback.
                        fetchStudentTeacherRoleLiveData.postValue(TaskStatus(TaskState.FAILED, message = "student not found"))
                    }
                    else -> {
                        fetchStudentTeacherRoleLiveData.postValue(TaskStatus(TaskState.FAILED, errorObject = ErrorObject("Error!", "We encountered an error. Please try again later.")))
                    }
                }
            }
        }, false,false)
    }

   /**
    * getStudentPagedListLiveData reads both filters through getValue() to choose the data source,
    * so they must be set before that call for a new ordering to apply.
    */
   var  filterEnum: HomeFragment.FilterEnum = HomeFragment.FilterEnum.LastName
    var lastSelectedfilter : HomeFragment.FilterEnum = HomeFragment.FilterEnum.LastName
    var shallDeleteContentAndHitAPI: Boolean? = true
    val fetchStudentTeacherRoleLiveData: MutableLiveData<TaskStatus> by lazy {
        appRepository.fetchStudentTeacherRoleLiveData
    }

    /**
     * Pages hold 60 rows with no placeholders and a prefetch distance of 55. For example, once 60
     * rows are loaded, reaching about row 5 (60 - 55) already asks for the next page.
     */
    private val studentPagedListConfig: PagedList.Config by lazy {
        PagedList.Config.Builder().setPageSize(60)
            .setEnablePlaceholders(false).setPrefetchDistance(55).build()
    }

    /**
     * Each call builds a new paged list over the data source for the current filters. The boundary
     * callback is notified when the stored rows run out. The !! throws if the repository gives no
     * data source.
     */
    fun getStudentPagedListLiveData(boundry: StudentPagedListBoundryCallBack): LiveData<PagedList<Student>> {
        val studentDataSource = appRepository.getStudentDataSource(filterEnum.getValue(), lastSelectedfilter.getValue())
        return LivePagedListBuilder(studentDataSource!!, studentPagedListConfig).setBoundaryCallback(boundry).build()
    }

    /**
     * The initial false goes in through postValue, which applies later on the main thread, so
     * value can still be null right after creation.
     */
    val undoLayoutVisibilityStatusLivedata : LiveData<Boolean> by lazy {
        MutableLiveData<Boolean>().apply { postValue(false) }
    }

    /**
     * Posting is skipped when the current value already equals status, which avoids repeat
     * notifications. While value is still null, any status posts.
     */
    fun updateUndoLayoutVisibilityStatus(status: Boolean) {
        if(undoLayoutVisibilityStatusLivedata.value == status)
            return

        (undoLayoutVisibilityStatusLivedata as MutableLiveData<Boolean>).postValue(status)
    }

    /**
     * Only the school, the student id and the undo id of the earlier add are passed on; the
     * repository does the rollback itself.
     */
    fun undoAssignBehaviour(addedBehaviourInfo: AddedBehaviourInfo) {
        appRepository.undoAssignBehaviour(addedBehaviourInfo.school, addedBehaviourInfo.studentId, addedBehaviourInfo.undoOperationId)
    }

    /**
     * Only the merit value of the row with the matching id is written.
     */
    fun updateStudentData(updateStudentInfo: UpdateStudentInfo) {
        appRepository.dbInstance?.studentTeacherRoleDao?.updateStudent(updateStudentInfo.meritValue , updateStudentInfo.id)
    }

    /**
     * Merges every student's consequence flags into one list for the group tile. Each student's
     * rosters pass through processConsequenceRoster, and the results go into one sorted map.
     * Because of that map, a later student's entry replaces an earlier one with the same key, and
     * the output holds at most one roster per key, in key order.
     */
    private fun getConsequenceRosterForGroup(studentList: List<Student>): ArrayList<ConsequenceRoster> {
        var consequenceRosterList:ArrayList<ConsequenceRoster> = arrayListOf()
            if(studentList!=null)
            {
                val studentConsequenceRosterMap = sortedMapOf<String, ConsequenceRoster>()
                for (student in studentList)
                {
                    if(student.consequenceRosters!=null)
                    {
                        student.consequenceRosters.let {
                            val toProcess = (student.consequenceRosters?: arrayListOf())
                            studentConsequenceRosterMap.putAll(processConsequenceRoster(toProcess))
                        }
                    }

                }

                // Each output roster is a new object with only the name and flag colour copied, so
                // its other fields keep their defaults.
                for (item in studentConsequenceRosterMap) {
                    val consequence = ConsequenceRoster()
                    consequence.consequenceName = item.value.consequenceName
                    consequence.flagColor = item.value.flagColor
                    consequenceRosterList.add(consequence)
                }

            }

        return consequenceRosterList
    }

    /**
     * Removes both the student rows and the meta info row. It uses dbInstance without ?., so the
     * database must exist when this is called.
     */
    fun deleteStudentdata(){

        appRepository.dbInstance.studentTeacherRoleDao.deleteContent()
        appRepository.dbInstance.studentTeacherRoleDao.deleteStudentTableMetaInfo()
    }

    /**
     * A log entry is sent through notifyUserWithLog before the background colour of the one
     * student tile is changed.
     */
    fun updateStudentDataColor(studentID: String, color: Int) {
        notifyUserWithLog(Session.getInstance(),"updateStudentDataColor ", "color_test")
        appRepository.dbInstance?.studentTeacherRoleDao?.updateStudentTileBGColor(studentID ,color)

    }

    /**
     * A null roster list leaves the row unchanged.
     */
    fun updateConsequenceRosterFlagColor(studentID: String, consequenceRosters: ArrayList<ConsequenceRoster>?) {
        consequenceRosters?.let {
            appRepository.dbInstance?.studentTeacherRoleDao?.updateConsequenceRoster(studentID ,it)
        }

    }

    /**
     * Every student's tile goes back to white, the colour of a tile with no behaviour colour.
     */
    fun updateAllStudentWithNoColor(){
        appRepository.dbInstance?.studentTeacherRoleDao?.updateAllStudentWithNoColor(Color.WHITE)
    }

 var  isDollarPointsSelected = false

    /**
     * Returns true when the DAO counts at least one row. Like deleteStudentdata, it needs
     * dbInstance to be present.
     */
    fun isDataAvailableInStudentTable(): Boolean {
       return appRepository.dbInstance.studentTeacherRoleDao.isDataAvailableInTable() > 0
    }

    /**
     * postValue can be called from any thread; if several posts arrive before the main thread
     * runs, observers see only the last one.
     */
    fun onBehaviourAddedSuccessfully(dTOAddbehavior: DTOAddbehavior) {
        (addedBehaviourInfoLiveData as MutableLiveData<DTOAddbehavior>).postValue(dTOAddbehavior)

    }

    val defaultGroupName : MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }
}
