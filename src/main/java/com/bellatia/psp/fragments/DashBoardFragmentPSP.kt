/*
 * Shows a student's behaviour records as a paged list under a header of merit totals, using a view
 * model shared with the host activity. When the view model delivers a student, the fragment resets
 * its first-load flag, fills the header and builds a new boundary callback, adapter and paged list
 * for that student. Network results arrive as task states on a second LiveData. LOADING and PAGING
 * drive the shimmer, swipe and paging indicators. LOADED parses the JSON, resets the callback's
 * page counters, stores rows through the repository's DAO and refreshes the header, while FAILED
 * and SESSION_EXPIRED show messages.
 */
package com.bellatia.psp.fragments

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bellatia.R
import com.bellatia.customwidget.KickBoardTextView
import com.bellatia.dashboard.BaseFragment
import com.bellatia.network.TaskState
import com.bellatia.psp.adapters.BehaviourPagedListBoundryCallBack
import com.bellatia.psp.adapters.StudentBehaviourPSPPagedListAdapter
import com.bellatia.psp.responses.BehaviorData
import com.bellatia.psp.responses.BehaviourResponsePSP
import com.bellatia.psp.responses.StudentListingResponsePSP.StudentList
import com.bellatia.psp.viewmodals.DashBoardPSPActivityViewModal
import com.bellatia.util.BaseDialogListener
import com.bellatia.util.DialogUtils
import com.bellatia.util.FontUtil
import com.bellatia.util.MyLog
import com.bellatia.util.NavigationUtil
import com.bellatia.util.Utility

import org.json.JSONObject

class DashBoardFragmentPSP : BaseFragment() {
    /**
     * Set in onAttach by casting the host context, so hosting this fragment in anything other than
     * an AppCompatActivity throws a ClassCastException there. Every later use relies on onAttach
     * having run first.
     */
    private var activityV2: AppCompatActivity? = null
    /**
     * Replaced with a new instance for each student in setUpAdapter. LOADED then feeds it the page
     * counters from the latest response.
     */
    private var behaviourPagedListBoundryCallBack: BehaviourPagedListBoundryCallBack? = null
    /**
     * Kept only so that the next setUpAdapter call can remove its observers before it observes a
     * new list.
     */
    private var behaviourPagedListLiveData: LiveData<PagedList<BehaviorData>>? = null

    /**
     * Scoped to the activity, so the fragment and its host share one instance and the same
     * LiveData. Because it dereferences activityV2, it must not be touched before onAttach.
     */
    private val dashBoardPSPActivityViewModal: DashBoardPSPActivityViewModal by lazy {
        ViewModelProviders.of(activityV2!!).get(DashBoardPSPActivityViewModal::class.java)
    }

    /**
     * Left empty because the fonts are applied in onViewCreated, once the views exist.
     */
    override fun setFonts() {

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.activityV2 = context as AppCompatActivity
    }

