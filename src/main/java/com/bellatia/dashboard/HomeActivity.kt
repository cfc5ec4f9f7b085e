/*
 * Runs the dashboard screen. It inflates the home layout, sets up the left and right drawers, and
 * asks the view model for the school list. After that it reacts to database observers, Otto bus
 * events and activity results. A database observer on the current school selection drives
 * onSelectedSchool. Group clicks from the bus follow the same steps: store the selection, set the
 * title, reset the view-model filter state, then post groupItemClickLiveData. The bus registration
 * made in onCreate is removed in onDestroy, so the @Subscribe handlers only fire between those two
 * calls.
 */
package com.bellatia.dashboard

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.text.Layout
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.bellatia.R
import com.bellatia.addbehaviour.DTOAddbehavior
import com.bellatia.constants.Constants
import com.bellatia.dashboard.school.Group
import com.bellatia.dashboard.school.School
import com.bellatia.dashboard.students.StudentData
import com.bellatia.dashboard.viewmodal.HomeActivityViewTeacherModal
import com.bellatia.enumkickboard.UserTypeEnum
import com.bellatia.network.TaskState
import com.bellatia.setting.PinActivity
import com.bellatia.setting.SchoolListAdapter
import com.bellatia.util.BaseDialogListener
import com.bellatia.util.DataBaseUtil
import com.bellatia.util.DialogUtils
import com.bellatia.util.FontUtil
import com.bellatia.util.MyLog
import com.bellatia.util.NavigationUtil
import com.bellatia.util.Utility
import com.bellatia.util.notifyUserWithLog
import com.bellatia.util.rotateAnImageView
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_home.*

class HomeActivity : BaseActivityV2() {

    // Delay in milliseconds passed to Handler.postDelayed, so 3000 means three seconds. It is used
    // both before showing the message widget and before clearing the student tile colours after a
    // behaviour is added.
    val DELAY_TIME_FOR_TILE_BG_CONSEQUENCE_ROSTER_AND_UNDO_WIDGET:Long = 3000

    // Bus payload that pairs a group with its student data. The separate studentData property is
    // filled once in init from the constructor argument, and its setter is internal. fromCache()
    // only returns the constructor flag.
    inner class OttoGroupStudentWrapper internal constructor(
        var group: Group, studentData: StudentData?,
        val isRestoreShortingOptionForStudent: Boolean,
        internal var fromCache: Boolean
    ) {
        var studentData: StudentData? = null
            internal set

        fun fromCache(): Boolean {
            return fromCache
        }

        init {
            this.studentData = studentData
        }
    }

    // Small bus payloads. Each carries at most one value, and OttoClearListDataWrapper carries
    // none.
    class OttoWaitingWrapper(var restrict: Boolean)
    class OttoSetFilterWrapper(var filterName: String)
    class OttoClearListDataWrapper
    class OttoRefreshAdaptorAfterAddBehaviorsWrapper(var response: String)

    // Last title passed to setGroupTitle. The global layout listener sets it again after shrinking
    // the font, so the text is re-measured at the smaller size.
    private var groupNameTitle: String? = null

    var leftDrawer: DrawerLayout? = null
    var rightDrawer: DrawerLayout? = null
    // Built on first access and scoped to this activity by ViewModelProviders. Every observer and
    // bus handler here therefore shares one instance, and it survives configuration changes.
    val homeActivityViewTeacherModal by lazy { ViewModelProviders.of(this).get(HomeActivityViewTeacherModal::class.java) }

    private var filterType = "last_name"

    // Taken from the "referral" extra of a successful add-behaviour result. It is false when that
    // extra is absent.
    var isFromAddReferral: Boolean = false

    // Set to true after an add-behaviour result that carries a DTOAddbehavior. Nothing in this
    // class sets it back to false.
    var isBehaviorOrReferralAssignedCompleted = false

    // Cleared on every group or school selection, in the same place as the other view-model
    // resets.
    var isZeroIndexCallDone: Boolean = false

