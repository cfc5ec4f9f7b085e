/*
 * Shows the profile of one student or one group. It reads an id and a display name from the
 * hosting ProfileActivity's intent, requests the profile from the web service, parses the JSON
 * with Gson and turns it into a flat row list for a RecyclerView. onViewCreated sets the mode flag
 * (isStudent) before the request starts, and renderStudentProfile reads that flag along with the
 * title view and the referral button. For a student the rows are a header, consequence
 * notifications and behavior logs grouped by day. For a group the members' behavior counts are
 * summed into one header and notifications are labelled with each member's name. A student's
 * qualifying negative behavior logs are posted to the activity-scoped ReferralViewModel and make
 * visible a button that opens NegativeReferralFragment.
 */
package com.bellatia.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.bellatia.R
import com.bellatia.addreferral.NegativeReferralFragment
import com.bellatia.addreferral.ReferralViewModel
import com.bellatia.dashboard.Session
import com.bellatia.dashboard.students.BehaviorLog
import com.bellatia.dashboard.students.ConsequenceRoster
import com.bellatia.dashboard.students.CultureMetric
import com.bellatia.dashboard.students.Student
import com.bellatia.dashboard.students.StudentData
import com.bellatia.dashboard.viewmodal.HomeActivityViewTeacherModal
import com.bellatia.network.NetworkResponseCallback
import com.bellatia.network.WebServiceUtil
import com.bellatia.util.DataBaseUtil
import com.bellatia.util.DialogUtils
import com.bellatia.util.Error
import com.bellatia.util.FontUtil
import com.bellatia.util.MyLog
import com.bellatia.util.SecurityUtil
import com.bellatia.util.Utility
import com.bellatia.util.processConsequenceRoster
import com.bellatia.util.processConsequenceRosterForGroup
import java.util.TreeMap

class ProfileFragment : Fragment() {

    companion object {
        /**
         * Compared case-insensitively with the culture metric type. On a match, amounts are shown
         * as the metric description followed by the amount, instead of the plain value.
         */
        private const val DOLLAR = "dollar"
    }

    private var showAddReferral: AppCompatButton? = null
    private lateinit var referralViewModel: ReferralViewModel
    private lateinit var homeActivityViewTeacherModal: HomeActivityViewTeacherModal
    private var securityUtil: SecurityUtil? = null
    private var profileTitle: String? = null
    private var txtProfileScreenTitle: AppCompatTextView? = null

    private var recycler_view_profile: RecyclerView? = null
    private lateinit var appContext: AppCompatActivity
    /**
     * Set in onViewCreated from whether the intent carries bundle_student_id. It picks the render
     * branch, decides whether behavior rows are added, and is passed to the adapter.
     */
    private var isStudent = false

    private var isSmartGroup = false
    /**
     * Holds the full name in student mode or the bundle title in group mode. The referral button
     * sends it to NegativeReferralFragment under the key "student_name".
     */
    private var name: String? = null
    /**
     * Assigned only in student mode, by getNegativeBehaviorList.
     */
    private lateinit var negativeBehaviorList: List<BehaviorLog>

