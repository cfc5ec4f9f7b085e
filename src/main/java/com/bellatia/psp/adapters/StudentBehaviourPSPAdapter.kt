/*
 * Shows one row per day of behaviour data from a fixed list. Each row sets its date and hosts a
 * nested list whose adapter renders that day's entries.
 */
package com.bellatia.psp.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bellatia.R
import com.bellatia.psp.responses.BehaviorData
import com.bellatia.util.BaseViewHolder
import kotlinx.android.synthetic.main.behaviour_list_for_psp_adapter.view.*

class StudentBehaviourPSPAdapter(val activity: AppCompatActivity, val behaviorDataList: List<BehaviorData>) :
    RecyclerView.Adapter<BaseViewHolder>() {

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

        holder.itemView?.setOnClickListener {

        }

        val data = behaviorDataList?.get(position)
        holder.itemView?.dateTextViewBehaviourAdapterPSP?.setText(data?.date)
        // A new layout manager and inner adapter are attached on every bind, because a recycled
        // row would otherwise keep showing the previous day's entries.
        holder.itemView?.behaviourListPSPMain?.layoutManager = LinearLayoutManager(activity)
        holder.itemView?.behaviourListPSPMain?.adapter =
            StudentBehaviourInternalPSPAdapter(activity, data?.bheaviorList)

    }

    override fun getItemCount(): Int {
        // Counts days, not entries; each day's entries are counted by the inner adapter.
        return behaviorDataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.behaviour_list_for_psp_adapter, parent, false)
        )
    }
}