    // The synthetic view references used throughout this class, such as
    // txt_profile_screen_title_v2 and syncIcon, resolve against this layout.
    override fun setContent() {
        setContentView(R.layout.activity_home)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // While registered, the @Subscribe methods below receive events. This pairs with the
        // unregister in onDestroy.
        BusProvider.getInstance().register(this)

        if (DataBaseUtil.getUserType() == UserTypeEnum.TEACHER.toString()) {
        }

        // setUpDrawer fills leftDrawer and rightDrawer, which onBackPressed and the close helpers
        // read later. getSchools then starts the fetch, and its failures surface through the
        // observer registered in observeLiveData.
        setUpDrawer()
        getSchools()
        FontUtil.setFontTungstenBook(this.groupdHeaderBtn, FontUtil.getMediumTextSize())
        FontUtil.setFontTungstenBook(this.titleHeader, FontUtil.getLargeTextSize())

        // default group name is shown while no group is selected
        homeActivityViewTeacherModal.defaultGroupName.observe(this, Observer {
            // Only applies when no current group id is stored, either null or empty. This keeps a
            // title already set by setGroupTitle from being replaced by the default.
            if (TextUtils.isEmpty(DataBaseUtil.getCurrentGroupId()))
                txt_profile_screen_title_v2.text = it.toString()
        })

        observeLiveData()

        txt_profile_screen_title_v2.let {
            // Runs on every layout pass. The layout is null before the text is measured, hence the
            // early return. If the last line is ellipsized (a long group name ending in an
            // ellipsis gives a count above zero), the font drops to medium and the stored title is
            // set again. setGroupTitle raises it back to large when the text fits on one line.
            it.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val layout: Layout? = txt_profile_screen_title_v2.layout
                    val nullSafeLayout = layout ?: return
                    val lines = nullSafeLayout.lineCount
                    if (lines > 0) {
                        val ellipsisCount = nullSafeLayout.getEllipsisCount(lines - 1)
                        if (ellipsisCount > 0) {
                            // shrink the title when it gets ellipsized
                            txt_profile_screen_title_v2?.setTextSize(FontUtil.getMediumTextSize())
                            groupNameTitle?.let { txt_profile_screen_title_v2?.setText(groupNameTitle) }
                        }
                    }
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from screens started with
        // startActivityForResult.
        homeActivityViewTeacherModal.deleteParentData()
    }

    /*
    * new feature dialog for chat feature
    * */
    private fun newFeatureDialog() {
        // Pressing the button saves false through saveShouldShowChatHint, the preference this
        // check reads, so the dialog stops appearing once acknowledged. The negative handler does
        // nothing.
        if (DataBaseUtil.shouldShowChatHintFeatueDialog(this@HomeActivity)) {
            DialogUtils.showDialog(this,
                    getString(R.string.label_new_features),
                    getString(R.string.dialog_msg_chat_feature),
                    "Got it!",
                    object : BaseDialogListener {
                        override fun onPositiveButtonPressed(any: Any) {
                            DataBaseUtil.saveShouldShowChatHint(this@HomeActivity, false)
                        }

                        override fun onNegativeButtonPressed() {

                        }

                    })
        }
    }

    private fun observeLiveData() {
        //Observe API response if failed
        homeActivityViewTeacherModal.fetchSchoolListLiveDataTeacherRole.observe(this, Observer {

            // Only FAILED and SESSION_EXPIRED lead to a dialog. Any other state, or a null value,
            // passes through the when with no action.
            when (it?.taskState) {
                TaskState.FAILED -> {

                    DialogUtils.showDialog(this, "Please try again", it?.msg)

                }

                TaskState.SESSION_EXPIRED -> {
                    showSessionExpirePopop()
                }

            }
        })

        // observe current school selection change
        @Suppress("UNNECESSARY_SAFE_CALL")
        homeActivityViewTeacherModal.appRepository?.dbInstance?.schoolListDataDao
            ?.watchCurrentSchoolSelection()?.observe(this, Observer {
            // A non-null selected school goes to onSelectedSchool. When none is marked selected,
            // the DAO marks the Session's current school with 1. If Session has no current school,
            // it marks the DAO's first school instead, and a null first school passes a null id.
            it?.let {
                onSelectedSchool(it)
            } ?: apply {
                Session.getInstance().currentSchool?.let {
                    homeActivityViewTeacherModal.appRepository?.dbInstance?.schoolListDataDao
                        ?.updateSelectedSchool(Session.getInstance().currentSchool.id, 1)
                } ?: let {
                    homeActivityViewTeacherModal.appRepository?.dbInstance?.schoolListDataDao?.let {
                        it.updateSelectedSchool(it.getFirstSchool()?.id, 1)
                    }

                }
            }
        })

        // observing conversation-connection table for background worker
        homeActivityViewTeacherModal.appRepository.dbInstance
                .conversationConnectionDao
                .getData()
                .observe(this, Observer {
                    it?.apply {

                        notifyUserWithLog(this@HomeActivity, "inside observe HomeActivity = " + it.isEnabled,"ConversationConnectionWorker it.isEnabled")
                        // When the connection is enabled, the widget shows and the sync icon hides
                        // only after the 3000 ms delay. When it is disabled, the widget hides and
                        // the icon starts rotating at once.
                        if (it.isEnabled){

                            Handler().postDelayed({
                                dashBoardMessageWidget?.show()
                                syncIcon?.visibility = View.GONE
                                // Clearing the animation stops the rotation started by
                                // rotateAnImageView in the disabled branch. Hiding the view alone
                                // would leave the animation attached.
                                syncIcon.animation = null

                                notifyUserWithLog(this@HomeActivity, "inside Handler().postDelayed","ConversationConnectionWorker it.isEnabled")

                            }, DELAY_TIME_FOR_TILE_BG_CONSEQUENCE_ROSTER_AND_UNDO_WIDGET )

                        }else{
                            dashBoardMessageWidget?.hide()
                            syncIcon?.visibility = View.VISIBLE
                            this@HomeActivity.rotateAnImageView(syncIcon)
                        }
                    }
                })
    }


    // Both drawer ids must exist in activity_home, because the non-null assertions on the next
    // lines throw if either lookup returns null.
    private fun setUpDrawer() {
        leftDrawer = findViewById(R.id.drawer)
        rightDrawer = findViewById(R.id.right_drawer)
        initLeftDrawer(leftDrawer!!)
        initRightDrawer(rightDrawer!!)

    }

    // Syncing after onPostCreate lets the toggle indicators match the drawers' restored open or
    // closed state.
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        actionBarDrawerToggle?.syncState()
        actionBarDrawerToggleRight?.syncState()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        actionBarDrawerToggle!!.onConfigurationChanged(newConfig)
        actionBarDrawerToggleRight!!.onConfigurationChanged(newConfig)
    }

