/*
 * Lists, in a bottom sheet, the parents that a chat can be started with. When the view is created,
 * it asks the view model for the parents and makes a ChatContactList for each one. It shows the
 * empty-state view only when there are none, and hands the list to ChatContactListAdapter in a
 * vertical RecyclerView.
 */
package com.bellatia.firebasechat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import com.bellatia.R
import com.bellatia.addbehaviour.AddBehaviorActivityViewModal
import com.bellatia.psp.roomdb.ChatContactList

/**
 * The "new chat" sheet of ChatListActivity: the parents one can chat with (the in-memory parent
 * table), each with a tick.
 */
class ChatContactListBottomSheetDialog : BottomSheetDialogFragment() {

    /**
     * Scoped to this sheet, not to its activity, and created on first use in onViewCreated.
     */
    private val addBehaviorActivityViewModal by lazy {
        ViewModelProviders.of(this).get(AddBehaviorActivityViewModal::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_chat_contact_list_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the name is copied from each parent.
        val contacts = addBehaviorActivityViewModal.getParentsForChat().map { parent ->
            ChatContactList().apply { name = parent.fulName }
        }
        // An empty list still gets an adapter below, so only this view tells the user there is no
        // one to chat with.
        view.findViewById<View>(R.id.contactListEmpty).visibility =
            if (contacts.isEmpty()) View.VISIBLE else View.GONE
        val contactList = view.findViewById<RecyclerView>(R.id.contactList)
        contactList.layoutManager = LinearLayoutManager(requireContext())
        contactList.adapter = ChatContactListAdapter(contacts)
    }
}