    override fun onAttach(context: Context) {
        super.onAttach(context)
        appContext = this.context as AppCompatActivity
        // Scoped to the activity, so other fragments of the same activity get the same
        // ReferralViewModel instance. The teacher model below is scoped to this fragment only.
        referralViewModel = ViewModelProviders.of(activity!!).get(ReferralViewModel::class.java!!)
        homeActivityViewTeacherModal = ViewModelProviders.of(this).get(HomeActivityViewTeacherModal::class.java)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment would not receive onOptionsItemSelected.
        setHasOptionsMenu(true)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_student_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host must be a ProfileActivity; any other host makes this cast throw.
        val intent: Intent = (activity as ProfileActivity).getIntent()
        showAddReferral = view.findViewById<View>(R.id.showAddReferral) as AppCompatButton
        recycler_view_profile = view.findViewById<View>(R.id.recycler_view_profile) as RecyclerView
        txtProfileScreenTitle = (activity as ProfileActivity).findViewById<AppCompatTextView>(R.id.txt_profile_screen_title)
        val extras: Bundle? = intent.getExtras()
        var param = HashMap<String, String>()
        param.put("domain", DataBaseUtil.userDomain)
        FontUtil.setFontTungstenBook(
            requireView().findViewById(R.id.txt_profile_screen_title),
            FontUtil.getLargeTextSize()
        )
        // Without extras no request is made, so the list stays empty and the referral button stays
        // hidden.
        if (extras != null) {
            var url = ""
            // The student id is used as the path as it is, while a group id gets a "groupId/"
            // prefix. Only the student request asks for behaviorLogs in "related".
            if (extras!!.containsKey("bundle_student_id")) {
                isStudent = true
                val studentId = extras.getString("bundle_student_id", "")
                url = studentId
                param.put("related", "behaviorLogs,consequenceRosters,positivityRatio")
            } else {
                isStudent = false
                val groupId = extras.getString("bundle_group_id", "")
                url = "groupId/" + groupId
                isSmartGroup = extras.getBoolean("bundle_is_smart", false)
                param.put("related", "consequenceRosters,positivityRatio")
            }
            profileTitle = extras.getString("bundle_student_name", "")
            // This title is provisional; in student mode renderStudentProfile replaces it once the
            // response arrives.
            txtProfileScreenTitle?.setText(profileTitle!! + "'s Profile")
            getStudentProfile(url, param)
        }
        // The button stays hidden until renderStudentProfile finds negative logs and a school
        // referral type.
        showAddReferral?.visibility = View.GONE
        showAddReferral?.setOnClickListener {
            val fragment = NegativeReferralFragment()
            // Create a Bundle to hold arguments
            val bundle = Bundle()
            bundle.putString("student_name", name) // Pass the value with a key
            fragment.arguments = bundle

            val activity = activity as AppCompatActivity
            activity.replaceFragment(fragment, R.id.fragmentContainer)
        }

    }
    /**
     * Every menu item, including the up arrow, closes the host activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        (activity as ProfileActivity).finish()
        return super.onOptionsItemSelected(item)
    }

    private fun getStudentProfile(
        id: String,
        param: HashMap<String, String>
    ) {
        // The callback methods run when the request finishes. By then the fragment may be
        // detached, which is why the error paths check activity for null before showing a dialog.
        WebServiceUtil.getProfile((activity as ProfileActivity), id, param, object : NetworkResponseCallback {
            override fun onSuccess(result: String, isCache: Boolean) {
                MyLog.e(result)
                // A body that does not match StudentData makes Gson throw inside onSuccess, and
                // then nothing is rendered.
                val studentData = Gson().fromJson(result, StudentData::class.java)
                renderStudentProfile(studentData)
            }

            override fun onError(error: String) {
                MyLog.e(error)
                // Left before the answer came: there is no screen to show a dialog on.
                if (activity == null) return
                // The message depends on connectivity: with a connection it reports a generic
                // error, and without one it promises a later retry.
                if (Utility.isInternetAvailable()) {
                    DialogUtils.showDialog((activity as ProfileActivity), "Please try again", "We encountered an error. Please try again later.")
                } else {
                    DialogUtils.showDialog((activity as ProfileActivity), "Please try again", "We had a problem fetching the latest data. We will try again in a little bit.")
                }

            }

            override fun onInvalidResponse(error: Error) {
                MyLog.e("Error: " + error.message)
                if (activity == null) return
                // A 401 shows the session-expired popup only while the activity is not finishing.
                // Every other status code shows the error dialog.
                when (error.statusCode) {
                    401 -> {
                        if (!(activity as ProfileActivity).isFinishing) {
                            (activity as ProfileActivity).showSessionExpirePopop()
                        }

                    }
                    404 -> {
                        DialogUtils.showDialog((activity as ProfileActivity), "Please try again", "We encountered an error. Please try again later.")
                    }
                    205 -> {
                        DialogUtils.showDialog((activity as ProfileActivity), "Please try again", "We encountered an error. Please try again later.")
                    }
                    else -> {
                        DialogUtils.showDialog((activity as ProfileActivity), "Please try again", "We encountered an error. Please try again later.")
                    }

                }
            }

        }, false)
    }


    private fun renderStudentProfile(studentData: StudentData) {
        MyLog.e("renderStudentProfile")
        // An empty student list shows a toast and closes the screen. A null list does not take
        // this path.
        if (studentData.students != null && studentData.students.size <= 0) {
            Toast.makeText(activity as ProfileActivity, "Student not found", Toast.LENGTH_SHORT).show()
            (activity as ProfileActivity).finish()
            return
        }
        val arrayList = ArrayList<Any>()
        val rosterList = ArrayList<ConsequenceRoster>()
        var finalRosterList = ArrayList<ConsequenceRoster>()
        var behaviorList: List<Any>? = null
        val studentConsequenceRosterList = TreeMap<String, ConsequenceRoster>()
        var profileHeader: Header
        if (isStudent) {
            val student: Student = studentData.students.get(0)
            Session.getInstance().selectedStudent = student
            name = student.firstName + " " + student.lastName

            if (txtProfileScreenTitle != null)
                txtProfileScreenTitle?.text =
                    (if (student.firstName != null) student.firstName else if (student.lastName != null) student.lastName else "") + "'s Profile"
            val cultureMetric: CultureMetric? = student.cultureMetric
            // In dollar mode the text is description plus value. Otherwise it is value.toString(),
            // which in Kotlin yields the text "null" when the metric or its value is null.
            val cultureMetricText: String = if (DOLLAR.equals(cultureMetric?.type, ignoreCase = true))
                cultureMetric?.description + cultureMetric?.value
            else
                cultureMetric?.value.toString()

            // After the name, culture text, group and grade come the weekly, monthly and yearly
            // positive percentages. Then come three float arrays in the order positive, negative,
            // neutral. A missing period counts as zeros.
            profileHeader = Header(
                name, cultureMetricText, student.groupName ?: "", student.gradeOrdinal ?: "",
                calculatePositiveBehaviorPercent(
                    student.weeklyBehavior?.positiveCount ?: 0,
                    student.weeklyBehavior?.negativeCount ?: 0,
                    student.weeklyBehavior?.neutralCount ?: 0
                ),
                calculatePositiveBehaviorPercent(
                    student.monthlyBehavior?.positiveCount ?: 0,
                    student.monthlyBehavior?.negativeCount ?: 0,
                    student.monthlyBehavior?.neutralCount ?: 0
                ),
                calculatePositiveBehaviorPercent(
                    student.yearlyBehavior?.positiveCount ?: 0,
                    student.yearlyBehavior?.negativeCount ?: 0,
                    student.yearlyBehavior?.neutralCount ?: 0
                ),

                floatArrayOf(
                    student.weeklyBehavior?.positiveCount?.toFloat() ?: 0f,
                    student.weeklyBehavior?.negativeCount?.toFloat() ?: 0f,
                    student.weeklyBehavior?.neutralCount?.toFloat() ?: 0f
                ),
                floatArrayOf(
                    student.monthlyBehavior?.positiveCount?.toFloat() ?: 0f,
                    student.monthlyBehavior?.negativeCount?.toFloat() ?: 0f,
                    student.monthlyBehavior?.neutralCount?.toFloat() ?: 0f
                ),
                floatArrayOf(
                    student.yearlyBehavior?.positiveCount?.toFloat() ?: 0f,
                    student.yearlyBehavior?.negativeCount?.toFloat() ?: 0f,
                    student.yearlyBehavior?.neutralCount?.toFloat() ?: 0f
                )
            )
            // Given the student's rosters (an empty list when null) and the sorted map. The loop
            // below reads whatever the map holds afterwards, in key order.
            processConsequenceRoster(student.consequenceRosters ?: ArrayList(), studentConsequenceRosterList)

            for ((_, value) in studentConsequenceRosterList) {
                // Copies only flagColor, consequenceName and reason into new objects.
                val consequenceRoster = ConsequenceRoster()
                consequenceRoster.flagColor = value.flagColor
                consequenceRoster.consequenceName = value.consequenceName
                consequenceRoster.reason = value.reason

                rosterList.add(consequenceRoster)
            }

            finalRosterList!!.addAll(rosterList!!)
            // Returns date strings and BehaviorLog objects interleaved. The negative filter below
            // skips the strings.
            behaviorList = createBehaviorList(student)
            negativeBehaviorList = getNegativeBehaviorList(behaviorList!!)
            // Reads the current school from the local database. When its referral list is null or
            // empty the button stays hidden even if negative logs exist.
            val currentSchool = homeActivityViewTeacherModal?.appRepository?.dbInstance?.schoolListDataDao!!.getCurrentSchool()
            val size = currentSchool.referral?.size ?: 0
            if (negativeBehaviorList!!.size > 0 && size > 0) {
                showAddReferral?.text = "Add " + currentSchool.referral!!.get(0).description
                handleAddReferralButtonState(true)
                // postValue hands the list to the main thread, so observers of the shared
                // ReferralViewModel get it after this method returns.
                referralViewModel!!.referralBehviourLiveData.postValue(negativeBehaviorList)
            } else {
                handleAddReferralButtonState(false)
            }

        } else {
            // Group totals are summed across all members, period by period.
            var weeklyPositive = 0
            var weeklyNegative = 0
            var weeklyNeutral = 0
            var monthlyPositive = 0
            var monthlyNegative = 0
            var monthlyNeutral = 0
            var yearlyPositive = 0
            var yearlyNegative = 0
            var yearlyNeutral = 0
            // A group has no member name of its own, so the title taken from the bundle is used.
            name = profileTitle
            // Keyed like studentConsequenceRosterList, so a later write to the same key replaces
            // the earlier entry.
            val labelledRosterMap: MutableMap<String, ConsequenceRoster> = TreeMap()

            for (student in studentData.students) {
                weeklyPositive += student.weeklyBehavior?.positiveCount ?: 0
                weeklyNegative += student.weeklyBehavior?.negativeCount ?: 0
                weeklyNeutral += student.weeklyBehavior?.neutralCount ?: 0
                monthlyPositive += student.monthlyBehavior?.positiveCount ?: 0
                monthlyNegative += student.monthlyBehavior?.negativeCount ?: 0
                monthlyNeutral += student.monthlyBehavior?.neutralCount ?: 0
                yearlyPositive += student.yearlyBehavior?.positiveCount ?: 0
                yearlyNegative += student.yearlyBehavior?.negativeCount ?: 0
                yearlyNeutral += student.yearlyBehavior?.neutralCount ?: 0
                processConsequenceRoster(
                    student.consequenceRosters ?: ArrayList(),
                    studentConsequenceRosterList!!
                )
                val consequenceRosters: ArrayList<ConsequenceRoster>? = student.consequenceRosters
                val processConsequenceRosterForGroup = processConsequenceRosterForGroup(consequenceRosters ?: ArrayList())

                // studentConsequenceRosterList is not cleared between students, so it also holds
                // entries added for earlier members. Each pass relabels every entry with the
                // current student's name. After the loop, each key in labelledRosterMap carries
                // the label of the last student processed.
                for ((key, value) in studentConsequenceRosterList!!) {
                    val consequenceRoster = ConsequenceRoster()
                    consequenceRoster.flagColor = value.flagColor
                    consequenceRoster.consequenceName = student?.firstName + " " + student?.lastName + " - " + value.consequenceName

                    labelledRosterMap[key] = consequenceRoster
                }

                // Rows that are actually displayed come from processConsequenceRosterForGroup.
                // Each one is prefixed with "First Last - " for the student it belongs to.
                for ((_, value) in processConsequenceRosterForGroup) {
                    val consequenceRoster = ConsequenceRoster()
                    consequenceRoster.consequenceName = student?.firstName + " " + student?.lastName + " - " + value.consequenceName
                    consequenceRoster.flagColor = value.flagColor
                    finalRosterList.add(consequenceRoster)
                }
            }
            // Reversing after all students are processed puts the last student's entries first.
            finalRosterList.reverse()
            for ((_, value) in labelledRosterMap) {
                rosterList.add(value)
            }

            // Percentages come from summed counts, not from averages of each member's percentage.
            // For example, 3 positive and 1 negative plus 0 positive and 4 negative gives 3*100/8
            // = 37.
            val weeklyPercent = calculatePositiveBehaviorPercent(weeklyPositive, weeklyNegative, weeklyNeutral)
            val monthlyPercent = calculatePositiveBehaviorPercent(monthlyPositive, monthlyNegative, monthlyNeutral)
            val yearlyPercent = calculatePositiveBehaviorPercent(yearlyPositive, yearlyNegative, yearlyNeutral)

            val weeklyData = floatArrayOf(
                weeklyPositive.toFloat(), weeklyNegative.toFloat(), weeklyNeutral.toFloat()
            )
            val monthlyData = floatArrayOf(
                monthlyPositive.toFloat(),
                monthlyNegative.toFloat(),
                monthlyNeutral.toFloat()
            )
            val yearlyData = floatArrayOf(
                yearlyPositive.toFloat(),
                yearlyNegative.toFloat(),
                yearlyNeutral.toFloat()
            )
            // A group header has no culture text or grade and shows "Group" where a student shows
            // a group name.
            profileHeader = Header(name, "", "Group", "", weeklyPercent, monthlyPercent, yearlyPercent, weeklyData, monthlyData, yearlyData)
        }



        // Uses the fragment's view, so the call receives null when the view has been destroyed.
        FontUtil.setFontTungstenBook(view?.findViewById<View>(R.id.txt_title), FontUtil.getLargeTextSize())
        arrayList.add(profileHeader)
        // rosterList only decides whether the section appears and supplies the header's flag
        // colors. The rows shown come from finalRosterList. In student mode both lists hold the
        // same entries.
        if (rosterList != null && rosterList.size > 0) {
            arrayList.add(Title("NOTIFICATIONS"))
            arrayList.addAll(finalRosterList!!)
            profileHeader.flagColorList = rosterList.map { it.flagColor }
        }
        // Behavior rows are added only for a single student, because a group request does not
        // fetch behaviorLogs.
        if (isStudent && behaviorList != null && behaviorList.size > 0) {
            arrayList.add(Title("BEHAVIORS"))
            arrayList.addAll(behaviorList!!)
        }
        // The response can arrive after the fragment is detached. In that case no adapter is set.
        if (activity != null) {
            val adapter = ProfileRecyclerAdapter(activity!!, arrayList, isStudent)
            recycler_view_profile?.adapter = adapter
            recycler_view_profile?.layoutManager = LinearLayoutManager(activity!!)
        }
    }

    private fun handleAddReferralButtonState(flag: Boolean) {
        if (flag) {
            showAddReferral?.visibility = View.VISIBLE
        } else {
            showAddReferral?.visibility = View.GONE
        }
    }

    /**
     * Keeps BehaviorLog entries whose positivityType is "negative" and whose incidentType is
     * empty, skipping the date strings mixed into the list. It also stores the result in the
     * negativeBehaviorList field.
     */
    private fun getNegativeBehaviorList(behaviorList: List<Any>): List<BehaviorLog> {
        negativeBehaviorList = ArrayList()
        var i = 0
        val size = behaviorList.size
        while (i < size) {
            if (behaviorList[i] is BehaviorLog) {
                val behaviorLog: BehaviorLog = behaviorList[i] as BehaviorLog
                if (behaviorLog.positivityType.equals("negative") && behaviorLog.incidentType.equals("")
                ) {
                    // For user role id "5", a log is kept only when its staffId equals the current
                    // user id. Other roles keep every qualifying log.
                    if (DataBaseUtil.userRoleId.equals("5")) {
                        if (behaviorLog.staffId == DataBaseUtil.userId)
                            (negativeBehaviorList as ArrayList<BehaviorLog>).add(behaviorLog)
                    } else
                        (negativeBehaviorList as ArrayList<BehaviorLog>).add(behaviorLog)
                }
            }
            i++
        }
        return negativeBehaviorList!!
    }

