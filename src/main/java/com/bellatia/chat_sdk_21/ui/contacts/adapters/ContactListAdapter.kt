/*
 * Shows the contacts with a tick each and keeps the tick state on the ChatUser objects themselves,
 * so a row shows the right tick whenever it is rebound. Each tap updates that one contact, redraws
 * only its row and then hands the whole list to the view model.
 */
package com.bellatia.chat_sdk_21.ui.contacts.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bellatia.R
import com.bellatia.chat_sdk_21.core.users.models.ChatUser
import com.bellatia.chat_sdk_21.ui.chat_groups.activities.AddMemberToChatGroupActivityViewModal
import com.bellatia.util.BaseViewHolder

/**
 * Contacts with a tick each. A tap flips the contact's selectedClicked and posts the whole list
 * to the view model, whose observer shows the "next" action while one is ticked.
 */
class ContactListAdapter(
    private val contacts: ArrayList<ChatUser>?,
    private val viewModal: AddMemberToChatGroupActivityViewModal?
) : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * Returns the adapter's own list, ticks included, not a copy.
     */
    fun getList(): List<ChatUser>? = contacts

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_contact_list_update, parent, false)
        return BaseViewHolder(view)
    }

    override fun getItemCount() = contacts?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val contact = contacts?.get(position) ?: return
        holder.itemView.findViewById<TextView>(R.id.userName).text = contact.fullName
        val tick = holder.itemView.findViewById<RadioButton>(R.id.userSelect)
        // A null selectedClicked counts as not ticked.
        tick.isChecked = contact.selectedClicked == true
        val toggle = {
            val index = holder.adapterPosition
            if (index != RecyclerView.NO_POSITION) {
                val item = contacts[index]
                // null or false becomes true, and true becomes false.
                item.selectedClicked = item.selectedClicked != true
                notifyItemChanged(index)
                // Setting value on LiveData must happen on the main thread, which holds inside a
                // click handler.
                viewModal?.nextBtnClickLiveData?.value = contacts
            }
        }
        holder.itemView.setOnClickListener { toggle() }
        tick.setOnClickListener { toggle() }
    }
}
