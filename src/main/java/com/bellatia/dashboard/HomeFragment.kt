/*
 * Drives a teacher dashboard with several parts: a three-column paged grid of students plus a
 * group tile, popups that change the sort order and the selection mode, a button that opens
 * add-behaviour for the chosen students, and a timed undo banner shown after a behaviour is
 * logged. State lives in the activity-scoped HomeActivityViewTeacherModal and its database DAO.
 * The fragment mostly observes their LiveData, posts values or writes DAO flags. A group click
 * reaches loadFreshStudentdata, which rebuilds the boundary callback, the paged LiveData and the
 * adapter. After a behaviour is added, one delayed task hides the undo banner and another writes
 * the new consequence rosters, and undo cancels only the second.
 */
package com.bellatia.dashboard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.paging.PagedList
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bellatia.R
import com.bellatia.addbehaviour.AddBehaviorResponse
import com.bellatia.addbehaviour.AddBehaviourActivity
import com.bellatia.constants.Constants
import com.bellatia.customwidget.SmartGroupErrorWidget
import com.bellatia.customwidget.TeacherRoleDashBoardRecyclerWidget
import com.bellatia.customwidget.popup.QuickAction
import com.bellatia.dashboard.adapters.StudentPagedListAdapter
import com.bellatia.dashboard.adapters.StudentPagedListBoundryCallBack
import com.bellatia.dashboard.school.Group
import com.bellatia.dashboard.students.ConsequenceRoster
import com.bellatia.dashboard.students.Student
import com.bellatia.dashboard.viewmodal.HomeActivityViewTeacherModal
import com.bellatia.network.Task
import com.bellatia.network.TaskState
import com.bellatia.util.BaseDialogListener
import com.bellatia.util.DataBaseUtil
import com.bellatia.util.DialogUtils
import com.bellatia.util.DividerItemDecoration
import com.bellatia.util.FontUtil
import com.bellatia.util.MyLog
import com.bellatia.util.NavigationUtil
import com.bellatia.util.Utility

import java.util.ArrayList
import java.util.TreeMap

/**
 * Registers on the BusProvider bus for its whole create-to-destroy span. It is its own click
 * listener for the three toolbar views wired in setOnClickListener.
 */
class HomeFragment : BaseFragment(), View.OnClickListener {
    /**
     * Current group, refreshed from the session at the end of each loadFreshStudentdata. It is
     * passed to add-behaviour navigation and checked for isSmartGroup when a load fails.
     */
    private var group: Group? = null
    /**
     * Both popups are created in initPopup and initMultiSelectPopup only if still null, and are
     * shown anchored to the tapped toolbar text in onClick.
     */
    private var sortingPopup: QuickAction? = null
    private var multiSelectionPopUp: QuickAction? = null
    /**
     * Check marks inside the sort popup; manageFilterCheckMarksOnUI makes one of the three visible
     * according to the current filter.
     */
    private var lastNameIcon: ImageView? = null
    private var firstnameIcon: ImageView? = null
    private var dollarPointIcon: ImageView? = null
    /**
     * Check marks inside the selection popup; manageMultiSelectCheckMarksOnUI shows only the one
     * matching multiSelectionMode.
     */
    private var selectIndividualIcon: ImageView? = null
    private var selectMultipleIcon: ImageView? = null
    private var selectAllIcon: ImageView? = null
    /**
     * The Select All option is shown only while the DAO reports exactly one total page.
     */
    private var selectAllContainer: LinearLayout? = null
    /**
     * The Dollar Point Total sort option is shown only when the first loaded item is the group
     * tile.
     */
    private var dollarPointContainer: LinearLayout? = null
    /**
     * Handler and runnable of the latest delayed roster write, kept so the undo button can cancel
     * that write before it runs. Each new banner replaces both, so only the most recent write can
     * be cancelled.
     */
    private var handlerForDBUpdate:Handler ? = null
    private var delayRunnableForUndoWorkDBUpdate: Runnable? = null




    /**
     * Resolved on first use from the host activity's ViewModelProviders scope, so it outlives this
     * fragment's view. The first access needs homeActivity already set by onAttach, which the !!
     * enforces.
     */
    internal val homeActivityViewTeacherModal: HomeActivityViewTeacherModal by lazy {
        ViewModelProviders.of(homeActivity!!).get(HomeActivityViewTeacherModal::class.java)
    }

    // when false, the next fresh load keeps the current sort filter instead of resetting it
    private var shallResetFilterParams = true
    /**
     * Set in onAttach only when the host is a HomeActivity, and cleared in onDetach. Every
     * homeActivity!! call therefore needs an attached HomeActivity host.
     */
    private var homeActivity: HomeActivity? = null
    /**
     * Replaced on every setUpAdapter call; the undo-banner observer and the LOADED handler call
     * into whichever instance is current.
     */
    private var studentPagedListBoundryCallBack: StudentPagedListBoundryCallBack? = null
    /**
     * Paged LiveData from the previous setUpAdapter call, kept only so its observers can be
     * removed before a new list is built.
     */
    private var studentPagedList: LiveData<PagedList<Student>>? = null
    /**
     * Registering here pairs with the unregister in onDestroy, so bus events reach the fragment
     * even while its view does not exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BusProvider.getInstance().register(this)
    }


    /**
     * Only inflates the layout; all view lookups wait for onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.home_fragment, container, false)
    }

    /**
     * Builds the grid and both popups before subscribing, so the icon and container fields that
     * observer callbacks touch are already assigned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setFonts()
        setOnClickListener()
        val gridLayoutManager = GridLayoutManager(homeActivity, 3)
        // setUpAdapter later installs a fresh three-column GridLayoutManager, so the manager set
        // here lasts only until the first load.
        requireView().findViewById<RecyclerView>(R.id.studentGrid)?.layoutManager = gridLayoutManager
        requireView().findViewById<RecyclerView>(R.id.studentGrid)?.setHasFixedSize(true)
        // resources!! throws if homeActivity is null, so this step also needs a HomeActivity host.
        val drawable = ResourcesCompat.getDrawable(homeActivity?.resources!!, R.drawable.related_video_decorator, null)
        val mDividerItemDecoration = DividerItemDecoration(drawable)
        requireView().findViewById<RecyclerView>(R.id.studentGrid)?.addItemDecoration(mDividerItemDecoration)
        initPopup()
        initMultiSelectPopup()
        observerLiveData()
        observeRepositoryTaskStatusLivedata()
        observeAddBehaviourSuccessLivedata()
        observeHideUnhideUndoLayoutLivedata()


    }

    /**
     * Shows or hides the undo banner from the view-model flag. Showing it starts both delayed
     * tasks. Hiding it, which the hide task triggers after the delay, decides whether to force a
     * dollar-point reload, based on whether the behaviour or referral assignment completed.
     */
    private fun observeHideUnhideUndoLayoutLivedata() {
        homeActivityViewTeacherModal.undoLayoutVisibilityStatusLivedata.observe(this, Observer {
            // A null value counts as hidden.
            val visibilityStatus = it == true
            if (visibilityStatus == true) {
                startHandlerForHideUndoLayout()
                startHandlerToUpdateRibben()

            } else {

                // When an assignment completed, dollar points are forced on and the zero-index
                // flag is reset, so onZeroItemsLoaded fetches the first page again. Otherwise the
                // dollar-point flag is cleared for later loads.
                if (homeActivity!!.isBehaviorOrReferralAssignedCompleted) {
                    homeActivityViewTeacherModal.isDollarPointsSelected = true
                    homeActivity!!.isZeroIndexCallDone = false
                    studentPagedListBoundryCallBack?.onZeroItemsLoaded()
                } else {
                    homeActivityViewTeacherModal.isDollarPointsSelected = false
                }
            }
            requireView().findViewById<View>(R.id.undo_layout).isVisible = visibilityStatus

        })
    }


