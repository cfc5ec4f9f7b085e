/*
 * Renders paged behaviour data one day per row, taking items from the PagedList rather than a
 * fixed list, so rows fill in as pages arrive. Each bind sets the date in bold tiny text and
 * builds a nested list of that day's entries. DIFF_UTIL lets the adapter update only changed rows
 * when a new list is submitted.
 */
package com.bellatia.psp.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.bellatia.R
import com.bellatia.psp.responses.BehaviorData
import com.bellatia.util.BaseViewHolder
import com.bellatia.util.FontUtil
import kotlinx.android.synthetic.main.behaviour_list_for_psp_adapter.view.*

class StudentBehaviourPSPPagedListAdapter(val activity: AppCompatActivity) :
    PagedListAdapter<BehaviorData, BaseViewHolder>(DIFF_UTIL) {
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

        // getItem can return null for a position that is not yet loaded, so every read below goes
        // through safe calls.
        val data: BehaviorData? = getItem(position)

        FontUtil.setFontArialBold(
            holder.itemView.findViewById(R.id.dateTextViewBehaviourAdapterPSP),
            FontUtil.getTinnyTextSize()
        )

        holder.itemView?.dateTextViewBehaviourAdapterPSP?.setText(data?.date)

        holder.itemView?.behaviourListPSPMain?.layoutManager =
            LinearLayoutManager(activity.getApplicationContext())
        holder.itemView?.behaviourListPSPMain?.adapter =
            StudentBehaviourInternalPSPAdapter(activity, data?.bheaviorList ?: ArrayList())

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {

        return BaseViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.behaviour_list_for_psp_adapter, parent, false)
        )
    }

    companion object {
        /**
         * Tells the PagedListAdapter how to compute list differences: items are the same
         * when their dates match, and their contents are the same when they are equal.
         */
        val  DIFF_UTIL: DiffUtil.ItemCallback<BehaviorData> = object : DiffUtil.ItemCallback<BehaviorData>() {
            override fun areItemsTheSame(oldItem: BehaviorData, newItem: BehaviorData): Boolean {
                // Only the date identifies an item, so two days with the same date are treated as
                // one row.
                return oldItem.date == newItem.date
            }

            override fun areContentsTheSame(oldItem: BehaviorData, newItem: BehaviorData): Boolean {
                return oldItem == newItem
            }
        }
    }
}