    /**
     * Merges items that share a consequenceId, compared case-insensitively. The first occurrence
     * is kept, later reasons are folded into it, and updateReasonCount is called once per merge.
     * ArrayList.clone is shallow, so the kept items are the caller's own objects and their reason
     * fields are changed in place.
     */
    private fun processRoster(consequenceRosterList: ArrayList<ConsequenceRoster>): ArrayList<ConsequenceRoster> {
        val cloneList = consequenceRosterList.clone()
        val tempList = ArrayList<ConsequenceRoster>()
        var consequenceRoster: ConsequenceRoster? = null
        for (item in cloneList as ArrayList<ConsequenceRoster>) {
            if (tempList.isEmpty()) {
                tempList.add(item)
                continue
            }
            val consequenceId = item.consequenceId
            consequenceRoster = getConsequenceRosterFromId(consequenceId, tempList)
            if (consequenceRoster != null) {
                consequenceRoster.reason = getUpdatedReson(item.reason, consequenceRoster.reason)
                consequenceRoster.updateReasonCount()
            } else {
                tempList.add(item)
            }
        }
        return tempList
    }


    /**
     * Joins two reasons with the new one first. For example, "late" then "absent" gives "late,
     * absent". Reasons that are equal ignoring case collapse to the new one, and an empty side
     * returns the other side.
     */
    private fun getUpdatedReson(item: String, reason: String): String {
        if (TextUtils.isEmpty(item) && TextUtils.isEmpty(reason)) return ""
        if (TextUtils.isEmpty(item)) return reason
        if (TextUtils.isEmpty(reason)) return item

        if (!item.equals(reason, ignoreCase = true)) {
            return item + ", " + reason
        } else {
            return item
        }
    }