    /**
     * Response of the last added behaviour. The addedBehaviourInfoLiveData observer sets it, and
     * firstUpdateDbForFlagColorConsequenceRoster reads it when the delayed roster write fires.
     */
    private var addBehaviorResponse: AddBehaviorResponse? = null

    fun getAddBehaviorResponse(): AddBehaviorResponse? {
        return addBehaviorResponse
    }

    fun setAddBehaviorResponse(addBehaviorResponse: AddBehaviorResponse?) {
        this.addBehaviorResponse = addBehaviorResponse
    }

    /**
     * Fills the undo banner from each new added-behaviour value and makes it visible, which starts
     * the delayed tasks in observeHideUnhideUndoLayoutLivedata. The undo button's listener is
     * attached here once.
     */
    private fun observeAddBehaviourSuccessLivedata() {
        homeActivityViewTeacherModal.addedBehaviourInfoLiveData.observe(this, Observer {
            if (it == null) {
                return@Observer
            }
            setAddBehaviorResponse(it.addBehaviorResponse)
            requireView().findViewById<AppCompatTextView>(R.id.student_description).apply {
                text = it.addedBehaviourInfoDetail.studentDescription

            }
            requireView().findViewById<AppCompatTextView>(R.id.behaviour_description).apply {
                text = it.addedBehaviourInfoDetail.behaviourDescription

            }
            // Posted after both texts are set, so the banner appears already filled.
            homeActivityViewTeacherModal.updateUndoLayoutVisibilityStatus(true)


        })
        requireView().findViewById<LinearLayoutCompat>(R.id.action_undo).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Cancelling first keeps the delayed roster write from running after the
                    // behaviour is undone. The separate hide task is not cancelled and still hides
                    // the banner.
                    removeDBUpdateDelayCallBack()
                    // The detail is read at click time, so undo targets the most recent added
                    // behaviour; nothing happens when it is null.
                    homeActivityViewTeacherModal.addedBehaviourInfoLiveData.value?.addedBehaviourInfoDetail?.let {
                        homeActivityViewTeacherModal.undoAssignBehaviour(it)
                    }

                }
            })


    }


     /**
      * Removes only the runnable stored by the latest startHandlerToUpdateRibben. Before any
      * banner has been shown the handler is null and this does nothing.
      */
     fun removeDBUpdateDelayCallBack(){
        handlerForDBUpdate?.removeCallbacks(delayRunnableForUndoWorkDBUpdate)
    }


    /**
     * Maps repository task states to the blocking loader: LOADING shows it, and every other
     * handled state dismisses it.
     */
    private fun observeRepositoryTaskStatusLivedata() {
        homeActivityViewTeacherModal.repositoryTaskStatusLiveData.observe(this, Observer {
            if (it == null) return@Observer
            when (it.taskState) {
                TaskState.FAILED -> {
                    Utility.dismissLoader()
                    // Only a failed undo offers a retry; other failed tasks just close the loader.
                    when (it.taskId) {
                        Task.UNDO_ASSIGN_BEHAVIOUR -> {
                            showUndoBehaviourTryAgainDialog()
                        }
                    }
                }
                TaskState.LOADING -> when {
                    // The loader text depends on the activity's isFromAddReferral flag, not on the
                    // task id.
                    homeActivity!!.isFromAddReferral -> {
                        Utility.showLoader(
                            homeActivity as AppCompatActivity?,
                            getString(R.string.undoing_referral)
                        )
                    }
                    else -> {
                        Utility.showLoader(
                            homeActivity as AppCompatActivity?,
                            getString(R.string.undoing_behaviour)
                        )
                    }
                }
                TaskState.LOADED -> {
                    Utility.dismissLoader()
                    when (it.taskId) {
                        // A finished undo posts the after-undo reload, which deletes the stored
                        // students and reloads while keeping the current sort.
                        Task.UNDO_ASSIGN_BEHAVIOUR -> {
                            homeActivityViewTeacherModal.groupItemClickAfterUndoBehaviorLiveData.postValue(
                                true
                            )

                        }
                    }
                }
                TaskState.SESSION_EXPIRED -> {
                    Utility.dismissLoader()
                    homeActivity?.showSessionExpirePopop()
                }


            }


        })
    }

    /**
     * Returns without a dialog when no added-behaviour detail is stored. The positive button
     * retries the undo with the detail captured now, and the negative button only closes the
     * dialog.
     */
    private fun showUndoBehaviourTryAgainDialog() {
        val addedBehaviorResponse = homeActivityViewTeacherModal.addedBehaviourInfoLiveData.value
                ?: return
        val addedBehaviourInfo = addedBehaviorResponse.addedBehaviourInfoDetail
                ?: return

        DialogUtils.showDialog(
            homeActivity as Activity?,
            "",
            getString(R.string.dialog_msg_undo_failed),
            getString(R.string.label_ok),
            getString(R.string.cancel),
            object : BaseDialogListener {
                override fun onPositiveButtonPressed(data: Any?) {
                    this@HomeFragment.homeActivityViewTeacherModal.undoAssignBehaviour(
                        addedBehaviourInfo
                    )
                }

                override fun onNegativeButtonPressed() {

                }
            },
            false
        )


    }

    /**
     * This Handler is not stored, so undo cannot cancel it. If homeActivity is null the delay
     * falls back to 0, and the banner hides as soon as the looper reaches the task.
     */
    private fun startHandlerForHideUndoLayout() {
        Handler().postDelayed(
            { homeActivityViewTeacherModal.updateUndoLayoutVisibilityStatus(false) },
            homeActivity?.DELAY_TIME_FOR_TILE_BG_CONSEQUENCE_ROSTER_AND_UNDO_WIDGET?:0
        )
    }

    /**
     * Uses the same delay as the hide task, so the roster write and the hiding fire together
     * unless undo removes the write first. Each call overwrites both fields with a fresh Handler
     * and runnable.
     */
    private fun startHandlerToUpdateRibben() {
        handlerForDBUpdate=Handler()
        val runnable = Runnable {
            firstUpdateDbForFlagColorConsequenceRoster()
        }
        delayRunnableForUndoWorkDBUpdate = runnable

        handlerForDBUpdate?.postDelayed(runnable,homeActivity?.DELAY_TIME_FOR_TILE_BG_CONSEQUENCE_ROSTER_AND_UNDO_WIDGET?:0)
    }



    /**
     * Writes the rosters from the last add-behaviour response into the database. For each returned
     * student it rebuilds that student's roster list. It then merges all the new rosters into the
     * group tile's row, keeping one roster per consequence name. The DAO reads here return their
     * results directly.
     */
    internal fun firstUpdateDbForFlagColorConsequenceRoster() {
        // Returns early, writing nothing, when there is no response, no student list, or an empty
        // one.
        if (addBehaviorResponse==null) return
        if (addBehaviorResponse?.students == null) return
        addBehaviorResponse?.let {
            if (it.students?.size==0) return
        }

        //first update the tile with new flag color and reason
        val consequenceRostelList = ArrayList<ConsequenceRoster>()
        addBehaviorResponse?.let {
            it.students?.forEach {
                if (it.rosters != null) {
                    // If this student's stored row is missing, null rosters are passed to
                    // updateConsequenceRosterFlagColor, but the new rosters are still gathered for
                    // the group tile.
                    val student = homeActivityViewTeacherModal.appRepository.dbInstance?.getStudentTeacherRoleDao()?.getStudent(it.id)
                    student?.consequenceRosters?.clear()
                    // The emptied list is written first and the rebuilt list after the loop, so
                    // the final write carries only the rosters from this response.
                    homeActivityViewTeacherModal.updateConsequenceRosterFlagColor(it.id, student?.consequenceRosters)
                    it.rosters?.forEach {
                        // Each server roster is flattened into a ConsequenceRoster with the
                        // consequence's id, name, type and color. It is added both to the stored
                        // student and to the list later merged into the group tile.
                        val consequenceRoster = ConsequenceRoster()
                        consequenceRoster.id = it.id
                        consequenceRoster.consequenceId = it.consequence.id
                        consequenceRoster.assignedDate = it.assignedDate
                        consequenceRoster.consequenceName = it.consequence.name
                        consequenceRoster.type = it.consequence.type
                        consequenceRoster.flagColor = it.consequence.color
                        consequenceRoster.reason = it.reasons
                        student?.consequenceRosters?.add(consequenceRoster)
                        consequenceRostelList.add(consequenceRoster)
                    }
                    homeActivityViewTeacherModal.updateConsequenceRosterFlagColor(it.id, student?.consequenceRosters)
                }
            }

        }

        //now find the all consequence tile from db
        val student = homeActivityViewTeacherModal.appRepository.dbInstance?.getStudentTeacherRoleDao()?.getStudent(getGROUP_ID().toString())
                ?: return
        // Stored rosters come first in the combined list, so when the TreeMap keys by
        // consequenceName, a new roster with the same name replaces the stored one. For example,
        // stored [Detention, Lunch] plus new [Detention] keeps the new Detention and the stored
        // Lunch.
        val combinedRosterList = (student.consequenceRosters ?: ArrayList<ConsequenceRoster>()) + consequenceRostelList

        //Remove old roster from db for show the updated count with new added consequence roster
        student.consequenceRosters?.clear()
        // The combined list was built with +, which returns a new list, so the clear above does
        // not empty it. The group row is written empty here and rewritten with the merged list at
        // the end.
        homeActivityViewTeacherModal.updateConsequenceRosterFlagColor(student.id, student.consequenceRosters)

        // add persisted list as well as new list for show
        consequenceRostelList.clear()
        // TreeMap keeps its keys sorted, so the merged list comes out alphabetical by
        // consequenceName; new [Lunch, Detention] alone becomes [Detention, Lunch]. When two new
        // rosters share a name, the later one stays.
        val map = TreeMap<String, ConsequenceRoster>()
        for (consequenceRoster in combinedRosterList) {
            map[consequenceRoster.consequenceName] = consequenceRoster
        }
        for ((_, value) in map) {
            consequenceRostelList.add(value)
        }

        // Final write for the group tile, holding one roster per consequence name.
        homeActivityViewTeacherModal.updateConsequenceRosterFlagColor(student.id, consequenceRostelList)


    }


    /**
     * Restores the default dashboard state: main content shown, smart-group error hidden,
     * Individual mode, and controls enabled. Passing false for shallResetNameFilter keeps the
     * current sort, which is how the reset after a behaviour log preserves it.
     */
    private fun resetUIState(shallResetNameFilter: Boolean = true) {
        requireView().findViewById<LinearLayout>(R.id.mainContentLayout)?.visibility = View.VISIBLE
        requireView().findViewById<SmartGroupErrorWidget>(R.id.smartGroupErrorWidget)?.hideWidget()
        homeActivityViewTeacherModal.multiSelectionMode = HomeFragment.MultiSelectionEnum.Individual
        if (shallResetNameFilter == true)
            homeActivityViewTeacherModal.filterEnum = HomeFragment.FilterEnum.LastName
        //add enabale diable control
        enableDisableSortnFilterControl(true)
        manageMultiSelectCheckMarksOnUI()
        manageFilterCheckMarksOnUI()
    }

    /**
     * Subscribes to every view-model and DAO stream the screen reacts to. The DAO streams are
     * skipped without error when dbInstance is null.
     */
    private fun observerLiveData() {

        // This reset returns the sort to last name; the post-log variant below keeps it.
        homeActivityViewTeacherModal.resetUIState.observe(this, Observer {
            resetUIState()
        })

        homeActivityViewTeacherModal.resetUIStateAfterSuccussFullBehaviorLog.observe(this, Observer {
            resetUIState(false)
        })

        // A plain group click reloads with the sort reset, unless a sort handler has just cleared
        // shallResetFilterParams.
        homeActivityViewTeacherModal.groupItemClickLiveData.observe(this, Observer {
            loadFreshStudentdata()
        })
        // After a successful undo, the stored students are deleted before reloading, and the true
        // argument keeps the current sort.
        homeActivityViewTeacherModal.groupItemClickAfterUndoBehaviorLiveData.observe(this, Observer {
            homeActivityViewTeacherModal.deleteStudentdata()
            loadFreshStudentdata(true)

        })

        // Select All is offered only when the stored data spans exactly one page: 1 shows it,
        // while 0 or 2 and more hide it.
        homeActivityViewTeacherModal.appRepository.dbInstance?.getStudentTeacherRoleDao()?.watchTotalPagesChanges()?.observe(this, Observer {
            if (it == 1) selectAllContainer?.visibility = View.VISIBLE
            else selectAllContainer?.visibility = View.GONE

        })

        // The add-behaviours button follows the number of selected rows: any selected row shows it
        // and zero hides it. Null values are ignored.
        homeActivityViewTeacherModal.appRepository.dbInstance?.getStudentTeacherRoleDao()?.watchTableForSomeContentEventWhereIsSelectedTrue()?.observe(this, Observer {
            if (it != null) {
                showHideBehaviorsContainer(it > 0)
            }
        })

        // Sort and selection controls stay disabled while the table has no rows, and re-enable
        // once rows arrive after loadFreshStudentdata disables them.
        homeActivityViewTeacherModal.appRepository.dbInstance?.getStudentTeacherRoleDao()?.watchTableForSomeContentEvent()?.observe(this, Observer {
            if (it != null) {
                if (it > 0) {
                    enableDisableSortnFilterControl(true)
                } else {
                    enableDisableSortnFilterControl(false)
                }
            }
        })
        // What a tile tap does depends on the selection mode. Individual opens add-behaviour
        // straight away, Multiple marks the student selected in the DAO, and ALL does nothing.
        homeActivityViewTeacherModal.studentTeacherItemClickLiveData.observe(this, Observer {
            if (it != null) {
                when (homeActivityViewTeacherModal.multiSelectionMode) {

                    MultiSelectionEnum.Individual -> {
                        when (it.isThisGroupTile) {
                            true -> {
                                // The chat icon is hidden when the group holds exactly one student
                                // besides the group tile.
                                var shallShowChatIcon = true
                                val studentExcludingGroupList = homeActivityViewTeacherModal.appRepository.dbInstance?.getStudentTeacherRoleDao()?.getStudentExcludingGroup()
                                        ?: mutableListOf<Student>()
                                if (studentExcludingGroupList.size == 1) {
                                    //if behavours is only selected when single groups students is there then
                                    shallShowChatIcon = false

                                }

                                addBehaviors(it, shallShowChatIcon = shallShowChatIcon)
                            }
                            else -> {

                                // A single student tile opens add-behaviour for that student
                                // alone; a null id is passed as an empty string.
                                NavigationUtil.openAddBehaviorActivity(
                                        homeActivity as AppCompatActivity?,
                                        it.id ?: "", "${it.firstName} ${it.lastName}", it.firstName, false, group, true
                                )
                            }
                        }


                    }

                    MultiSelectionEnum.Multiple -> {
                        // In Multiple mode a tap only sets the selected flag; the selected-count
                        // observer then shows the add-behaviours button.
                        homeActivityViewTeacherModal.appRepository.dbInstance?.getStudentTeacherRoleDao()?.updateStudent(it.id, true)
                    }
                    else -> {
                    }

                }


            }

        })

        //progress bars
        homeActivityViewTeacherModal.fetchStudentTeacherRoleLiveData?.observe(this, Observer {
            if (it == null) {
                return@Observer
            }
            // Drives the loading UI of the student fetch. LOADING shows the shimmer in place of
            // the grid, PAGING shows only the bottom progress bar, and LOADED and FAILED bring the
            // grid back.
            when (it.taskState) {

                TaskState.LOADING -> {

                 requireView().findViewById<ProgressBar>(R.id.progessBarBehaviourTeacherRole).visibility = View.GONE
                 requireView().findViewById<TeacherRoleDashBoardRecyclerWidget>(R.id.teacherRoleDashBoardRecyclerWidget).hideRecyclerWidget()
                 requireView().findViewById<TeacherRoleDashBoardRecyclerWidget>(R.id.teacherRoleDashBoardRecyclerWidget).showShimmer()
                }
                TaskState.PAGING -> {
                    requireView().findViewById<ProgressBar>(R.id.progessBarBehaviourTeacherRole).visibility = View.VISIBLE

                }
                TaskState.LOADED -> {
                    requireView().findViewById<ProgressBar>(R.id.progessBarBehaviourTeacherRole).visibility = View.GONE
                    requireView().findViewById<TeacherRoleDashBoardRecyclerWidget>(R.id.teacherRoleDashBoardRecyclerWidget).showRecyclerWidget()
                    requireView().findViewById<LinearLayout>(R.id.topFilterContainer).isVisible = true
                    requireView().findViewById<TeacherRoleDashBoardRecyclerWidget>(R.id.teacherRoleDashBoardRecyclerWidget).hideShimmer()
                    // When page 1 finishes, the boundary callback gets resetValue with the stored
                    // total page count (0 when the DAO is missing) and 1.
                    if (studentPagedListBoundryCallBack?.pageno == 1) {
                        studentPagedListBoundryCallBack?.resetValue(homeActivityViewTeacherModal.appRepository.dbInstance?.getStudentTeacherRoleDao()?.getTotalPages() ?: 0, 1)
                    }

                }
                TaskState.FAILED -> {
                    requireView().findViewById<ProgressBar>(R.id.progessBarBehaviourTeacherRole).visibility = View.GONE
                    requireView().findViewById<TeacherRoleDashBoardRecyclerWidget>(R.id.teacherRoleDashBoardRecyclerWidget).showRecyclerWidget()
                    requireView().findViewById<TeacherRoleDashBoardRecyclerWidget>(R.id.teacherRoleDashBoardRecyclerWidget).hideShimmer()

                    //code to hide right hide constraints
                    requireView().findViewById<LinearLayout>(R.id.mainContentLayout)?.visibility = View.GONE
                    // Messages about a missing student or group, matched case-insensitively, go to
                    // handleFailureResponse. Any other failure shows a generic retry dialog.
                    when {
                        it.msg.contains("student not found", true) -> {
                            handleFailureResponse()
                        }
                        it.msg.contains("group not found", true) -> {
                            handleFailureResponse()
                        }
                        else -> {
                            DialogUtils.showDialog(homeActivity as Activity?, "Please try again","We encountered an error. Please try again later.")
                        }
                    }
                }

                // A session expiry here only shows the activity's popup; the fetch state is not
                // retried.
                TaskState.SESSION_EXPIRED -> {
                    homeActivity?.showSessionExpirePopop()

                }

            }
        })

    }


    /**
     * Handles a load that found no students or no group. A smart group shows the inline error
     * widget; otherwise the title is set and an Empty Group dialog is shown. The fallback title
     * comes from GroupFragment.firstGroupOfMenu, then from the school's first group. It is null
     * whenever the school has no groups, even if firstGroupOfMenu is set.
     */
    private fun handleFailureResponse() {
        val currentgroupList = Session.getInstance()?.currentSchool?.groups
        var defaultFirstGroup = GroupFragment.firstGroupOfMenu
        if (currentgroupList != null && currentgroupList.size > 0) {
            defaultFirstGroup = if (defaultFirstGroup == null) currentgroupList[0] else defaultFirstGroup
        } else {
            defaultFirstGroup = null
        }


        // The title falls back to the default group only when no group has been loaded yet.
        if (group != null && group?.isSmartGroup == true) {
            requireView().findViewById<SmartGroupErrorWidget>(R.id.smartGroupErrorWidget)?.showWidget()
        } else {
            if (group == null) homeActivity!!.setGroupTitle(defaultFirstGroup?.name)
            else {
                homeActivity!!.setGroupTitle(group?.name)
            }
            DialogUtils.showDialog(
                homeActivity as Activity?, "Empty Group", "This group does not have any students assigned to it."
            )

        }

    }

    /**
     * Starts a fresh load for the current group. The sort resets to last name only when neither
     * shallReatinSortFilter nor a pending sort change (shallResetFilterParams false) asks to keep
     * it. The flag is set back to true at the end, so it affects only this one load.
     */
    private fun loadFreshStudentdata(shallReatinSortFilter: Boolean = false) {
        requireView().findViewById<LinearLayout>(R.id.mainContentLayout)?.visibility = View.VISIBLE
        requireView().findViewById<SmartGroupErrorWidget>(R.id.smartGroupErrorWidget)?.hideWidget()
        homeActivityViewTeacherModal.multiSelectionMode = HomeFragment.MultiSelectionEnum.Individual


        if (!shallReatinSortFilter && shallResetFilterParams == true)
            homeActivityViewTeacherModal.filterEnum = HomeFragment.FilterEnum.LastName

        // Controls are disabled only when the stored data is about to be deleted; the row-count
        // observer enables them again once rows arrive.
        if(homeActivityViewTeacherModal.shallDeleteContentAndHitAPI==true) {
            //add enabale diable control
            enableDisableSortnFilterControl(false)
        }
        manageMultiSelectCheckMarksOnUI()
        manageFilterCheckMarksOnUI()
        // Clears the group tile's enable flag, which the Multiple and All modes set to true, to
        // match the Individual mode set above.
        homeActivityViewTeacherModal.appRepository.dbInstance?.getStudentTeacherRoleDao()?.updateGroupTileForEnableDisableFlag(false)
        setUpAdapter()
        // Refreshed from the session after the load starts; tile taps and failure handling use
        // this value.
        group = Utility.getCurrentGroup(Session.getInstance()?.currentSchool)
        shallResetFilterParams = true
    }

    /**
     * Rebuilds the paging pipeline. It either deletes the stored students and resets
     * isZeroIndexCallDone, or just clears selections. It then creates a new boundary callback,
     * adapter and paged LiveData, and binds them to the grid.
     */
    private fun setUpAdapter() {
        if(homeActivityViewTeacherModal.shallDeleteContentAndHitAPI==true){
            homeActivityViewTeacherModal.deleteStudentdata()
            homeActivity!!.isZeroIndexCallDone = false
        }else {
            homeActivityViewTeacherModal.appRepository.dbInstance?.getStudentTeacherRoleDao()?.updateStudent(false)
        }
        studentPagedListBoundryCallBack = StudentPagedListBoundryCallBack(homeActivity!!, homeActivityViewTeacherModal)
        // getTotalPages()!! throws if the database or DAO is missing. The count is read after the
        // delete or selection reset above and passed to the adapter.
        val totalPages = homeActivityViewTeacherModal.appRepository.dbInstance?.getStudentTeacherRoleDao()?.getTotalPages()!!

        // With dollar points selected, the first page is requested right away through
        // onZeroItemsLoaded after resetting isZeroIndexCallDone.
        if (homeActivityViewTeacherModal.isDollarPointsSelected == true) {
            homeActivity!!.isZeroIndexCallDone = false
            studentPagedListBoundryCallBack?.onZeroItemsLoaded()
        }
        val adapter = StudentPagedListAdapter.newInstance(homeActivity!!, totalPages)
        requireView().findViewById<RecyclerView>(R.id.studentGrid).adapter = adapter
        // A new three-column manager replaces the one set in onViewCreated on every load.
        requireView().findViewById<RecyclerView>(R.id.studentGrid).layoutManager = GridLayoutManager(homeActivity, 3)
        // The list built for the previous adapter is no longer observed, so each new load leaves
        // only its own list and adapter alive.
        studentPagedList?.removeObservers(homeActivity!!)
        val pageList = homeActivityViewTeacherModal.getStudentPagedListLiveData(studentPagedListBoundryCallBack!!)
        studentPagedList = pageList
        // Observed with the activity as lifecycle owner, so the observer lives until the next load
        // replaces it or the activity is destroyed, not until this view is.
        pageList.observe(homeActivity!!, Observer {
            if (it != null) {
                if (it.size > 0) {
                    // The first item decides whether the Dollar Point Total sort option is
                    // offered: it appears only when that item's firstLastName equals GROUP_TITLE.
                    // An empty list leaves the option as it was.
                    val student = it[0]

                    if (student?.firstLastName == HomeFragment.GROUP_TITLE) {
                        dollarPointContainer?.visibility = View.VISIBLE
                    } else {
                        dollarPointContainer?.visibility = View.GONE
                    }
                }
                MyLog.d("Submit", "homeActivityViewTeacherModal.getStudentPagedListLiveData, it size" + it.size)
                // Hands each new PagedList to the adapter created in this same call.
                adapter.submitList(it)
            }
        })
    }

    /**
     * Enables or disables the sort and selection toolbar texts together.
     */
    private fun enableDisableSortnFilterControl(enabled: Boolean) {
        requireView().findViewById<AppCompatTextView>(R.id.multipleSelection)?.isEnabled = enabled
        requireView().findViewById<AppCompatTextView>(R.id.shortBy)?.isEnabled = enabled
    }

    private fun setOnClickListener() {
        requireView().findViewById<AppCompatTextView>(R.id.shortBy)?.setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.multipleSelection)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.addBehaviorsContainer)?.setOnClickListener(this)

    }

    /**
     * Toolbar clicks: the two texts open their popups. The add-behaviours button sends the
     * selected students, with the chat icon shown only in Individual mode.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.shortBy -> {
                sortingPopup?.show(view)
            }
            R.id.multipleSelection -> {
                multiSelectionPopUp?.show(view)
            }
            R.id.addBehaviorsContainer -> {

                when (homeActivityViewTeacherModal.multiSelectionMode) {
                    HomeFragment.MultiSelectionEnum.ALL -> {
                        addBehaviors(shallShowChatIcon = false)
                    }
                    HomeFragment.MultiSelectionEnum.Individual -> {
                        addBehaviors(shallShowChatIcon = true)

                    }

                    HomeFragment.MultiSelectionEnum.Multiple -> {
                        addBehaviors(shallShowChatIcon = false)
                    }


                }


            }
        }

    }

    /**
     * Opens add-behaviour for a set of students. For the group tile the set is every student
     * except the tile; otherwise it is the rows marked selected. Nothing opens if the set is empty
     * or cannot be read.
     */
    private fun addBehaviors(student: Student? = null, shallShowChatIcon: Boolean) {


        //if behavious is started from group title then student are acessed only excluding groups otherwise the selected students are used
        val studentList: List<Student>? = when (student?.isThisGroupTile) {
            true -> {
                homeActivityViewTeacherModal.appRepository.dbInstance?.getStudentTeacherRoleDao()?.getStudentExcludingGroup()
            }
            else -> {
                homeActivityViewTeacherModal.appRepository.dbInstance?.getStudentTeacherRoleDao()?.getSelectedStudent()
            }
        }

        if (studentList == null || studentList.isEmpty()) return

        //a group tile with a single student opens add behaviour for that student directly
        if (studentList.size == 1 && student != null && student.isThisGroupTile == true) {
            val studentItem = studentList.get(0)
            NavigationUtil.openAddBehaviorActivity(
                    homeActivity as AppCompatActivity?,
                    studentItem.id, "${studentItem.firstName} ${studentItem.lastName}", studentItem.firstName, student.isThisGroupTile, group, true
            )
            return
        }

        // Joins the ids with commas, so selected ids a, b and c become "a,b,c".
        val builder = StringBuilder()
        studentList?.forEach {
            if (builder.toString().isEmpty()) {
                builder.append(it.id)
            } else {
                builder.append(",")
                builder.append(it.id)
            }

        }

        // From the group tile, the screen is titled with the group name and flagged as a group.
        // From a selection, no name is passed, and the group handed over is the result of clone()
        // with isSmartGroup set to false.
        if (student != null && student.isThisGroupTile == true) {
            NavigationUtil.openAddBehaviorActivity(
                    homeActivity as AppCompatActivity?, builder.toString(), group?.name, "", student.isThisGroupTile, group, shallShowChatIcon
            )
        } else {
            NavigationUtil.openAddBehaviorActivity(
                    homeActivity as AppCompatActivity?, builder.toString(), null, "", student?.isThisGroupTile
                    ?: false, group?.clone()?.apply {
                this.isSmartGroup = false
            }, shallShowChatIcon
            )
        }
    }

    /**
     * Builds the add-behaviour intent by hand with the student ids, display name, school and group
     * ids (an empty group id when there is none), group and smart flags, and the chat-icon flag.
     * It is started from the host activity, so the result arrives at the activity under
     * REQUEST_CODE_ADD_BEHAVIOUR.
     */
    private fun openAddBehaviors(ids: String, studentName: String, isGroup: Boolean, isSmartGroup: Boolean, shallShowChatIcon: Boolean) {
        val intent = Intent(activity, AddBehaviourActivity::class.java)
        intent.putExtra(AddBehaviourActivity.SELECTED_STUDENTS_IDS, ids)
        intent.putExtra(AddBehaviourActivity.SELECTED_STUDENT_NAME, studentName)
        intent.putExtra(AddBehaviourActivity.SELECTED_SCHOOL_ID, Session.getInstance()?.currentSchool?.id)
        intent.putExtra(AddBehaviourActivity.SELECTED_GROUP_ID, group?.id ?: "")
        intent.putExtra(AddBehaviourActivity.IS_GROUP, isGroup)
        intent.putExtra("bundle_is_smart", isSmartGroup)
        intent.putExtra(AddBehaviourActivity.SHALL_SHOW_CHAT_ICON, shallShowChatIcon)
        activity?.startActivityForResult(intent, Constants.REQUEST_CODE_ADD_BEHAVIOUR)
        activity?.overridePendingTransition(R.anim.bottom_in_animation, R.anim.zero)
    }

    /**
     * Changes visibility only when the current value differs, so repeated counts from the observer
     * leave the view alone.
     */
    private fun showHideBehaviorsContainer(shallShowContainer: Boolean) {
        when (shallShowContainer) {
            true -> {
                if (requireView().findViewById<LinearLayout>(R.id.addBehaviorsContainer)?.visibility == View.GONE) {
                    requireView().findViewById<LinearLayout>(R.id.addBehaviorsContainer)?.visibility = View.VISIBLE
                }
            }
            false -> {
                if (requireView().findViewById<LinearLayout>(R.id.addBehaviorsContainer)?.visibility == View.VISIBLE) {
                    requireView().findViewById<LinearLayout>(R.id.addBehaviorsContainer)?.visibility = View.GONE

                }


            }

        }
    }

    /**
     * Pairs with the bus registration in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        BusProvider.getInstance().unregister(this)
    }


    /**
     * Accessors for the sort-popup check marks; replacing an icon here changes which view
     * manageFilterCheckMarksOnUI toggles.
     */
    fun getLastNameIcon(): ImageView? {
        return lastNameIcon
    }

    fun setLastNameIcon(lastNameIcon: ImageView?) {
        this.lastNameIcon = lastNameIcon
    }

    fun getFirstnameIcon(): ImageView? {
        return firstnameIcon
    }

    fun setFirstnameIcon(firstnameIcon: ImageView?) {
        this.firstnameIcon = firstnameIcon
    }

    fun getDollarPointIcon(): ImageView? {
        return dollarPointIcon
    }

    fun setDollarPointIcon(dollarPointIcon: ImageView?) {
        this.dollarPointIcon = dollarPointIcon
    }


    /**
     * This function is created to initialize popup menu
     */
    private fun initPopup() {
        //initialize shoring text
        requireView().findViewById<AppCompatTextView>(R.id.shortBy)?.text = "Last name"
        // Inflated with no parent, so its layout params are set explicitly further down from the
        // screen width.
        val contentView = LayoutInflater.from(activity).inflate(R.layout.layout_shorting, null)
        val lastNameContainer = contentView.findViewById<LinearLayout>(R.id.lastNameContainer)
        val lastNameTextView = contentView.findViewById<TextView>(R.id.lastName)
        lastNameIcon = contentView.findViewById(R.id.checkLastname)
        FontUtil.setFontMontserratLight(lastNameTextView, FontUtil.getTinnyTextSize())
        val firstNameContainer = contentView.findViewById<LinearLayout>(R.id.firstNameContainer)
        val firstNameTextView = contentView.findViewById<TextView>(R.id.firstName)
        firstnameIcon = contentView.findViewById(R.id.checkFirstname)
        FontUtil.setFontMontserratLight(firstNameTextView, FontUtil.getTinnyTextSize())
        // Kept as a field so the paged-list observer can hide or show this option later.
        dollarPointContainer = contentView.findViewById<LinearLayout>(R.id.dollarPointContainer)
        val dollarPointTextView = contentView.findViewById<TextView>(R.id.dollarPoint)
        dollarPointIcon = contentView.findViewById(R.id.checkDollarPoint)
        FontUtil.setFontMontserratLight(dollarPointTextView, FontUtil.getTinnyTextSize())
        lastNameContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                sortingPopup?.dismiss()
                // Picking the active sort only closes the popup; options are compared by their
                // value strings.
                if (FilterEnum.LastName.getValue() == homeActivityViewTeacherModal.filterEnum.getValue()) {
                    return
                }
                // when only one page exists, keep the stored content instead of deleting it and hitting the API
                if (homeActivityViewTeacherModal.appRepository.dbInstance?.getStudentTeacherRoleDao()?.getTotalPages() == 1) {
                    homeActivityViewTeacherModal.shallDeleteContentAndHitAPI = false
                }

                homeActivityViewTeacherModal.isDollarPointsSelected = false
                shallResetFilterParams = false
                // postValue delivers later on the main thread, so the filterEnum assignment below
                // still lands before loadFreshStudentdata runs. Setting shallResetFilterParams to
                // false stops that load from resetting the sort.
                homeActivityViewTeacherModal.groupItemClickLiveData.postValue(true)
                homeActivityViewTeacherModal.lastSelectedfilter = FilterEnum.LastName
                homeActivityViewTeacherModal.filterEnum = FilterEnum.LastName
                manageMultiSelectCheckMarksOnUI()
                manageFilterCheckMarksOnUI()

            }

        })

        firstNameContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                sortingPopup?.dismiss()
                if (FilterEnum.FirstName.getValue() == homeActivityViewTeacherModal.filterEnum.getValue()) {
                    return
                }
                // when only one page exists, keep the stored content instead of deleting it and hitting the API
                if (homeActivityViewTeacherModal.appRepository?.dbInstance?.getStudentTeacherRoleDao()?.getTotalPages() == 1) {
                    homeActivityViewTeacherModal.shallDeleteContentAndHitAPI = false
                }
                homeActivityViewTeacherModal.isDollarPointsSelected = false
                shallResetFilterParams = false
                homeActivityViewTeacherModal.filterEnum = FilterEnum.FirstName
                homeActivityViewTeacherModal.lastSelectedfilter = FilterEnum.FirstName
                homeActivityViewTeacherModal.groupItemClickLiveData.postValue(true)
                manageMultiSelectCheckMarksOnUI()
                manageFilterCheckMarksOnUI()

            }

        })

        dollarPointContainer?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                sortingPopup?.dismiss()
                if (FilterEnum.DollarsPoints.getValue() == homeActivityViewTeacherModal.filterEnum.getValue()) {
                    return
                }
                // Dollar points skips the one-page check and leaves lastSelectedfilter unchanged;
                // isDollarPointsSelected makes setUpAdapter call onZeroItemsLoaded directly.
                homeActivityViewTeacherModal.isDollarPointsSelected = true
                shallResetFilterParams = false
                homeActivityViewTeacherModal.filterEnum = FilterEnum.DollarsPoints
                homeActivityViewTeacherModal.groupItemClickLiveData.postValue(true)
                manageMultiSelectCheckMarksOnUI()
                manageFilterCheckMarksOnUI()
            }

        })


        // The popup content takes its width from Utility.getScreenWidthForPopupDialog and wraps
        // its height; activity!! throws when the fragment is detached.
        val screenWidth = Utility.getScreenWidthForPopupDialog(activity!! as Activity)
        contentView.layoutParams = LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The QuickAction is created only if missing; the freshly inflated content is then added
        // to it as an action item.
        if (sortingPopup == null) {
            sortingPopup = QuickAction(activity, QuickAction.VERTICAL)
        }
        sortingPopup?.addActionItem(contentView)
        sortingPopup?.setAnimStyle(R.anim.grow_from_top)
    }


    /**
     * Accessors for the selection-popup check marks toggled by manageMultiSelectCheckMarksOnUI.
     */
    fun getSelectIndividualIcon(): ImageView? {
        return selectIndividualIcon
    }

    fun setSelectIndividualIcon(selectIndividualIcon: ImageView?) {
        this.selectIndividualIcon = selectIndividualIcon
    }

    fun getSelectMultipleIcon(): ImageView? {
        return selectMultipleIcon
    }

    fun setSelectMultipleIcon(selectMultipleIcon: ImageView?) {
        this.selectMultipleIcon = selectMultipleIcon
    }

    fun getSelectAllIcon(): ImageView? {
        return selectAllIcon
    }

    fun setSelectAllIcon(selectAllIcon: ImageView?) {
        this.selectAllIcon = selectAllIcon
    }

    fun getSelectAllContainer(): LinearLayout? {
        return selectAllContainer
    }

    fun setSelectAllContainer(selectAllContainer: LinearLayout?) {
        this.selectAllContainer = selectAllContainer
    }

    /**
     * This function is created to multi select popup menu
     */
    private fun initMultiSelectPopup() {
        // Starts with the Individual label; toString returns the label, trailing space included.
        requireView().findViewById<AppCompatTextView>(R.id.multipleSelection)?.text = MultiSelectionEnum.Individual.toString()

        val contentView = LayoutInflater.from(activity).inflate(R.layout.multi_select_pop_up, null)
        // Choosing a mode rewrites selection flags in the DAO but does not reload the list.
        val selectIndividualContainer = contentView.findViewById<LinearLayout>(R.id.selectIndividualContainer)
        val selectMupltupelContainer = contentView.findViewById<LinearLayout>(R.id.selectMupltupelContainer)
        selectAllContainer = contentView.findViewById<LinearLayout>(R.id.selectAllContainer)


        val selectIndividualTextView = contentView.findViewById<TextView>(R.id.selectIndividual)
        val selectMultipleTextView = contentView.findViewById<TextView>(R.id.selectMultiple)
        val selectAllTextView = contentView.findViewById<TextView>(R.id.selectAll)


        selectIndividualIcon = contentView.findViewById(R.id.selectIndividualIcon)
        selectMultipleIcon = contentView.findViewById(R.id.selectMultipleIcon)
        selectAllIcon = contentView.findViewById(R.id.selectAllIcon)

        FontUtil.setFontMontserratLight(selectIndividualTextView, FontUtil.getTinnyTextSize())
        FontUtil.setFontMontserratLight(selectMultipleTextView, FontUtil.getTinnyTextSize())
        FontUtil.setFontMontserratLight(selectAllTextView, FontUtil.getTinnyTextSize())
        selectIndividualContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                multiSelectionPopUp?.dismiss()
                if (homeActivityViewTeacherModal.multiSelectionMode == MultiSelectionEnum.Individual) {
                    return
                }
                homeActivityViewTeacherModal.multiSelectionMode = MultiSelectionEnum.Individual
                // Individual clears every selection and the group tile's enable flag.
                homeActivityViewTeacherModal.appRepository.dbInstance?.getStudentTeacherRoleDao()?.updateStudent(false)
                homeActivityViewTeacherModal.appRepository.dbInstance?.getStudentTeacherRoleDao()?.updateGroupTileForEnableDisableFlag(false)
                manageMultiSelectCheckMarksOnUI()

            }

        })

        selectMupltupelContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                multiSelectionPopUp?.dismiss()
                if (homeActivityViewTeacherModal.multiSelectionMode == MultiSelectionEnum.Multiple) {
                    return
                }
                homeActivityViewTeacherModal.multiSelectionMode = MultiSelectionEnum.Multiple
                // Multiple starts with no rows selected and sets the group tile flag to true.
                homeActivityViewTeacherModal.appRepository.dbInstance?.getStudentTeacherRoleDao()?.updateStudent(false)
                homeActivityViewTeacherModal.appRepository.dbInstance?.getStudentTeacherRoleDao()?.updateGroupTileForEnableDisableFlag(true)

                manageMultiSelectCheckMarksOnUI()


            }

        })

        selectAllContainer?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                multiSelectionPopUp?.dismiss()
                if (homeActivityViewTeacherModal.multiSelectionMode == MultiSelectionEnum.ALL) {
                    return
                }
                homeActivityViewTeacherModal.multiSelectionMode = MultiSelectionEnum.ALL
                // All marks every row selected, which makes the selected-count observer show the
                // add-behaviours button.
                homeActivityViewTeacherModal.appRepository.dbInstance?.getStudentTeacherRoleDao()?.updateStudent(true)
                homeActivityViewTeacherModal.appRepository.dbInstance?.getStudentTeacherRoleDao()?.updateGroupTileForEnableDisableFlag(true)
                manageMultiSelectCheckMarksOnUI()


            }

        })


        contentView.layoutParams = LinearLayout.LayoutParams(Utility.getScreenWidthForPopupDialog(homeActivity as Activity?), ViewGroup.LayoutParams.WRAP_CONTENT)
        if (multiSelectionPopUp == null) {
            multiSelectionPopUp = QuickAction(activity, QuickAction.VERTICAL)
        }
        multiSelectionPopUp?.addActionItem(contentView)
        multiSelectionPopUp?.setAnimStyle(R.anim.grow_from_top)
    }

    /**
     * Sets the selection text and shows one check mark for the current mode. The mode is read
     * through homeActivity, so nothing changes while the fragment is detached.
     */
    private fun manageMultiSelectCheckMarksOnUI() {

        requireView().findViewById<AppCompatTextView>(R.id.multipleSelection)?.text = homeActivity?.homeActivityViewTeacherModal?.multiSelectionMode?.getLabel()
        val multiSelectionMode: MultiSelectionEnum? = homeActivity?.homeActivityViewTeacherModal?.multiSelectionMode
        multiSelectionMode?.let {
            when (it) {
                MultiSelectionEnum.Individual -> {
                    selectIndividualIcon?.visibility = View.VISIBLE
                    selectMultipleIcon?.visibility = View.INVISIBLE
                    selectAllIcon?.visibility = View.INVISIBLE
                }
                MultiSelectionEnum.Multiple -> {
                    selectIndividualIcon?.visibility = View.INVISIBLE
                    selectMultipleIcon?.visibility = View.VISIBLE
                    selectAllIcon?.visibility = View.INVISIBLE

                }
                MultiSelectionEnum.ALL -> {
                    selectIndividualIcon?.visibility = View.INVISIBLE
                    selectMultipleIcon?.visibility = View.INVISIBLE
                    selectAllIcon?.visibility = View.VISIBLE

                }
            }

        }

    }


    /**
     * Does the same for the sort: the text comes from getLabel, and the check mark is chosen by
     * the value string. A null filter leaves the icons as they were.
     */
    private fun manageFilterCheckMarksOnUI() {
        requireView().findViewById<AppCompatTextView>(R.id.shortBy)?.text = homeActivity?.homeActivityViewTeacherModal?.filterEnum?.getLabel()
        val filterEnum: FilterEnum? = homeActivity?.homeActivityViewTeacherModal?.filterEnum
        when (filterEnum?.getValue()) {
            "last_name" -> {
                lastNameIcon?.visibility = View.VISIBLE
                firstnameIcon?.visibility = View.INVISIBLE
                dollarPointIcon?.visibility = View.INVISIBLE
            }
            "first_name" -> {
                lastNameIcon?.visibility = View.INVISIBLE
                firstnameIcon?.visibility = View.VISIBLE
                dollarPointIcon?.visibility = View.INVISIBLE
            }
            "culture" -> {

                lastNameIcon?.visibility = View.INVISIBLE
                firstnameIcon?.visibility = View.INVISIBLE
                dollarPointIcon?.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Applies the project fonts and sizes to the toolbar, the add-behaviours text and the undo
     * banner. It needs the view, so it runs from onViewCreated.
     */
    override fun setFonts() {
        FontUtil.setFontMontserratLight(requireView().findViewById<AppCompatTextView>(R.id.shortBy), FontUtil.getTinnyTextSize())
        FontUtil.setFontMontserratLight(requireView().findViewById<AppCompatTextView>(R.id.multipleSelection), FontUtil.getTinnyTextSize())
        FontUtil.setFontTungstenMedium(requireView().findViewById<TextView>(R.id.addBehaviors), FontUtil.getExtraLargeTextSize())
        FontUtil.setFontTungstenMedium(requireView().findViewById<AppCompatTextView>(R.id.student_description), FontUtil.getMediumTextSize())
        FontUtil.setFontMontserratLight(requireView().findViewById<AppCompatTextView>(R.id.behaviour_description), FontUtil.getTinnyTextSize())
        FontUtil.setFontMontserratLight(requireView().findViewById<AppCompatTextView>(R.id.textview_undo), FontUtil.getTinnyTextSize())

    }

    /**
     * Any host other than a HomeActivity leaves homeActivity null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is HomeActivity) {
            homeActivity = context
        } else {
            homeActivity = null
        }

    }

    override fun onDetach() {
        super.onDetach()
        homeActivity = null
    }

    companion object {
        /**
         * Compared with the first paged item's firstLastName to detect the group tile.
         */
        private var GROUP_TITLE = "Group"
        /**
         * Its string form is the id used to look up the group tile's stored row in
         * firstUpdateDbForFlagColorConsequenceRoster.
         */
        private var GROUP_ID = 9999999

        public fun getGROUP_TITLE(): String {
            return HomeFragment.GROUP_TITLE
        }

        public fun getGROUP_ID(): Int {
            return HomeFragment.GROUP_ID
        }


    }


    /**
     * Selection modes. The label, trailing space included, serves as both the toolbar text and
     * toString.
     */
    enum class MultiSelectionEnum(private val label: String) {
        Individual("Select Individual "),
        ALL("Select All "),
        Multiple("Select Multiple ");

        public fun getLabel(): String {
            return label
        }

        override fun toString(): String {
            return label
        }


    }

    /**
     * Sort options. The label is the toolbar text, and the value is the key compared in the sort
     * handlers and matched in manageFilterCheckMarksOnUI.
     */
    enum class FilterEnum(private val label: String, private val value: String) {
        LastName("Last name", "last_name"),
        FirstName("First name", "first_name"),
        DollarsPoints("Dollar Point Total", "culture");

        public fun getLabel(): String {
            return label
        }

        public fun getValue(): String {
            return value
        }

        override fun toString(): String {
            return label
        }


    }


}
