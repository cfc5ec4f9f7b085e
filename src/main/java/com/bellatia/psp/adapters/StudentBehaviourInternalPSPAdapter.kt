/*
 * Binds one row per behaviour entry inside a day's group. Each row shows the entry's description,
 * the staff name when present and the time, plus optional comments and points, and a small circle
 * tinted with the entry's colour. The list is held as given and read by position, and rows are
 * inflated from one layout.
 */
package com.bellatia.psp.adapters

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bellatia.R
import com.bellatia.psp.responses.BheaviorList
import com.bellatia.util.BaseViewHolder
import com.bellatia.util.FontUtil
import com.bellatia.util.Utility
import kotlinx.android.synthetic.main.behaviour_list_internal_for_psp_adapter.view.*
import java.text.SimpleDateFormat

class StudentBehaviourInternalPSPAdapter(mActivity: AppCompatActivity, behavior: List<BheaviorList>?) :
    RecyclerView.Adapter<BaseViewHolder>() {
    val behaviorDataList = behavior
    val mActivity = mActivity
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {


        holder.itemView?.setOnClickListener {

        }

        val data = behaviorDataList?.get(position)

        FontUtil.setFontArialBold(
            holder.itemView?.findViewById(R.id.nameTextView),
            FontUtil.getTinnyTextSize()
        )
        FontUtil.setFontArialBold(
            holder.itemView?.findViewById(R.id.descTextView),
            FontUtil.getTinnyTextSize()
        )
        FontUtil.setFontArialBold(
            holder.itemView?.findViewById(R.id.merritTextView),
            FontUtil.getTinnyTextSize()
        )
        val fromFormat: SimpleDateFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // Only the time of day is shown: a timestamp whose time part is 14:30:00 is reformatted by
        // the pattern below as 2:30 PM.
        val d = fromFormat.parse(data?.assignedOn)
        val dateFormat = SimpleDateFormat("h:mm a")
        val time: String = dateFormat.format(d)



        // The staff name is bracketed only when present, giving text such as X (Y) 2:30 PM versus
        // X 2:30 PM.
        if (TextUtils.isEmpty(data?.staffName)) {
            holder.itemView?.nameTextView?.setText(data?.description + " " + time)
        } else
            holder.itemView?.nameTextView?.setText(data?.description + " (" + data?.staffName + ") " + time)

        // Views are recycled, so both branches set visibility explicitly; GONE removes the
        // comment's space when there is no comment.
        if (TextUtils.isEmpty(data?.comments)) {
            holder.itemView?.descTextView?.visibility = View.GONE
        } else {
            holder.itemView?.descTextView?.setText(data?.comments)
            holder.itemView?.descTextView?.visibility = View.VISIBLE
        }
        if (TextUtils.isEmpty(data?.behaviorPoints)) {
            // INVISIBLE, unlike GONE above, keeps the points view's space in the layout.
            holder.itemView?.merritTextView?.visibility = View.INVISIBLE

        } else {
            holder.itemView?.merritTextView?.visibility = View.VISIBLE
            holder.itemView?.merritTextView?.setText(data?.behaviorPoints)

        }
        // A missing colour falls back to the fixed literal, and the same parsed value tints both
        // the points text and the 10 by 10 circle.
        val color = data?.color ?: "#ff0000".toUpperCase()
        holder.itemView?.merritTextView!!.setTextColor(Color.parseColor(color))
        holder.itemView?.circleBtn?.setBackground(
            Utility.drawCircle(
                mActivity,
                10,
                10,
                Color.parseColor(color)
            )
        )


    }

    override fun getItemCount(): Int {
        // A null list makes this throw NullPointerException rather than report zero rows.
        if (behaviorDataList != null) {
            return behaviorDataList.size
        } else {
            throw NullPointerException()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {

        return BaseViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.behaviour_list_internal_for_psp_adapter, parent, false)
        )

    }


}
