/*
 * Drives the paged student list by turning Paging boundary events into network page requests
 * through the view model. When the list is empty it fetches the current page. When the last loaded
 * item is reached it asks for the next page. pageno and totalPages hold paging progress, and
 * resetValue overwrites both. Each request takes the current group, the user domain and the
 * selected filter, and passes them with the page number to homeViewModal.getStudents.
 */
package com.bellatia.dashboard.adapters

import android.widget.Toast

import androidx.paging.PagedList

import com.bellatia.constants.Constants
import com.bellatia.dashboard.HomeActivity
import com.bellatia.dashboard.HomeFragment
import com.bellatia.dashboard.Session
import com.bellatia.dashboard.students.Student
import com.bellatia.dashboard.viewmodal.HomeActivityViewTeacherModal
import com.bellatia.network.TaskState
import com.bellatia.network.TaskStatus
import com.bellatia.util.DataBaseUtil
import com.bellatia.util.Utility

class StudentPagedListBoundryCallBack(var activity: HomeActivity, var homeViewModal: HomeActivityViewTeacherModal) : PagedList.BoundaryCallback<Student>() {
    var pageno = 1
    var totalPages = 1


    /**
     * Sets both counters. onItemAtEndLoaded compares them to decide whether another page exists,
     * so they need to reflect the latest server totals.
     */
    fun resetValue(totalPages: Int, pageno: Int) {
        this.totalPages = totalPages
        this.pageno = pageno
    }

    override fun onZeroItemsLoaded() {

        // The guard flag lives on the activity, not here. Once it is set, any callback built on
        // the same activity skips the empty-list fetch until the activity clears it.
        if (activity.isZeroIndexCallDone) {
            return
        }
        activity.isZeroIndexCallDone = true
        getStudents(pageno)

    }

    override fun onItemAtEndLoaded(itemAtEnd: Student) {
        super.onItemAtEndLoaded(itemAtEnd)
        // Pages are 1-based: with totalPages 3, end-of-list fetches pages 2 and 3, then stops and
        // tells the user there is no more content.
        if (pageno < totalPages) {
            pageno = pageno + 1
            getStudents(pageno)
        } else if (totalPages > 1 && pageno == totalPages) {
            Toast.makeText(activity, "No more content to load", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onItemAtFrontLoaded(itemAtFront: Student) {
        super.onItemAtFrontLoaded(itemAtFront)
    }

    private fun getStudents(pageNoTemp: Int) {
        val session = Session.getInstance()
        val group = Utility.getCurrentGroup(session.getCurrentSchool())
        // Without a current group no request is sent. Observers of fetchStudentTeacherRoleLiveData
        // get a FAILED status instead.
        if (group == null) {
            homeViewModal.fetchStudentTeacherRoleLiveData.postValue(TaskStatus(TaskState.FAILED, message = "group not found"))
            return
        }
        val userDomain = DataBaseUtil.getUserDomain()
        val params: HashMap<String, String> = HashMap<String, String>()
        params["domain"] = userDomain
        params["related"] = Constants.CONSEQUENCE_ROSTERS
        params["pageNo"] = pageNoTemp.toString()

        // In dollar-points mode only first-name and last-name filters map to a filterType. Any
        // other filter leaves the key out of params.
        if (homeViewModal.isDollarPointsSelected) {
            if (homeViewModal.lastSelectedfilter.getValue().equals(HomeFragment.FilterEnum.FirstName.getValue())) {
                params["filterType"] = "first_name"
            } else if (homeViewModal.lastSelectedfilter.getValue().equals(HomeFragment.FilterEnum.LastName.getValue())) {
                params["filterType"] = "last_name"
            }
        } else {
            params["filterType"] = homeViewModal.filterEnum.getValue()
        }

        params["sortOrder"] = "ASC"

        // The page number goes in params and also as its own argument to the view model.
        homeViewModal.getStudents(activity, group, params, pageNoTemp)
    }

}