    /**
     * Linear search that returns the first item whose consequenceId matches ignoring case, or
     * null.
     */
    private fun getConsequenceRosterFromId(
        id: String, consequenceRosterList: ArrayList<ConsequenceRoster>
    ): ConsequenceRoster? {
        for (item in consequenceRosterList) {
            if (item.consequenceId.equals(id, ignoreCase = true)) {
                return item
            }
        }
        return null
    }

    /**
     * Groups reasons by consequenceName, joining them with a comma and no space. For example, two
     * rosters with the same name and reasons "a" and "b" give "a,b".
     */
    private fun createConsequenceRoaster(consequenceRosterList: List<ConsequenceRoster>): Map<String, String> {
        val map = HashMap<String, String>()
        for (i in consequenceRosterList.indices) {
            if (map.containsKey(consequenceRosterList[i].consequenceName)) {
                map[consequenceRosterList[i].consequenceName] =
                    map[consequenceRosterList[i].consequenceName] + "," + consequenceRosterList[i].reason
            } else {
                map[consequenceRosterList[i].consequenceName] = consequenceRosterList[i].reason
            }
        }
        return map
    }

    /**
     * Builds rows of one date string followed by that day's logs, with days in descending string
     * order. Each log's value field is set along the way.
     */
    private fun createBehaviorList(student: Student): List<Any> {
        val behaviorList = student.behaviorLogs
        behaviorList?.sorted()
        val behaviorLogsByDate: MutableMap<String, MutableList<BehaviorLog>> = TreeMap<String, MutableList<BehaviorLog>>()
        for (i in behaviorList!!.indices) {
            val type = student.cultureMetric
            val item = behaviorList[i]
            // In dollar mode the value is description plus dollarValue, or empty when there is no
            // dollarValue. Otherwise the value is meritValue. These writes change the student's
            // own log objects.
            if (DOLLAR.equals(type?.type, ignoreCase = true)) {
                if (TextUtils.isEmpty(item.dollarValue)) {
                    item.value = ""
                } else {
                    item.value = type?.description + item.dollarValue
                }
            } else {
                item.value = item.meritValue
            }
            val assignOnDate = item.assignedOn
            // First token of the date-time string is the date used for grouping
            val date = assignOnDate.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            if (behaviorLogsByDate.containsKey(date[0])) {
                behaviorLogsByDate[date[0]] = prepareList(behaviorLogsByDate[date[0]]!!, item!!)
            } else {
                behaviorLogsByDate[date[0]] = java.util.ArrayList(listOf(item))
            }
        }
        // The TreeMap orders keys as strings ascending, so reversing them lists the latest day
        // first.
        val keys: ArrayList<String> = ArrayList(behaviorLogsByDate.keys)
        keys.reverse()
        val behaviorRows = ArrayList<Any>()
        for (i in keys!!.indices) {
            behaviorRows.add(keys[i])
            val data = behaviorLogsByDate[keys[i]]
            // Reverses the day's list in place, so logs added later to that day are shown first.
            data!!.reverse()
            for (j in data!!.indices) {
                behaviorRows.add(data!![j])
            }
        }
        return behaviorRows
    }

    private fun prepareList(
        behaviorList: MutableList<BehaviorLog>,
        newItem: BehaviorLog
    ): MutableList<BehaviorLog> {
        behaviorList!!.add(newItem)
        return behaviorList
    }


    /**
     * Returns the whole-number share of positive behaviors. For example, 2 positive, 1 negative
     * and 0 neutral gives 200/3 = 66. A zero total throws ArithmeticException, which is caught,
     * and the method returns 0.
     */
    private fun calculatePositiveBehaviorPercent(
        positive: Int,
        negative: Int,
        neutral: Int
    ): Int {
        val totalCount = calculateBehaviorTotal(positive, negative, neutral)
        try {
            return positive * 100 / totalCount
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return 0
    }

    private fun calculateBehaviorTotal(positive: Int, negative: Int, neutral: Int): Int {
        return positive + negative + neutral
    }


}
