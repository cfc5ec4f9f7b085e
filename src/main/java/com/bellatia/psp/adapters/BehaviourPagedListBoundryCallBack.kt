/*
 * Loads a student's behaviour records page by page through the view model's repository. An empty
 * list triggers one request for the current page, and reaching the last item requests the next
 * page while more pages remain. The page counters change only through resetValue.
 */
package com.bellatia.psp.adapters

import android.widget.Toast
import androidx.paging.PagedList
import com.bellatia.psp.responses.BehaviorData
import com.bellatia.psp.responses.StudentListingResponsePSP
import com.bellatia.psp.viewmodals.DashBoardPSPActivityViewModal

class BehaviourPagedListBoundryCallBack(
    var student: StudentListingResponsePSP.StudentList, val dashBoardPSPActivityViewModal: DashBoardPSPActivityViewModal
) : PagedList.BoundaryCallback<BehaviorData>() {

    var totalPages: Int = 1
    var pageno: Int = 1
    /**
     * Guards onZeroItemsLoaded so the first page is fetched only once, even if the list reports
     * empty again.
     */
    var isZeroIndexCallDone = false

    fun resetValue(totalPages: Int, pageno: Int) {
        this.totalPages = totalPages
        this.pageno = pageno
    }

    override fun onZeroItemsLoaded() {
        if (!isZeroIndexCallDone) {
            isZeroIndexCallDone = true
            dashBoardPSPActivityViewModal?.appRepository?.fetchBehaviourListingPSP(student, pageno)

        }
    }

    override fun onItemAtEndLoaded(itemAtEnd: BehaviorData) {
        // With totalPages 3, pageno 1 requests page 2 and pageno 3 shows the toast; a single page
        // does neither.
        if (pageno < totalPages) {
            dashBoardPSPActivityViewModal?.appRepository?.fetchBehaviourListingPSP(student, pageno+1,true)
        }
        else if(totalPages>1)
        {
            Toast.makeText(dashBoardPSPActivityViewModal?.getApplication(), "No more content to load", Toast.LENGTH_SHORT).show()

        }
    }

    override fun onItemAtFrontLoaded(itemAtFront: BehaviorData) {
        super.onItemAtFrontLoaded(itemAtFront)
    }
}
