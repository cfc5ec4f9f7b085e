/*
 * Shows the list of students in a side drawer and reports which student the user picks. In
 * onCreate it observes the stored student-list response from the repository's DAO and parses its
 * JSON text with Gson. A non-empty list is bound to the RecyclerView through an adapter that
 * receives the student-list view model. A click on a student arrives through that view model's
 * LiveData; the fragment then closes the left drawer and passes the student to the dashboard view
 * model. Both view models are scoped to activityV2, which onAttach sets before onCreate reads
 * them.
 */
package com.bellatia.psp.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bellatia.R
import com.bellatia.customwidget.KickBoardTextView
import com.bellatia.dashboard.BaseFragment
import com.bellatia.psp.DashBoardPSPActivity
import com.bellatia.psp.adapters.StudentListingForParentsAdapter
import com.bellatia.psp.responses.StudentListingResponsePSP
import com.bellatia.psp.roomdb.StudentListApiResponseEntity
import com.bellatia.psp.viewmodals.DashBoardPSPActivityViewModal
import com.bellatia.psp.viewmodals.StudentListActivityViewModal
import com.bellatia.util.FontUtil
import com.bellatia.util.MyLog

import java.util.ArrayList

class StudentListDrawerFragment : BaseFragment() {

    /**
     * Set in onAttach. Both lazy view models below throw NullPointerException if they are read
     * while this is still null.
     */
    var activityV2: AppCompatActivity? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    }

    /**
     * Styles the drawer heading with the large text size.
     */
    override fun setFonts() {
        FontUtil.setFontTungstenMedium(
            requireView().findViewById<KickBoardTextView>(R.id.label),
            FontUtil.getLargeTextSize()
        )
    }

    /**
     * Scoped to the host activity, so the adapter and the activity share this instance.
     */
    private val studentListActivityViewModal by lazy {
        ViewModelProviders.of(
            activityV2 ?: throw NullPointerException()
        ).get(StudentListActivityViewModal::class.java)
    }

    private val dashBoardPSPActivityViewModal by lazy {
        ViewModelProviders.of(
            activityV2 ?: throw NullPointerException()
        ).get(DashBoardPSPActivityViewModal::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyLog.d("drawertrace", "onCreate: StudentListDrawerFragment:")
        // This is observed with this fragment as owner, so updates arrive only while it is
        // started, that is while its view exists, which setUpAdapter reads through requireView().
        studentListActivityViewModal?.appRepository?.studentListDao?.getStudentListResponse()?.observe(
            this,
            Observer<StudentListApiResponseEntity> {


                it?.apply {

                    // The DAO stores the whole API reply as one JSON string, which is parsed again
                    // on every emission.
                    val studentListingResponsePSP: StudentListingResponsePSP? =
                        Gson().fromJson(
                            it.studentResponse,
                            object : TypeToken<StudentListingResponsePSP>() {}.type
                        )

                    val studentList =
                        studentListingResponsePSP?.data?.studentList
                    // A null list throws NullPointerException. An empty list leaves any earlier
                    // adapter in place, so the last non-empty list stays on screen.
                    if ((studentList?.size ?: throw NullPointerException()) > 0) {

                        setUpAdapter(studentList)
                    }
                }


            })


        studentListActivityViewModal?.studentListItemClickLiveData?.observe(
            this, Observer<StudentListingResponsePSP.StudentList> {

                // Null click values are ignored.
                if (it != null) {

                dashBoardPSPActivityViewModal?.closeDrawerLiveData?.apply {
                    // Asks the dashboard to close its left drawer.
                    postValue(DashBoardPSPActivity.DRAWER_TYPE.LEFT)
                }
                dashBoardPSPActivityViewModal?.apply {
                    // Passes the picked student on to the dashboard view model.
                    getUpdateStudentDataLiveData()?.postValue(it)
                }
            }
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.student_listing_drawer_psp, container, false)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activityV2 = (context as AppCompatActivity)
    }

    private fun setUpAdapter(studentList: ArrayList<StudentListingResponsePSP.StudentList>) {
        // The layout manager and adapter are replaced on every emission, so the list always shows
        // the latest stored response.
        requireView().findViewById<RecyclerView>(R.id.studentListingLeftDrawerPSP)?.layoutManager =
            LinearLayoutManager(activityV2)
        requireView().findViewById<RecyclerView>(R.id.studentListingLeftDrawerPSP).adapter =
            StudentListingForParentsAdapter(
                studentListActivityViewModal, studentList, true
            )
    }
}
