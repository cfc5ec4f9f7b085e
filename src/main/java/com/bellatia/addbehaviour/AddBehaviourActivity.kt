/*
 * Lets a teacher pick behaviours from the current school's list for one student, several students
 * or a group, add a note, and send them to the server. On success it recolours and rescores the
 * affected students in the local database and returns the outcome to the caller as an activity
 * result. Intent extras decide who is targeted. An Otto bus subscription receives the adapter's
 * OttoSelectedBehaviourCountWrapper events and relabels the submit button. When the chat icon is
 * allowed, onCreate also requests the parent user list; its LiveData response refreshes the chat
 * rows in the DB and swaps the progress bar for the chat or sync icon. A referral result from the
 * profile screen is forwarded to the caller in place of a behaviour result.
 */
package com.bellatia.addbehaviour

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import android.content.Intent
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bellatia.R
import com.bellatia.constants.Constants
import com.bellatia.dashboard.BaseActivity
import com.bellatia.dashboard.BusProvider
import com.bellatia.dashboard.Session
import com.bellatia.dashboard.school.Behavior
import com.bellatia.dashboard.school.Behavior_
import com.bellatia.dashboard.school.UpdateStudentInfo
import com.bellatia.dashboard.viewmodal.HomeActivityViewTeacherModal
import com.bellatia.firebasechat.ConversationConnectionEntity
import com.bellatia.network.NetworkResponseCallback
import com.bellatia.network.TaskState
import com.bellatia.network.TaskStatus
import com.bellatia.network.WebServiceUtil
import com.bellatia.profile.ProfileActivity
import com.bellatia.util.BaseDialogListener
import com.bellatia.util.DataBaseUtil
import com.bellatia.util.DialogUtils
import com.bellatia.util.Error
import com.bellatia.util.FontUtil
import com.bellatia.util.MyLog
import com.bellatia.util.NavigationUtil
import com.bellatia.util.Utility
import com.bellatia.util.notifyUserWithLog
import com.bellatia.util.rotateAnImageView
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_add_behaviour.*
import org.json.JSONObject

/**
 * Implements View.OnClickListener itself, so the profile icon, chat icon and submit button all
 * land in onClick.
 */
class AddBehaviourActivity : BaseActivity(), View.OnClickListener {
    /**
     * Intent extra keys that callers set and onCreate reads. The smart-group flag is read under
     * the literal "bundle_is_smart" instead.
     */
    companion object {
        val SELECTED_STUDENTS_IDS = "Selected_student_ids"
        val SELECTED_STUDENT_NAME = "selectedStudentName"
        val SELECTED_STUDENT_FIRST_NAME = "selectedStudentFirstName"
        val SELECTED_SCHOOL_ID = "SelectedSchoolId"
        val IS_GROUP = "isGroup"
        val SELECTED_GROUP_ID = "SelectedGroupId"
        val SHALL_SHOW_CHAT_ICON = "shall_show_chat_icon"
    }

    /**
     * Both view models are created lazily on first access and scoped to this activity through
     * ViewModelProviders.
     */
    private val addBehaviorActivityViewModal: AddBehaviorActivityViewModal by lazy {
        ViewModelProviders.of(this).get(AddBehaviorActivityViewModal::class.java)
    }
    private val homeActivityViewTeacherModal: HomeActivityViewTeacherModal by lazy {
        ViewModelProviders.of(this).get(HomeActivityViewTeacherModal::class.java)
    }