    override fun getToolBarTitle(): String {
        return ""
    }

    // Asks for the schools of the stored user domain, with the groups, behaviors and referral
    // relations included via the "related" parameter.
    private fun getSchools() {
        val domain: String = DataBaseUtil.getUserDomain()
        val params = HashMap<String, String>()
        params["domain"] = domain
        params["related"] = "groups,behaviors,referral"
        homeActivityViewTeacherModal.getSchools(this,params)
    }

    // Skipped while the activity is finishing. The positive button clears all stored preferences,
    // opens the role screen and finishes this activity, and the negative button does nothing.
    fun showSessionExpirePopop() {
        if (!isFinishing) {
            DialogUtils.showDialog(this, getString(R.string.kickboard_pop_title),
                    "Session Expired! Please login again.", object : BaseDialogListener {
                override fun onPositiveButtonPressed(any: Any) {
                    Utility.deleteAllPreference()
                    NavigationUtil.openRoleActivity(this@HomeActivity)
                    finish()
                }

                override fun onNegativeButtonPressed() {

                }
            },false)
        }
    }

    private fun getChatUserData() {

        if (!isFinishing) {
            MyLog.e("Username", DataBaseUtil.getUserDomain())
        }

    }



    // Back handling order: an open left drawer always consumes the press, but it only closes
    // outside group edit mode. Next an open right drawer closes. Only when neither drawer is open
    // does the default back behaviour run.
    override fun onBackPressed() {
        if (leftDrawer != null && leftDrawer!!.isDrawerOpen(GravityCompat.START)) {
            if (!GroupFragment.inEditMode) {
                leftDrawer!!.closeDrawer(GravityCompat.START)
            }
            return
        }
        if (rightDrawer != null && rightDrawer!!.isDrawerOpen(GravityCompat.END)) {
            rightDrawer!!.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    @Subscribe
    fun onEditBtnClicked(isInEditModeWrapper: GroupFragment.OttoEditBtnClickWrapper) {
        // Edit mode locks the left drawer open so it cannot be swiped shut. This matches
        // onBackPressed, which also leaves it open in that mode.
        if (isInEditModeWrapper.isInEditMode)
            leftDrawer?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN)
        else
            leftDrawer?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    private fun closeLeftdrawer() {
        // runOnUiThread keeps the drawer check and close on the main thread, whichever thread
        // calls this helper.
        runOnUiThread {
            if (leftDrawer?.isDrawerOpen(GravityCompat.START)!!) {
                leftDrawer?.closeDrawer(GravityCompat.START)
            }
        }
    }

    private fun closeRightdrawer() {

        runOnUiThread {
            if (findViewById<DrawerLayout>(R.id.right_drawer)?.isDrawerOpen(GravityCompat.END)!!) {
                rightDrawer?.closeDrawer(GravityCompat.END)
            }
        }
    }

    // Favourite-list click, following the same steps as OnRecyclerViewCLick. It stores the group
    // id, sets the title, resets the dollar-points flag and the filter to last name, then posts
    // groupItemClickLiveData so observers reload for the new group.
    @Subscribe
    fun OnFaviorateListItemCLick(ottoGroupObjectWrapperfaviorateListClick: GroupFragment.OttoGroupObjectWrapperfaviorateListClick) {
        homeActivityViewTeacherModal.shallDeleteContentAndHitAPI = true
        val group: Group? = ottoGroupObjectWrapperfaviorateListClick.group


        DataBaseUtil.setCurrentGroupId(group?.id!!)
        setGroupTitle(group?.name)
        isZeroIndexCallDone = false
        homeActivityViewTeacherModal.isDollarPointsSelected = false
        homeActivityViewTeacherModal.lastSelectedfilter = HomeFragment.FilterEnum.LastName
        // postValue hands the value to the main thread later. If it is posted several times before
        // delivery, observers only see the last value.
        homeActivityViewTeacherModal.groupItemClickLiveData.postValue(true)
        closeLeftdrawer()
    }

    // The current group is read from the school just placed in Session, so its name can become the
    // title. The remaining resets match the group-click handlers, except that the right drawer
    // closes instead of the left.
    private fun onSelectedSchool(school: School) {
        Session.getInstance().setCurrentSchool(school)
        val group = Utility.getCurrentGroup(Session.getInstance().currentSchool)
        Session.getInstance()?.let {
            it.setCurrentSchool(school)
        }
        // Tags crash reports with the stored user id, domain and role. The "Installation Id" key
        // holds the selected school's id.
        setupFirebaseCrashlyticsInfo(school)
        updateSchoolDetailsForPendo(school)
        closeRightdrawer()
        setGroupTitle(group?.name)
        isZeroIndexCallDone = false
        homeActivityViewTeacherModal.shallDeleteContentAndHitAPI = true
        homeActivityViewTeacherModal.isDollarPointsSelected = false
        homeActivityViewTeacherModal.lastSelectedfilter = HomeFragment.FilterEnum.LastName
        homeActivityViewTeacherModal.groupItemClickLiveData.postValue(true)
    }

    // Saves the school's name, id, abbreviation and Clever ids to preferences before the Utility
    // user-switch call runs.
    private fun updateSchoolDetailsForPendo(school: School){
        DataBaseUtil.saveSchoolName(school.name)
        DataBaseUtil.saveSchoolId(school.id)
        DataBaseUtil.saveSchoolAbbrev(school.abbrev)
        DataBaseUtil.saveSchoolCleverDistrictId(school.cleverDistrictId)
        DataBaseUtil.saveSchoolCleverId(school.cleverId)
        Utility.switchUserOnPendo()
    }

    private fun setupFirebaseCrashlyticsInfo(school: School){
        FirebaseCrashlytics.getInstance().setUserId(DataBaseUtil.getUserId())
        FirebaseCrashlytics.getInstance().setCustomKey("UserId", DataBaseUtil.getUserId())
        FirebaseCrashlytics.getInstance().setCustomKey("Domain", DataBaseUtil.getUserDomain())
        FirebaseCrashlytics.getInstance().setCustomKey("Role", DataBaseUtil.getUserType().toString())
        FirebaseCrashlytics.getInstance().setCustomKey("Installation Id", school.id)
    }

    @Subscribe
    fun OnRecyclerViewCLick(groupObjectWrapperForOtto: GroupRecyclerAdapter.OttoGroupObjectWrapperRecyclerClick) {
      homeActivityViewTeacherModal.shallDeleteContentAndHitAPI = true
        val group = groupObjectWrapperForOtto.group
        DataBaseUtil.setCurrentGroupId(group.id)
        setGroupTitle(group.name)
        isZeroIndexCallDone = false
        homeActivityViewTeacherModal.isDollarPointsSelected = false

      homeActivityViewTeacherModal.lastSelectedfilter = HomeFragment.FilterEnum.LastName

      homeActivityViewTeacherModal.groupItemClickLiveData.postValue(true)
        closeLeftdrawer()
    }

    @Subscribe
    fun onEnableDisableSecurity(ottoEnableDisableSecurityWrapper: SchoolListAdapter.OttoEnableDisableSecurityWrapper) {
        val isSecurityEnable = ottoEnableDisableSecurityWrapper.isSecurityEnable
        val switchButton = ottoEnableDisableSecurityWrapper.switchButton
        // Enabling with fingerprint support only saves the screen security state. Without it,
        // PinActivity opens in create-PIN mode under REQUEST_CODE_NEW_PIN, and the switch is kept
        // in switchSecurityLock. Disabling deletes all security preferences.
        if (isSecurityEnable) {
            switchSecurityLock = switchButton
            if (Utility.isFingerPrintSupported()) {
                DataBaseUtil.saveScreenSecurityState(this, true)
            } else {
                val intent = Intent(this@HomeActivity, PinActivity::class.java)
                intent.putExtra("bundle_mode_pin_screen", Constants.MODE_SECURE_PIN_CREATE)
                startActivityForResult(intent, Constants.REQUEST_CODE_NEW_PIN)
            }
        } else {
            DataBaseUtil.deleteSecurityPreferences(this@HomeActivity)
        }

    }

    // The posted runnable runs after the new text is laid out, so getLineCount reflects it. A
    // one-line title gets the large size back, undoing any shrink the layout listener applied to a
    // previous, longer title.
    fun setGroupTitle(title : String?){
        groupNameTitle = title
        txt_profile_screen_title_v2?.setText(title)
        txt_profile_screen_title_v2?.post(Runnable {
            if (txt_profile_screen_title_v2?.getLineCount() == 1){
                txt_profile_screen_title_v2?.setTextSize(FontUtil.getLargeTextSize())

            }
        })
    }

    // The bus unregister pairs with the register in onCreate, so no @Subscribe handler runs on a
    // destroyed activity.
    override fun onDestroy() {
        super.onDestroy()
        BusProvider.getInstance().unregister(this)
    }

    // Only the add-behaviour request is handled. On RESULT_OK with a DTOAddbehavior extra, the
    // view model is told about the new behaviour and the UI reset is posted. Student and group
    // tile flags are then cleared through the DAO, and tile colours reset after the 3000 ms delay.
    // A session-expired result just finishes this activity. Other result codes, a null intent and
    // extras of another type are ignored.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        MyLog.e("inside onActivityResult: HomeActivity")
        when (requestCode) {
            Constants.REQUEST_CODE_ADD_BEHAVIOUR -> when (resultCode) {
                Activity.RESULT_OK -> {
                    data?.let {
                        isFromAddReferral = it.getBooleanExtra("referral", false)
                        val dtoAddbehavior = it.getSerializableExtra("key_added_behaviour_info")
                        if (dtoAddbehavior is DTOAddbehavior) {

                            homeActivityViewTeacherModal.onBehaviourAddedSuccessfully(dtoAddbehavior)
                            isBehaviorOrReferralAssignedCompleted = true
                            homeActivityViewTeacherModal.resetUIStateAfterSuccussFullBehaviorLog.postValue(true)

                            homeActivityViewTeacherModal.appRepository.dbInstance?.studentTeacherRoleDao?.updateStudent(false)
                            homeActivityViewTeacherModal.appRepository.dbInstance?.studentTeacherRoleDao?.updateGroupTileForEnableDisableFlag(false)
                            // clear the tile colours once the delay has passed
                              Handler().postDelayed({
                                homeActivityViewTeacherModal.updateAllStudentWithNoColor()
                            }, DELAY_TIME_FOR_TILE_BG_CONSEQUENCE_ROSTER_AND_UNDO_WIDGET)
                        }
                    }


                }
                Constants.RESULT_CODE_SESSION_EXPIRED -> {
                    finish()
                }
            }
        }
    }


}
