/*
 * Shows a parent's students as rows with each student's name and metric totals for today, week,
 * year and balance. It also reports taps on a row to the view model. The isFromLeftDrawer flag is
 * fixed at construction and picks the row layout. In drawer mode, it also turns on
 * single-selection highlighting. The list passed in is held by reference, and its entries'
 * isSelected flags are changed in place. Binding reads those flags back to colour each row.
 */
package com.bellatia.psp.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bellatia.R
import com.bellatia.customwidget.KickBoardTextView
import com.bellatia.dashboard.Session
import com.bellatia.psp.responses.StudentListingResponsePSP
import com.bellatia.psp.viewmodals.StudentListActivityViewModal
import com.bellatia.util.BaseViewHolder
import com.bellatia.util.FontUtil
import com.bellatia.util.MyLog

import java.util.ArrayList

/*
* Recycler-List for Parents related to parent's children
*
*/
class StudentListingForParentsAdapter(private val studentListActivityViewModal: StudentListActivityViewModal,
                                      private val studentDataList: ArrayList<StudentListingResponsePSP.StudentList>,
                                      private val isFromLeftDrawer: Boolean = false) :
        RecyclerView.Adapter<BaseViewHolder>() {


    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A new listener is set on every bind, and position is captured at bind time. The full
        // refresh after a drawer tap rebinds all rows, so captured positions stay current.
        holder?.itemView?.setOnClickListener {
            studentListActivityViewModal?.studentListItemClickLiveData?.postValue(studentDataList[position])
            // Single selection: tapping index 2 of four entries sets isSelected true on 2 and
            // false on 0, 1 and 3.
            if (isFromLeftDrawer) {
                for (i in studentDataList.indices) {
                    val student = studentDataList[i]
                    if (position == i) {
                        student.isSelected = true
                        studentDataList[i] = student
                    } else {
                        student.isSelected = false
                        studentDataList[i] = student
                    }
                }
                // A full refresh is needed so that the row that was highlighted before is rebound
                // and loses its colour, not just the tapped row.
                this@StudentListingForParentsAdapter.notifyDataSetChanged()
            }
        }
        var item:StudentListingResponsePSP.StudentList? = null
        studentDataList?.let {
            item = studentDataList[position]
        }


        // Outside drawer mode the background is never touched, so rows keep whatever their layout
        // defines.
        if (isFromLeftDrawer){
            // Both branches set a colour because a recycled view would otherwise keep the
            // highlight of the row it showed before.
            if (item?.isSelected == true) {
                holder?.itemView?.setBackgroundColor(
                        ContextCompat.getColor(Session.getInstance()?.applicationContext!!, R.color.list_selection)

                )
            } else {
                holder?.itemView?.setBackgroundColor(
                        ContextCompat.getColor(Session.getInstance()?.applicationContext!!, R.color.bg_app)

                )
            }
        }
        MyLog.d("isSelected position=" + position + "_" + item?.isSelected.toString())
        FontUtil.setFontTungstenMedium(
            holder?.itemView?.findViewById<KickBoardTextView>(R.id.studentNameTextView),
            FontUtil.getLargeTextSize()
        )
        FontUtil.setFontTungstenMedium(
            holder?.itemView?.findViewById<KickBoardTextView>(R.id.dateTextView),
            FontUtil.getMediumTextSize()
        )
        FontUtil.setFontTungstenMedium(
            holder?.itemView?.findViewById<KickBoardTextView>(R.id.weeklyBlnce),
            FontUtil.getMediumTextSize()
        )
        FontUtil.setFontTungstenMedium(
            holder?.itemView?.findViewById<KickBoardTextView>(R.id.weeklyBlnce),
            FontUtil.getMediumTextSize()
        )
        FontUtil.setFontTungstenMedium(
            holder?.itemView?.findViewById<KickBoardTextView>(R.id.yearTextView),
            FontUtil.getMediumTextSize()
        )
        FontUtil.setFontTungstenMedium(
            holder?.itemView?.findViewById<KickBoardTextView>(R.id.balancePoints),
            FontUtil.getMediumTextSize()
        )
        // Each text comes straight from the entry's metricTotals, with no formatting.
        holder?.itemView?.findViewById<KickBoardTextView>(R.id.studentNameTextView)?.text = item?.name
        holder?.itemView?.findViewById<KickBoardTextView>(R.id.dateTextView)?.text =
            item?.metricTotals?.today
        holder?.itemView?.findViewById<KickBoardTextView>(R.id.weeklyBlnce)?.text =
            item?.metricTotals?.week
        holder?.itemView?.findViewById<KickBoardTextView>(R.id.balancePoints)?.text =
            item?.metricTotals?.culturalBalance
        holder?.itemView?.findViewById<KickBoardTextView>(R.id.yearTextView)?.text =
            item?.metricTotals?.year
    }

    override fun getItemCount(): Int {
        // The count reads the shared list's current size. Changes made to the list elsewhere only
        // show once the adapter is notified.
        return studentDataList!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {

        val view: View
        // Both layouts must provide the view ids looked up in onBindViewHolder, because binding
        // does not check which layout was inflated.
        if (isFromLeftDrawer)
            view = LayoutInflater.from(parent.context).inflate(
                R.layout.student_list_drawer_for_parents_adapter_item_v2,
                parent,
                false
            )
        else
            view = LayoutInflater.from(parent.context).inflate(
                R.layout.student_list_for_parents_adapter_item_v2,
                parent,
                false
            )

        return BaseViewHolder(view)
    }
}