    /**
     * Stays null when the school has no behaviours or no current school, so later code reaches it
     * only through null checks or !! after a successful post.
     */
    private var behaviourListAdapter: BehaviourListAdapter? = null
    private var selectedStudentName: String? = null
    private var studentFirstName: String? = null
    /**
     * Comma-separated student ids; a comma means more than one student. onCreate dereferences the
     * extra with !!, so callers must always supply SELECTED_STUDENTS_IDS.
     */
    private var studentIds: String? = ""
    private var selectedStudentsGroupId: String? = null
    private var selectedSchoolId: String? = null
    private var isGroup = false
    private var isSmartGroup = false
    /**
     * Filled in postData's success callback before updateDB runs. Both updateDB and the
     * teacher-role LOADED observer put it into the result intent.
     */
    var addedBehaviourInfoDetail: AddedBehaviourInfo? = null
    private var shallShowChatIcon = false
    /**
     * Holds the server message when the user-list response has its error flag set, and is handed
     * to whichever chat screen onClick opens.
     */
    private var errorMsg = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_behaviour)
        setUpMyToolBar()
        setFonts()

        studentIds = intent.getStringExtra(SELECTED_STUDENTS_IDS)
        // More than one id, e.g. "12,15", triggers a menu rebuild. onCreateOptionsMenu inflates
        // nothing, so this only re-runs that callback.
        if (studentIds!!.contains(",")) {
            invalidateOptionsMenu()
        }

        selectedStudentName = intent.getStringExtra(SELECTED_STUDENT_NAME)
        studentFirstName = intent.getStringExtra(SELECTED_STUDENT_FIRST_NAME)
        selectedStudentsGroupId = intent.getStringExtra(SELECTED_GROUP_ID)
        selectedSchoolId = intent.getStringExtra(SELECTED_SCHOOL_ID)
        isGroup = intent.getBooleanExtra(IS_GROUP, false)
        isSmartGroup = intent.getBooleanExtra("bundle_is_smart", false)
        shallShowChatIcon = intent.getBooleanExtra(SHALL_SHOW_CHAT_ICON, false)

        // A group has no single profile to open, so the profile icon is hidden.
        if (isGroup) {
            val actionProfileAddBehavor =
                findViewById<AppCompatImageView>(R.id.action_profile_add_behavor)
            actionProfileAddBehavor?.visibility = View.GONE
        }

        // The progress bar is shown only when the chat icon is allowed and chatting is enabled,
        // matching the case in which getUserList is called below. hideProgressBar later swaps it
        // for the chat icon; in every other case both stay hidden.
        if (shallShowChatIcon) {
            if (DataBaseUtil.getCanChatState()) {
                action_show_chat.visibility = View.GONE
                progress_bar.visibility = View.VISIBLE
            } else {
                progress_bar.visibility = View.GONE
                action_show_chat.visibility = View.GONE
            }
        } else {
            action_show_chat.visibility = View.GONE
            progress_bar.visibility = View.GONE
        }

        // Without a student name, the title, profile icon and progress bar are hidden.
        // isMultipleStudents then also reports true.
        if (selectedStudentName == null) {
            txt_behavior_screen_title?.visibility = View.GONE
            action_profile_add_behavor?.visibility = View.GONE
            progress_bar?.visibility = View.GONE
        } else {
            txt_behavior_screen_title?.text = selectedStudentName
            setTitle(selectedStudentName!!, txt_behavior_screen_title)
            Session.getInstance()?.setGroupName(selectedStudentName)
        }
        // Registration lets setSelectedBehaviourCount receive the adapter's count events;
        // onDestroy unregisters.
        BusProvider.getInstance().register(this)

        // The behaviour grid is built first. The user list is requested only under the same three
        // conditions that made the progress bar visible, so the response has a bar to hide.
        getBehaviour()
        if (selectedStudentName != null) {
            if (shallShowChatIcon) {
                if (DataBaseUtil.getCanChatState())
                    getUserList()
            }
        }
        setOnClickListener()
        observeStudentApiResponseLiveData()
    }

    /**
     * Sends the user-list request with a domain header plus either the group id (group with chat
     * icon) or the comma-separated student ids. The reply arrives through
     * fetchStudentParentsRoleLiveData, handled in observeStudentApiResponseLiveData.
     */
    private fun getUserList() {
        val domain = DataBaseUtil.getUserDomain()
        val headers = HashMap<String, String>()
        headers["domain"] = domain
        if (isGroup && shallShowChatIcon) {
            headers["group_id"] = selectedStudentsGroupId.toString()
        } else {
            headers["student_id"] = studentIds.toString()
        }

        addBehaviorActivityViewModal.getUserList(headers)
    }

    /**
     * True for a group, or when the student name is null or empty. The adapter receives this flag
     * in getBehaviour.
     */
    private fun isMultipleStudents(): Boolean {
        if (isGroup) {
            return true
        } else return TextUtils.isEmpty(selectedStudentName)
    }

    /**
     * Handles the user-list reply. LOADED and FAILED both hide the progress bar first. A JSON body
     * with "error": true only stores its message for the chat screens. Otherwise it starts
     * watching the connection state, deletes the old parent rows before saving the new list so
     * stale parents do not remain, and keeps the parsed response in Session. FAILED shows the task
     * message, or a generic text when that message is empty.
     */
    private fun observeStudentApiResponseLiveData() {
        addBehaviorActivityViewModal.fetchStudentParentsRoleLiveData.observe(this,
            Observer { taskStatus ->
                when (taskStatus?.taskState) {
                    TaskState.LOADED -> {
                        hideProgressBar()
                        val strResponse: String = taskStatus.response as String
                        val jsonObject = JSONObject(strResponse)
                        val isError: Boolean = jsonObject.optBoolean("error")
                        if (isError) {
                            errorMsg = JSONObject(strResponse).optString("message")
                        } else {
                            observerSyncLiveData()
                            val listingResponse = Gson().fromJson(
                                taskStatus.response,
                                UserListingResponse::class.java
                            )
                            addBehaviorActivityViewModal.deleteParentData()
                            addBehaviorActivityViewModal.saveParentsForChatToDB(listingResponse.userlist)
                            Session.getInstance()?.setUserListDetail(listingResponse)
                        }
                    }
                    TaskState.FAILED -> {
                        hideProgressBar()
                        if (TextUtils.isEmpty(taskStatus.msg)) {
                            DialogUtils.showDialog(
                                this@AddBehaviourActivity,
                                "Error!",
                                "We encountered an error. Please try again later."
                            )
                        } else {
                            DialogUtils.showDialog(this@AddBehaviourActivity, "Error!", taskStatus.msg)
                        }
                    }
                    TaskState.SESSION_EXPIRED -> {
                        showSessionExpirePopop()
                    }
                }
            })

        // Watches the teacher-role refresh. LOADING shows a blocking loader. LOADED dismisses it,
        // attaches addedBehaviourInfoDetail to the result and closes the screen. Any other state
        // is ignored.
        homeActivityViewTeacherModal.fetchStudentTeacherRoleLiveData.observe(this,
            Observer<TaskStatus> {
                if (it != null) {
                    when (it.taskState) {
                        TaskState.LOADING -> {
                            Utility.showLoader(this, "Refreshing data...")
                        }
                        TaskState.LOADED -> {
                            Utility.dismissLoader()
                            intent.putExtra("key_added_behaviour_info", addedBehaviourInfoDetail)
                            setResult(Activity.RESULT_OK, intent)
                            MyLog.e("onSuccess : Fresh students data dumped to DB")
                            finish()
                        }
                        TaskState.SESSION_EXPIRED -> {
                            showSessionExpirePopop()
                        }
                    }
                }
            })
    }

    /**
     * Shows a session-expired dialog whose positive button clears all stored preferences, opens
     * the role screen and closes this one. The negative button does nothing.
     */
    fun showSessionExpirePopop() {
        DialogUtils.showDialog(
            this@AddBehaviourActivity,
            getString(R.string.kickboard_pop_title),
            "Session Expired! Please login again.", object : BaseDialogListener {
                override fun onPositiveButtonPressed(data: Any?) {
                    Utility.deleteAllPreference()
                    NavigationUtil.openRoleActivity(this@AddBehaviourActivity)
                    finish()
                }

                override fun onNegativeButtonPressed() {

                }
            }, false
        )
    }

    /**
     * Observes the stored conversation-connection row. When enabled, the sync icon stops animating
     * and is hidden, and the chat icon is shown. When disabled, the chat icon is hidden and the
     * sync icon is shown spinning. Null rows change nothing.
     */
    private fun observerSyncLiveData() {
        homeActivityViewTeacherModal.getAppRepository().getDBInstance().getConversationConnectionDao()
            .getData().observe(this, Observer<ConversationConnectionEntity> {
                if (it != null) {
                    notifyUserWithLog(
                        this@AddBehaviourActivity,
                        "inside observe AddBehaviorActivity = ${it.isEnabled}",
                        "ConversationConnectionWorker it.isEnabled"
                    )
                    if (it.isEnabled) {
                        syncIconAddBehaviorActivity?.visibility = View.GONE
                        syncIconAddBehaviorActivity.animation = null
                        action_show_chat?.visibility = View.VISIBLE
                        notifyUserWithLog(
                            this@AddBehaviourActivity,
                            "inside Handler().postDelayed",
                            "ConversationConnectionWorker it.isEnabled"
                        )
                    } else {
                        action_show_chat?.visibility = View.GONE
                        syncIconAddBehaviorActivity?.visibility = View.VISIBLE
                        this@AddBehaviourActivity.rotateAnImageView(
                            syncIconAddBehaviorActivity
                        )
                    }
                }
            })
    }

    /**
     * Installs the layout toolbar as the action bar with an up arrow; onOptionsItemSelected maps
     * that arrow to finish.
     */
    private fun setUpMyToolBar() {
        val toolbar = findViewById(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar!!
        actionBar.elevation = 0f
        actionBar.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * In either chat state, a visible progress bar is hidden and the chat icon is shown in its
     * place. If the bar is already gone, nothing changes.
     */
    private fun hideProgressBar() {
        if (DataBaseUtil.getCanChatState()) {
            if (findViewById<ProgressBar>(R.id.progress_bar) != null) {
                if (findViewById<ProgressBar>(R.id.progress_bar).visibility == View.VISIBLE) {
                    findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                    action_show_chat.visibility = View.VISIBLE
                }
            }
        } else {
            if (findViewById<ProgressBar>(R.id.progress_bar) != null) {
                if (findViewById<ProgressBar>(R.id.progress_bar).visibility == View.VISIBLE) {
                    findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                    action_show_chat.visibility = View.VISIBLE
                }
            }
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            // The up arrow closes the screen through the overridden finish, so the exit animation
            // plays.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setOnClickListener() {
        findViewById<AppCompatImageView>(R.id.action_profile_add_behavor).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.action_show_chat).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.addBehaviourButton).setOnClickListener(this)
    }

    /**
     * Builds the behaviour grid from the current school in Session. With no school, a dialog is
     * shown whose OK button closes the screen. With an empty behaviour list, no adapter is
     * created, so no count events or selections follow.
     */
    private fun getBehaviour() {
        val school = Session.getInstance()?.currentSchool

        if (school == null) {
            DialogUtils.showDialog(
                this,
                "Sorry!",
                "Something went wrong. Please retry!", object : BaseDialogListener {
                    override fun onPositiveButtonPressed(data: Any?) {
                        finish()
                    }

                    override fun onNegativeButtonPressed() {

                    }
                })
            return
        }
        val behaviors = school.behaviors
        //If list is empty, do nothing
        if (behaviors.isEmpty()) {
            return
        }
        val behaviorList = behaviors.clone() as ArrayList<Behavior>
        val isMultipleStudents = isMultipleStudents()

        behaviourListAdapter = BehaviourListAdapter(this, behaviorList,isMultipleStudents)
        // The grid has 3 spans per row, and the adapter's getColSpan decides how many of those 3
        // each position takes.
        val gridLayoutManager = GridLayoutManager(this, 3)

        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return behaviourListAdapter!!.getColSpan(position)
            }
        }
        behaviourList?.layoutManager = gridLayoutManager
        behaviourList?.adapter = behaviourListAdapter

    }

    /**
     * Applies the same typeface to the title, label, note field and button, with sizes from
     * FontUtil's large, medium and small presets.
     */
    override fun setFonts() {
        FontUtil.setFontTungstenMedium(
            txt_behavior_screen_title,
            FontUtil.getLargeTextSize()
        )
        FontUtil.setFontTungstenMedium(addBehavorsLabel, FontUtil.getMediumTextSize())
        FontUtil.setFontTungstenMedium(editTextAddNote, FontUtil.getSmallTextSize())
        FontUtil.setFontTungstenMedium(addBehaviourButton, FontUtil.getLargeTextSize())
    }

    /**
     * Returns true without inflating anything, so the toolbar keeps an empty options menu.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        return true
    }

    /**
     * Receives selection updates over the Otto bus. A max-limit event only shows the limit dialog
     * and leaves the button as it was. Otherwise the count drives the label: 0 gives "Add
     * Behaviors" and hides the bottom bar, 1 gives "Add 1 Behavior", and 3 gives "Add 3
     * Behaviors".
     */
    @Subscribe
    fun setSelectedBehaviourCount(ottoSelectedBehaviourCountWrapper: BehaviourListAdapter.OttoSelectedBehaviourCountWrapper) {
        if (ottoSelectedBehaviourCountWrapper.isShowMaxLimitDialog) {
            DialogUtils.showDialog(this,
                getString(R.string.behavior_limit_title),
                getString(R.string.behavior_limit_msg),
                getString(R.string.label_ok),
                null,
                null)
        } else {
            val behviorCount = ottoSelectedBehaviourCountWrapper.behaviourCount
            if (behviorCount == 0) {
                addBehaviourButton?.text = "Add Behaviors"
                layoutAssignBehaviourBottom?.visibility = View.GONE
            } else if (behviorCount > 1) {
                addBehaviourButton?.text = "Add ${behviorCount} Behaviors"
                addBehaviourButton?.visibility = View.VISIBLE
                layoutAssignBehaviourBottom?.visibility = View.VISIBLE
            } else {
                addBehaviourButton?.text = "Add ${behviorCount} Behavior"
                addBehaviourButton?.visibility = View.VISIBLE
                layoutAssignBehaviourBottom?.visibility = View.VISIBLE
            }

        }
    }

    /**
     * Pairs with the register call in onCreate, so the bus holds no reference to a destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        BusProvider.getInstance().unregister(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Opens the profile with the group id and smart flag, or with the student ids. The
            // name and first name are passed in both cases. onActivityResult picks up the result
            // under REQUEST_CODE_REFERRAL.
            R.id.action_profile_add_behavor -> {

                val intent = Intent(this, ProfileActivity::class.java)
                if (isGroup) {
                    intent.putExtra("bundle_group_id", selectedStudentsGroupId)
                    intent.putExtra("bundle_is_smart", isSmartGroup)
                } else {
                    intent.putExtra("bundle_student_id", studentIds)
                }
                intent.putExtra("bundle_student_name", selectedStudentName)
                intent.putExtra("bundle_student_first_name", studentFirstName)
                startActivityForResult(intent, Constants.REQUEST_CODE_REFERRAL)
                overridePendingTransition(R.anim.bottom_in_animation, R.anim.zero)
            }
            // Posts only when the internet is available, then hides the soft keyboard from
            // whichever view has focus. Without a connection, only the no-internet dialog is
            // shown.
            R.id.addBehaviourButton -> {
                if (Utility.isInternetAvailable()) {
                    postData()

                    currentFocus?.let { focusedView ->
                        val inputManager =
                            getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                        inputManager?.hideSoftInputFromWindow(focusedView.windowToken, 0)
                    }
                } else {
                    DialogUtils.internetNotAvailableDialog(this)
                }
            }
            // A group with the chat icon goes to the add-member chat screen, titled with the
            // current screen title. Any other case opens the chat screen. Both receive errorMsg
            // from the user-list reply.
            R.id.action_show_chat -> {
                if (isGroup && shallShowChatIcon) {
                    NavigationUtil.openAddMembertoChatActivity(
                        this,
                        txt_behavior_screen_title.text.toString(),
                        errorMsg
                    )
                } else {
                    NavigationUtil.openChatActivity(this, true, errorMsg, false)
                }
            }
        }
    }


    /**
     * Collects the adapter's selected behaviours and the trimmed note into an AddBehavior body and
     * sends it with a domain header. Any exception while building or sending is only printed, and
     * no dialog appears.
     */
    private fun postData() {
        try {
            val selectedBehaviourList = behaviourListAdapter?.selectedBehaviourList
            val headers = HashMap<String, String>()
            val domain = DataBaseUtil.getUserDomain()
            var strAddNoteValue = editTextAddNote?.text.toString()
            // Trims the note with the same cut-off as Java's String.trim, treating every character
            // at or below a space as blank. Example: "  hi \n" moves startIndex to 2 and endIndex
            // from 5 to 3, giving "hi". An all-blank or empty note ends with startIndex past
            // endIndex and yields "".
            var startIndex = 0
            var endIndex = strAddNoteValue?.length?.minus(1)
            var isEmptyChar = true
            while (startIndex <= endIndex!!) {
                val index =
                    if (isEmptyChar) startIndex else endIndex
                if (isEmptyChar) {
                    if (strAddNoteValue?.get(index)!! > ' ') {
                        isEmptyChar = false
                    } else {
                        ++startIndex
                    }
                } else {
                    if (strAddNoteValue?.get(index)!! > ' ') {
                        break
                    } else {
                        --endIndex;
                    }
                }
            }
            strAddNoteValue = strAddNoteValue?.subSequence(startIndex, endIndex + 1).toString()
            headers["domain"] = domain
            val addBehavior = AddBehavior()
            addBehavior.behaviors = selectedBehaviourList
            addBehavior.comments = strAddNoteValue
            addBehavior.group = selectedStudentsGroupId
            addBehavior.school = selectedSchoolId
            addBehavior.students = studentIds
            // The fixed type "behaviors" goes into the JSON body that getAddBehaviourJson builds
            // with Gson.
            addBehavior.type = "behaviors"
            val networkResponseCallback = object : NetworkResponseCallback {
                // Parses the reply, builds the result info from the school, the student ids (null
                // becomes "") and the undo operation id, then fills in its descriptions. The
                // descriptions must be filled before updateDB, because updateDB wraps this same
                // object into the result and closes the screen. A parse failure is only printed,
                // and the screen stays open.
                override fun onSuccess(response: String, fromCache: Boolean) {
                    try {
                        val addBehaviorResponse = Gson().fromJson<AddBehaviorResponse>(
                            response,
                            object : TypeToken<AddBehaviorResponse>() {}.type
                        )
                        addedBehaviourInfoDetail = AddedBehaviourInfo(
                            selectedSchoolId ?: "",
                            studentIds ?: "",
                            addBehaviorResponse.undoOperationid
                        )

                        updateAddedBehaviourInfoDetail(addedBehaviourInfoDetail!!)
                        updateDB(addBehaviorResponse)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    MyLog.e("onSuccess : Behavior assigned")
                }

                // A transport error leaves the screen open with a retry dialog, so the selection
                // and note are kept.
                override fun onError(error: String) {
                    MyLog.e("onError :$error")
                    DialogUtils.showDialog(
                        this@AddBehaviourActivity,
                        "Please try again",
                        "We encountered an error. Please try again later."
                    )
                }

                override fun onInvalidResponse(error: Error) {
                    MyLog.e("Invalid :" + error.message)
                    when (error.statusCode) {
                        // A 401 shows the session-expired dialog unless the screen is already
                        // closing; every other code shows the error dialog.
                        401 -> {
                            if (!this@AddBehaviourActivity.isFinishing)
                                showSessionExpirePopop()
                        }
                        else -> {
                            DialogUtils.showDialog(
                                this@AddBehaviourActivity,
                                "Please try again",
                                "We encountered an error. Please try again later."
                            )
                        }
                    }
                }
            }

            val jsonString = getAddBehaviourJson(addBehavior)
            val progressText = getString(R.string.assigning_behaviour)
            WebServiceUtil.assignBehaviour(
                this,
                headers,
                networkResponseCallback,
                jsonString,
                progressText
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Updates each targeted student locally and then returns the result. It returns early, without
     * closing the screen, when there is no adapter or selection set. For every student id and
     * every unique behaviour, it sets a colour and adds the behaviour's value to the student's
     * culture metric.
     */
    private fun updateDB(addBehaviorResponse: AddBehaviorResponse) {
        if (behaviourListAdapter == null || behaviourListAdapter!!.uniqueBehaviorListSet == null) {
            return
        }

        val studentIds: List<String> = studentIds?.split(",") ?: return

        if (studentIds.isEmpty()) return
        val uniqueBehaviorListSet = behaviourListAdapter!!.uniqueBehaviorListSet
        val uniqueBehaviorListSetSize = uniqueBehaviorListSet.size

        if (uniqueBehaviorListSetSize > 0) {
            for (studentId in studentIds) {
                for (behavior in uniqueBehaviorListSet) {
                    // One unique behaviour, or several sharing a positivity type, colours the
                    // student by that type; EXCLUDED and EXCLUDED_1 labels both map to the
                    // EXCLUDED colour, and an unknown label leaves the colour alone. Differing
                    // types, e.g. POSITIVE with NEGATIVE, colour the student MIXED.
                    if (uniqueBehaviorListSet.size <= 1 || !areMixedBehavior()) {
                        if (behavior.positivityType == Behavior_.PositivityType.POSITIVE.getLabel()) {
                            homeActivityViewTeacherModal.updateStudentDataColor(
                                studentId,
                                Behavior_.PositivityType.POSITIVE.getColor()
                            )
                        }
                        else if (behavior.positivityType == Behavior_.PositivityType.NEGATIVE.getLabel()) {
                            homeActivityViewTeacherModal.updateStudentDataColor(
                                studentId,
                                Behavior_.PositivityType.NEGATIVE.getColor()
                            )
                        } else if (behavior.positivityType == Behavior_.PositivityType.EXCLUDED.getLabel() || behavior.positivityType == Behavior_.PositivityType.EXCLUDED_1.getLabel()) {
                            homeActivityViewTeacherModal.updateStudentDataColor(
                                studentId,
                                Behavior_.PositivityType.EXCLUDED.getColor()
                            )
                        } else if (behavior.positivityType == Behavior_.PositivityType.NEUTRAL.getLabel()) {
                            homeActivityViewTeacherModal.updateStudentDataColor(
                                studentId,
                                Behavior_.PositivityType.NEUTRAL.getColor()
                            )
                        }
                    }
                    else /*--* Update Mixed student*--*/ {
                        homeActivityViewTeacherModal.updateStudentDataColor(
                            studentId,
                            Behavior_.PositivityType.MIXED.getColor()
                        )
                    }

                    val studentDataEntity =
                        homeActivityViewTeacherModal.getAppRepository().getDBInstance()
                            ?.getStudentTeacherRoleDao()?.getStudent(
                            studentId
                        )

                    // A missing student row or metric type skips to the next behaviour. Only
                    // "merit" and "dollar" metrics are changed.
                    when (studentDataEntity?.cultureMetric?.type ?: continue) {
                        "merit" -> {
                            // Adds the behaviour's merit value parsed as an int, e.g. a stored 10
                            // plus "5" gives 15. A missing or non-numeric merit value skips this
                            // behaviour.
                            val updateValue = studentDataEntity.cultureMetric?.value?.plus(
                                behavior.meritValue?.toIntOrNull() ?: continue
                            ) ?: continue
                            homeActivityViewTeacherModal.updateStudentData(
                                UpdateStudentInfo(
                                    updateValue,
                                    studentId
                                )
                            )

                            Log.d("loggedBehaviorList", "${studentDataEntity.cultureMetric?.value}")

                        }
                        "dollar" -> {
                            // The same addition using the dollar value, e.g. a stored 20 plus "-5"
                            // gives 15. A missing or non-numeric value skips this behaviour.
                            val updateValue = studentDataEntity.cultureMetric?.value?.plus(
                                behavior.dollarValue?.toIntOrNull() ?: continue
                            ) ?: continue
                            homeActivityViewTeacherModal.updateStudentData(
                                UpdateStudentInfo(
                                    updateValue,
                                    studentId
                                )
                            )
                            Log.d("loggedBehaviorList", "${studentDataEntity.cultureMetric?.value}")

                        }

                    }
                }
            }
        }
        // Relies on addedBehaviourInfoDetail having been set in the success callback. The DTO is
        // put into the activity's own launch intent, returned as RESULT_OK, and the screen is
        // closed.
        val dtoAddbehavior = DTOAddbehavior(addedBehaviourInfoDetail!!)
        dtoAddbehavior.addBehaviorResponse = addBehaviorResponse
        intent.putExtra("key_added_behaviour_info", dtoAddbehavior)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Replaces null positivity types with "" on the set's behaviours, so nulls and empty labels
     * compare equal. It then reports whether any type differs from the first one. An empty set
     * gives false.
     */
    private fun areMixedBehavior(): Boolean {
        val uniqueBehaviorListSet = behaviourListAdapter?.uniqueBehaviorListSet!!
        uniqueBehaviorListSet.forEach { it.positivityType = it.positivityType ?: "" }
        val behaviorArrays = uniqueBehaviorListSet.toTypedArray()
        return behaviorArrays.any { it.positivityType  != behaviorArrays.elementAt(0).positivityType }
    }

    /**
     * Fills the display texts of the result info. Without a student name, the description counts
     * the ids: "12,15,20" gives 3 in the num_of_students string. With a name, the name itself is
     * used.
     */
    private fun updateAddedBehaviourInfoDetail(it: AddedBehaviourInfo) {
        if (TextUtils.isEmpty(selectedStudentName)) {
            val totalStudentIds = it.studentId.split(",").toTypedArray()
            it.studentDescription = getString(R.string.num_of_students, totalStudentIds.size)
        } else {
            it.studentDescription = selectedStudentName ?: ""
        }
        val selectedBehaviourHashMap =
            if (behaviourListAdapter != null) behaviourListAdapter!!.selectedBehaviourHashMap else null
        if (selectedBehaviourHashMap != null) {


            // With exactly one selected behaviour, the text follows the current school's culture
            // metric system. If there is no school row or metric system, the method returns and
            // the behaviour description stays unset; any other system also leaves it unset.
            if (behaviourListAdapter?.selectedBehaviourHashMap?.size == 1) {
                val schoolDataEntity =
                    homeActivityViewTeacherModal.getAppRepository().getDBInstance()?.getSchoolListDataDao()
                        ?.getCurrentSchool()


                val singleSelectedBehavior =
                    selectedBehaviourHashMap.values.iterator().next()

                when (schoolDataEntity?.cultureSettings?.cultureMetricSystem ?: return) {
                    "dollar" -> {
                        // A dollar value of -5 gives "Desc (-$5)" and 5 gives "Desc ($5)". A
                        // non-numeric value counts as 0, giving "Desc ($0)". A null value leaves
                        // just the description.
                        val dollarAmount =
                            singleSelectedBehavior.dollarValue?.toIntOrNull() ?: 0
                        if (singleSelectedBehavior.dollarValue != null) {
                            if (dollarAmount.toString().contains("-")){
                                it.behaviourDescription =
                                    "${singleSelectedBehavior.description} (-\$${
                                        dollarAmount.toString().replace("-", "")
                                    })"
                            }else{
                                it.behaviourDescription =
                                    "${singleSelectedBehavior.description} (\$${dollarAmount})"
                            }
                        } else {
                            it.behaviourDescription = "${singleSelectedBehavior.description}"
                        }
                    }
                    "merit" -> {
                        // A merit value of 7 gives "Desc (7)". A non-numeric value shows 0, and a
                        // null value leaves just the description.
                        val merit = singleSelectedBehavior.meritValue?.toIntOrNull() ?: 0
                        if (singleSelectedBehavior.meritValue != null) {
                            it.behaviourDescription =
                                "${singleSelectedBehavior.description} (${merit})"
                        } else {
                            it.behaviourDescription = "${singleSelectedBehavior.description}"
                        }
                    }
                }
            } else {
                // With several selected behaviours, the text only reports how many were selected,
                // e.g. 3, through the multiple_behaviour_description string.
                it.behaviourDescription =
                    getString(R.string.multiple_behaviour_description, selectedBehaviourHashMap.size)
            }
        }

    }

    /**
     * Every close path, including the up arrow and the result paths, plays the bottom-out exit
     * animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.zero, R.anim.bottom_out_animation)
    }

    /**
     * Serialises the request body with Gson's default field naming.
     */
    fun getAddBehaviourJson(addBehavior: AddBehavior): String {
        return Gson().toJson(addBehavior)
    }

    /**
     * Forwards a successful referral from the profile screen. The DTO is copied into a fresh
     * intent flagged "referral" = true, and the screen closes. A missing DTO or a non-OK result
     * keeps this screen open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Constants.REQUEST_CODE_REFERRAL && resultCode == RESULT_OK) {
            val referralInfoDTO =
                data?.getSerializableExtra("key_added_behaviour_info") as? DTOAddbehavior
            if (referralInfoDTO != null) {
                val intent = Intent()
                intent.putExtra("key_added_behaviour_info", referralInfoDTO)
                intent.putExtra("referral", true)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }
}
