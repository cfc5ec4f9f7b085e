/*
 * Shows the students of the hosting StudentListingActivity as a vertical list and opens the
 * dashboard for the student the user picks. The view model is scoped to that activity, so onAttach
 * must set mActivity before onCreate first touches the lazy view model. onCreate observes the
 * cached student-list JSON from the repository's DAO, parses it with Gson and binds any non-empty
 * list to an adapter that shares the same view model. A student posted to
 * studentListItemClickLiveData on that view model triggers navigation, after the message badge's
 * state has been persisted.
 */
package com.bellatia.psp.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bellatia.R
import com.bellatia.dashboard.BaseFragment
import com.bellatia.firebasechat.DashBoardMessageWidget
import com.bellatia.psp.StudentListingActivity
import com.bellatia.psp.adapters.StudentListingForParentsAdapter
import com.bellatia.psp.responses.StudentListingResponsePSP
import com.bellatia.psp.roomdb.StudentListApiResponseEntity
import com.bellatia.psp.viewmodals.StudentListActivityViewModal
import com.bellatia.util.DataBaseUtil
import com.bellatia.util.MyLog
import com.bellatia.util.NavigationUtil

import java.util.ArrayList

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class StudentListFragment : BaseFragment() {

    var mActivity: StudentListingActivity? = null

    private var param1: String? = null
    private var param2: String? = null
    /**
     * Lazy so that it is built on first use, which is in onCreate after onAttach has set
     * mActivity; reading it earlier would throw on the double-bang.
     */
    private val studentListActivityViewModal by lazy {
        ViewModelProviders.of(mActivity!!).get(StudentListActivityViewModal::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
        // Observed with the fragment as lifecycle owner, so every change to the cached entity is
        // delivered while the fragment is active and re-parses the whole JSON string.
        studentListActivityViewModal?.appRepository?.getStudentListDao()?.getStudentListResponse()?.observe(this, object : Observer<StudentListApiResponseEntity> {
            override fun onChanged(t: StudentListApiResponseEntity?) {
                if (t != null) {
                    MyLog.d("getStudentListDao()?.getStudentListResponse: " + "StudentListFragment")
                    var studentListResponse: StudentListingResponsePSP? =
                            Gson().fromJson(t.studentResponse, object : TypeToken<StudentListingResponsePSP>() {}.type)
                    var arrayList: ArrayList<StudentListingResponsePSP.StudentList>? =
                            studentListResponse?.data?.studentList
                    // Only a non-empty list rebuilds the adapter, so an update with zero students
                    // leaves the previously shown list in place.
                    if (arrayList?.size!! > 0)
                        setUpAdapter(arrayList!!)
                }
            }
        })
        // Fires once per posted student; the badge handling below runs before navigation so the
        // counter state is saved first.
        studentListActivityViewModal?.studentListItemClickLiveData?.observe(this, Observer<StudentListingResponsePSP.StudentList> {
            if (it != null) {
                val dashBoardMessageWidget = (activity as StudentListingActivity).findViewById<DashBoardMessageWidget>(R.id.dashBoardMessageWidget)
                var messageCount = dashBoardMessageWidget.findViewById<AppCompatTextView>(R.id.msgCountView)
                // A visible badge with non-empty text has that text saved as the counter, so it
                // can be restored after returning from the dashboard.
                if (messageCount.visibility == View.VISIBLE) {
                    if (dashBoardMessageWidget.msgText != "") {
                        DataBaseUtil.saveMessageCounter(dashBoardMessageWidget.msgText)
                    }
                }

                // A hidden badge means no unread count, so both the widget text and the saved
                // counter are reset to empty.
                if (messageCount.visibility == View.GONE) {
                    dashBoardMessageWidget.msgText = ""
                    DataBaseUtil.saveMessageCounter("")
                }

                NavigationUtil?.openDashBoardPSP(activity = mActivity,
                        studentList = it,
                        shallClearStack = false)
            }
        })
    }

    override fun setFonts() {
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_student_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MyLog.d("onViewCreated: " + "StudentListFragment")
    }

    companion object {
        /**
         * Both values default to empty strings and go into the arguments bundle, which survives
         * fragment recreation; onCreate reads them back.
         */
        fun newInstance(param1: String = "", param2: String = "") =
                StudentListFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                        putString(ARG_PARAM2, param2)
                    }
                }
    }

    private fun setUpAdapter(arrayList: ArrayList<StudentListingResponsePSP.StudentList>) {
        // Runs on every list update, replacing the layout manager and the adapter rather than
        // updating the existing adapter's data.
        requireView().findViewById<RecyclerView>(R.id.studentListingRecyclerView)?.layoutManager = LinearLayoutManager(mActivity)
        requireView().findViewById<RecyclerView>(R.id.studentListingRecyclerView).adapter =
                StudentListingForParentsAdapter(studentListActivityViewModal!!, arrayList)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The fragment must be hosted by StudentListingActivity; any other host makes this cast
        // throw.
        mActivity = context as StudentListingActivity?
    }
}
