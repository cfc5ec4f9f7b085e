package com.bellatia.firebasechat

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bellatia.R
import com.bellatia.psp.roomdb.ChatContactList
import com.bellatia.util.BaseViewHolder

class ChatContactListAdapter(private val chatList: List<ChatContactList>) : RecyclerView.Adapter<BaseViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_contact_list_update, parent, false)
        return BaseViewHolder(view)
    }

    override fun getItemCount() = chatList.size
    /**
     * The click listener and the radio listener are both set on every bind, so a recycled row
     * drops its old listeners; the radio shows the item's own checked state.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.userName).text = chatList[position].name
        holder.itemView.setOnClickListener {
            radioCheckHandle(holder)
        }
        // The checked state is written into the shared list item, and this is the only place it is
        // kept; the old listener goes first so restoring the state does not write it to the old item.
        holder.itemView.findViewById<RadioButton>(R.id.userSelect).setOnCheckedChangeListener(null)
        holder.itemView.findViewById<RadioButton>(R.id.userSelect).isChecked = chatList[position].checked
        holder.itemView.findViewById<RadioButton>(R.id.userSelect).setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) chatList[position].checked = true
            else chatList[position].checked = false
        }
    }

    /**
     * Tapping anywhere on the row flips the radio button, which then updates the item through the
     * change listener.
     */
    private fun radioCheckHandle(holder: BaseViewHolder) {
        holder.itemView.findViewById<RadioButton>(R.id.userSelect).apply {
            if (isChecked) isChecked =
                false else isChecked = true
        }
    }
}