    /**
     * False until a LOADED response brings rows, and reset whenever a new student arrives. It
     * decides between shimmer and static loading, between a dialog and a toast on failure, and
     * whether an empty page is reported.
     */
    private var isFirstCallDone: Boolean = false
    /**
     * Set by the student observer and read by the header code and by pull-to-refresh, which
     * rebuilds the list for this student.
     */
    var selectedStudent: StudentList? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyLog.d("devtag", "onCreate: DashBoardFragmentPSP:")
        // Observed with the fragment's own lifecycle, so values are only delivered once the
        // fragment is started. By then onViewCreated has run, which is why the requireView() calls
        // below find the layout.
        dashBoardPSPActivityViewModal?.repositiorytResponseLivedata?.observe(this, Observer {
            if (it != null) {
                MyLog.e("dashBoardPSPActivityViewModal?.repositiorytResponseLivedata")
                MyLog.d("taskState->" + it.taskState)
                when (it.taskState) {

                    TaskState.LOADING -> {
                        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.VISIBLE
                        // After the first rows have arrived, the shimmer container is shown but
                        // its animation is stopped. Only the very first load animates it.
                        if (isFirstCallDone) {
                            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmerAnimation()
                        } else {
                            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.studentBehaviourRecyclerView).visibility = View.VISIBLE
                            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).startShimmerAnimation()
                        }

                    }

                    TaskState.SESSION_EXPIRED -> {
                        showSessionExpirePopop()

                    }
                    // A later page is loading. Any swipe refresh and the shimmer are cleared, and
                    // the bottom progress bar is shown until the page's LOADED or FAILED arrives.
                    TaskState.PAGING -> {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeTorefreshLayout).isRefreshing = false
                        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
                        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmerAnimation()

                        requireView().findViewById<ProgressBar>(R.id.progessBarBehaviourPSP).visibility = View.VISIBLE
                    }
                    TaskState.LOADED -> {
                        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
                        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmerAnimation()
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeTorefreshLayout).isRefreshing = false

                        // A LOADED state without a body has already cleared the indicators above
                        // and changes nothing else.
                        if (it.response == null) {

                            return@Observer
                        }
                        // The response is cast to String and parsed as raw JSON, so a non-String
                        // or malformed body throws here. optBoolean gives false when "error" is
                        // absent, and optString gives an empty message.
                        if (JSONObject(it.response as String).optBoolean("error")) {
                            DialogUtils.showDialog(
                                activityV2,
                                JSONObject(it.response).optString("message"))
                            return@Observer
                        }
                        var behaviorData: List<BehaviorData>? = null
                        val behaviourResponsePSP =
                            Gson().fromJson<BehaviourResponsePSP>(
                                it.response.toString(),
                                object : TypeToken<BehaviourResponsePSP>() {}.type
                            )

                        // This second check reads the error flag after Gson mapping. It is
                        // honoured only before any rows are shown, and it uses the task state's
                        // msg instead of the body's message.
                        if (!isFirstCallDone && behaviourResponsePSP?.error==true) {
                            DialogUtils.showDialog(activity,"Error!", it.msg)
                            return@Observer
                        }
                        // Hands the callback the server's paging position. For example, totalPages
                        // 5 and currentPage 2 pass (5, 2), while a response without data passes
                        // (0, 0).
                        behaviourPagedListBoundryCallBack?.resetValue(
                            behaviourResponsePSP?.data?.totalPages ?: 0, behaviourResponsePSP?.data?.currentPage?.toInt() ?: 0
                        )

                        behaviorData = behaviourResponsePSP?.data?.dataBehaviour?.behaviorData
                        MyLog.d("tracer list")
                        behaviorData?.forEach {
                            MyLog.d("tracer ${it.date}")
                        }
                        // A missing or empty first list hides the list and shows "No data
                        // available". isFirstCallDone stays false, so the next LOADING still shows
                        // the shimmer. A later page without rows only hides the paging progress bar.
                        if (behaviourResponsePSP?.data?.dataBehaviour?.behaviorData.isNullOrEmpty())
                        {
                            requireView().findViewById<ProgressBar>(R.id.progessBarBehaviourPSP).visibility = View.GONE
                            if (isFirstCallDone) return@Observer
                            requireView().findViewById<RecyclerView>(R.id.studentBehaviourRecyclerView).visibility  = View.GONE
                            DialogUtils.showDialog(activity,"Error!", "No data available")
                            return@Observer
                        }

                        // This is set only after the empty check, so a first response with no rows
                        // leaves the fragment in its initial-load state.
                        isFirstCallDone = true
                        // The !! cannot fail here, because the empty check above returned on a
                        // null list. Rows go to the DAO rather than to the adapter, which receives
                        // data only through the paged list observed in setUpAdapter.
                        dashBoardPSPActivityViewModal?.appRepository?.behaviourDao?.insert(
                            behaviourResponsePSP?.data?.dataBehaviour?.behaviorData!!
                        )
                        requireView().findViewById<ProgressBar>(R.id.progessBarBehaviourPSP).visibility = View.GONE
                        // The totals from the response overwrite the ones setHeaderData took from
                        // the student list entry.
                        refreshHeaderData(behaviourResponsePSP?.data?.dataBehaviour?.meritData)

                    }
                    // Once data is on screen, a failure only clears the refresh and paging
                    // indicators and shows a toast, so the list already loaded stays visible.
                    // Before that, the loaders are cleared and a dialog is shown.
                    TaskState.FAILED -> {
                        MyLog.e("In Failed, isFirstCallDone= $isFirstCallDone")
                        if (isFirstCallDone){
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeTorefreshLayout).isRefreshing = false
                            requireView().findViewById<ProgressBar>(R.id.progessBarBehaviourPSP).visibility = View.GONE
                            Toast.makeText(activityV2, it.msg, Toast.LENGTH_SHORT).show()
                            return@Observer
                        }
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeTorefreshLayout).isRefreshing = false
                        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
                        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).stopShimmerAnimation()

                        DialogUtils.showDialog(activity,"Error!",it.msg)
                    }
                }

            }
        })
        // Each new student starts over: the flag is cleared so that the next LOADING shows the
        // shimmer and an empty first page is reported, then the header and list are rebuilt for
        // that student.
        dashBoardPSPActivityViewModal?.getUpdateStudentDataLiveData()?.observe(this, Observer {
            if (it != null) {
                isFirstCallDone = false
                selectedStudent = it
                Utility.setInstallationDetailsForPendo(it)
                setHeaderData(it)
                setUpAdapter(it)
                Utility.updateUserMetaDataOnPendo()

            }
        })
    }
     /**
      * Does nothing when the activity is already finishing. Confirming clears all preferences,
      * opens the role screen and finishes this activity, and the negative button does nothing.
      */
     fun showSessionExpirePopop() {
         if (!activityV2?.isFinishing!!)
         DialogUtils.showDialog(activityV2, getString(R.string.kickboard_pop_title),
            "Session Expired! Please login again.", object : BaseDialogListener {
                override fun onPositiveButtonPressed(obj: Any?) {
                    Utility.deleteAllPreference()
                    NavigationUtil.openRoleActivity(activityV2)
                    activityV2!!.finish()
                }

                override fun onNegativeButtonPressed() {

                }
            }, false)
    }

    /**
     * Flushes the stored data before the new callback and adapter are created, so rows from the
     * previous student or load never reach the new list.
     */
    private fun setUpAdapter(it: StudentList) {
        dashBoardPSPActivityViewModal?.flushDB()
         behaviourPagedListBoundryCallBack =
            BehaviourPagedListBoundryCallBack(it, dashBoardPSPActivityViewModal)


        // A new adapter is created on every call, so the RecyclerView starts empty until the new
        // paged list is submitted.
        val behaviourAdapter = StudentBehaviourPSPPagedListAdapter(activityV2!!)
        requireView().findViewById<RecyclerView>(R.id.studentBehaviourRecyclerView).adapter = behaviourAdapter

        requireView().findViewById<RecyclerView>(R.id.studentBehaviourRecyclerView).layoutManager = LinearLayoutManager(
            activityV2!!
        )
        // The paged list is built from the boundary callback, which loads more pages as the list
        // reaches its end. The observer is bound to the activity's lifecycle, not the fragment's,
        // so the previous student's list is unobserved first and its callback stops paging.
        behaviourPagedListLiveData?.removeObservers(activityV2!!)
        // The LiveData is saved in behaviourPagedListLiveData before it is observed, which lets
        // the next call detach it. If the callback is null, nothing is observed.
        behaviourPagedListBoundryCallBack?.let {
            dashBoardPSPActivityViewModal?.getBehaviourPagedListLiveData(
                it
            )
        }?.also { behaviourPagedListLiveData = it }?.observe(activityV2!!, Observer { pagedList ->
            MyLog.d("Room: inside getBehaviourPagedListLiveData observer")
            // Each PagedList emitted for this student replaces the adapter's current list, and the
            // adapter computes the changes.
            behaviourAdapter.submitList(pagedList)
        })
    }

    /**
     * Called right after selectedStudent is set, so the name comes from that field rather than
     * from the argument. If it or its metricTotals is null, the four totals and the balance keep
     * whatever they showed before.
     */
    private fun setHeaderData(it: StudentList?) {
        MyLog.d("setHeaderData")
        requireView().findViewById<KickBoardTextView>(R.id.studentNameTextView)?.text = selectedStudent?.name
        if (null != it && null != it.metricTotals) {

            // TextUtils.isEmpty treats null and "" alike, so a missing value hides the view
            // instead of showing blank text.
            if (TextUtils.isEmpty(it.metricTotals?.today)) {
                requireView().findViewById<KickBoardTextView>(R.id.todayBehaviorPage)?.visibility = View.GONE
            } else {
                requireView().findViewById<KickBoardTextView>(R.id.todayBehaviorPage)?.visibility = View.VISIBLE
                requireView().findViewById<KickBoardTextView>(R.id.todayBehaviorPage)?.text = it.metricTotals?.today
            }

            if (TextUtils.isEmpty(it.metricTotals?.week)) {
                requireView().findViewById<KickBoardTextView>(R.id.thisweek)?.visibility = View.GONE
            } else {
                requireView().findViewById<KickBoardTextView>(R.id.thisweek)?.visibility = View.VISIBLE
                requireView().findViewById<KickBoardTextView>(R.id.thisweek)?.text = it.metricTotals?.week
            }

            if (TextUtils.isEmpty(it.metricTotals?.year)) {
                requireView().findViewById<KickBoardTextView>(R.id.thisyear)?.visibility = View.GONE
            } else {
                requireView().findViewById<KickBoardTextView>(R.id.thisyear)?.visibility = View.VISIBLE
                requireView().findViewById<KickBoardTextView>(R.id.thisyear)?.text = it.metricTotals?.year
            }
            if (TextUtils.isEmpty(it.metricTotals?.name)) {
                requireView().findViewById<KickBoardTextView>(R.id.labelDashBoard)?.visibility = View.GONE
            } else {
                requireView().findViewById<KickBoardTextView>(R.id.labelDashBoard)?.visibility = View.VISIBLE
                requireView().findViewById<KickBoardTextView>(R.id.labelDashBoard)?.text = it.metricTotals?.name
            }
            // The balance uses the inverted test but follows the same rule: shown with its text
            // when non-empty, hidden otherwise.
            if (!TextUtils.isEmpty(it.metricTotals?.culturalBalance)) {
                requireView().findViewById<KickBoardTextView>(R.id.bankBalance)?.text = it.metricTotals?.culturalBalance
                requireView().findViewById<KickBoardTextView>(R.id.bankBalance).visibility = View.VISIBLE
            } else
                requireView().findViewById<KickBoardTextView>(R.id.bankBalance).visibility = View.GONE
        }
    }

    /**
     * Unlike setHeaderData, a null meritData does not leave the views alone. Every isEmpty check
     * is then true, so the four totals and the balance are all hidden.
     */
    private fun refreshHeaderData(meritData: BehaviourResponsePSP.MeritData?) {
        MyLog.d("refreshHeaderData")
        requireView().findViewById<KickBoardTextView>(R.id.studentNameTextView)?.text = selectedStudent?.name
        if (TextUtils.isEmpty(meritData?.today)) {
            requireView().findViewById<KickBoardTextView>(R.id.todayBehaviorPage)?.visibility = View.GONE
        } else {
            requireView().findViewById<KickBoardTextView>(R.id.todayBehaviorPage)?.visibility = View.VISIBLE
            requireView().findViewById<KickBoardTextView>(R.id.todayBehaviorPage)?.text = meritData?.today
        }

        if (TextUtils.isEmpty(meritData?.week)) {
            requireView().findViewById<KickBoardTextView>(R.id.thisweek)?.visibility = View.GONE
        } else {
            requireView().findViewById<KickBoardTextView>(R.id.thisweek)?.visibility = View.VISIBLE
            requireView().findViewById<KickBoardTextView>(R.id.thisweek)?.text = meritData?.week
        }

        if (TextUtils.isEmpty(meritData?.year)) {
            requireView().findViewById<KickBoardTextView>(R.id.thisyear)?.visibility = View.GONE
        } else {
            requireView().findViewById<KickBoardTextView>(R.id.thisyear)?.visibility = View.VISIBLE
            requireView().findViewById<KickBoardTextView>(R.id.thisyear)?.text = meritData?.year
        }
        if (TextUtils.isEmpty(meritData?.name)) {
            requireView().findViewById<KickBoardTextView>(R.id.labelDashBoard)?.visibility = View.GONE
        } else {
            requireView().findViewById<KickBoardTextView>(R.id.labelDashBoard)?.visibility = View.VISIBLE
            requireView().findViewById<KickBoardTextView>(R.id.labelDashBoard)?.text = meritData?.name
        }

        if (!TextUtils.isEmpty(meritData?.culturalBalance)) {
            requireView().findViewById<KickBoardTextView>(R.id.bankBalance)?.text = meritData?.culturalBalance
            requireView().findViewById<KickBoardTextView>(R.id.bankBalance).visibility = View.VISIBLE
        } else
            requireView().findViewById<KickBoardTextView>(R.id.bankBalance).visibility = View.GONE
    }

    /**
     * The layout is inflated with attachToRoot false, because the fragment manager adds the
     * returned view to the container itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dashboard_fragment_psp, container, false)
    }

    /**
     * Every header text view gets the medium-weight face, with the student name larger than the
     * rest. dateTextView is styled here but not filled anywhere in this class.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        FontUtil.setFontTungstenMedium(
            requireView().findViewById<KickBoardTextView>(R.id.studentNameTextView),
            FontUtil.getLargeTextSize()
        )
        FontUtil.setFontTungstenMedium(
            requireView().findViewById<KickBoardTextView>(R.id.dateTextView),
            FontUtil.getMediumTextSize()
        )
        FontUtil.setFontTungstenMedium(
            requireView().findViewById<KickBoardTextView>(R.id.labelDashBoard),
            FontUtil.getMediumTextSize()
        )
        FontUtil.setFontTungstenMedium(
            requireView().findViewById<KickBoardTextView>(R.id.todayBehaviorPage),
            FontUtil.getMediumTextSize()
        )
        FontUtil.setFontTungstenMedium(
            requireView().findViewById<KickBoardTextView>(R.id.thisweek),
            FontUtil.getMediumTextSize()
        )
        FontUtil.setFontTungstenMedium(
            requireView().findViewById<KickBoardTextView>(R.id.thisyear),
            FontUtil.getMediumTextSize()
        )
        FontUtil.setFontTungstenMedium(
            requireView().findViewById<KickBoardTextView>(R.id.bankBalance),
            FontUtil.getMediumTextSize()
        )
        MyLog.d("devtag", "onViewCreated: DashBoardFragmentPSP:")
        // The listener is set only here, so a swipe before onViewCreated has nothing to call.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeTorefreshLayout)?.setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener {
            // Pull-to-refresh rebuilds the adapter, which flushes the table and reloads from the
            // first page. Before a student has been delivered there is nothing to reload, so the
            // indicator is cleared. It only runs when the internet is reachable; otherwise a toast
            // is shown.
            override fun onRefresh() {
                // The elvis applies to the let result, which is non-null whenever selectedStudent
                // is set. The run block therefore fires only when no student exists.
                if (Utility.isInternetAvailable())
                    selectedStudent?.let { setUpAdapter(it) }
                        ?: run { requireView().findViewById<SwipeRefreshLayout>(R.id.swipeTorefreshLayout).isRefreshing = false }
                else
                    Toast.makeText(
                        activityV2,
                        "Oops! Your internet doesn't seem to be working which is required to perform this action. Please check and try again.",
                        Toast.LENGTH_SHORT
                    ).show()

            }
        })
    }
}
