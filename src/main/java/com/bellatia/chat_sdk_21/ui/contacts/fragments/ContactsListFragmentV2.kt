/*
 * Lists the parents from the view model shared with the host activity and passes every tick change
 * to it by user id; the adapter never changes selection itself. Two observers, both tied to the
 * view's lifecycle, drive the screen: the paged list feeds the adapter, the empty view and the
 * optional error dialog, while the selection count drives the "next" menu item and the select-all
 * button. startChat stores the chosen parents as JSON in the session before it launches the
 * message list, so both the session and the intent carry the same string.
 */
package com.bellatia.chat_sdk_21.ui.contacts.fragments

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bellatia.R
import com.bellatia.addbehaviour.UserListingResponse
import com.bellatia.addbehaviour.Userlist
import com.bellatia.chat_sdk_21.ui.chat_groups.activities.AddMemberToChatGroupActivityViewModal
import com.bellatia.chat_sdk_21.ui.decorations.ItemDecoration
import com.bellatia.chat_sdk_21.ui.messages.activities.MessageListActivity
import com.bellatia.dashboard.Session
import com.bellatia.util.BaseViewHolder
import com.bellatia.util.Utility
import com.bellatia.util.createChatUserListFromSelectedUserList
import com.bellatia.util.showNoUserToChatDialog

/**
 * The parent picker of AddMemberToChatGroupActivity. The parents come from the in-memory table
 * that AddBehaviourActivity fills; the ticks live in that table through the activity's view model.
 * "Next" opens a direct chat for one ticked parent (request 100) and a broadcast for more (request
 * 300), titled with the view model's group title.
 */
class ContactsListFragmentV2 : Fragment() {

    /**
     * Scoped to the activity, so this fragment and the activity share one instance; the first
     * access needs the fragment to be attached, because requireActivity throws otherwise.
     */
    private val addMemberToChatGroupActivityViewModal: AddMemberToChatGroupActivityViewModal by lazy {
        ViewModelProviders.of(requireActivity()).get(AddMemberToChatGroupActivityViewModal::class.java)
    }

    /**
     * Null until onCreateOptionsMenu runs, which can happen after the count observer has already
     * fired; that is why onCreateOptionsMenu applies selectedCount again.
     */
    private var actionNextMenuItem: MenuItem? = null
    private var selectAllRadioButton: AppCompatRadioButton? = null
    private var noMemberView: TextView? = null
    private var recyclerViewMembers: RecyclerView? = null
    private var adapter: ParentPagedListAdapter? = null
    /**
     * The last count from watchForSelection; it stays 0 until the first value arrives.
     */
    private var selectedCount = 0
    /**
     * Shown at most once per fragment instance; it is cleared after the dialog opens.
     */
    private var errorMsg: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true)
        errorMsg = arguments?.getString(KEY_ERROR_MSG) ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_contacts_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        noMemberView = view.findViewById(R.id.noMemberView)
        recyclerViewMembers = view.findViewById(R.id.recyclerViewMembers)
        selectAllRadioButton = view.findViewById(R.id.selectAllRadioButton)

        recyclerViewMembers?.layoutManager = LinearLayoutManager(requireContext())
        recyclerViewMembers?.addItemDecoration(
            ItemDecoration(
                context,
                RecyclerView.VERTICAL,
                ContextCompat.getDrawable(requireContext(), R.drawable.decorator_activity_contact_list)))
        adapter = ParentPagedListAdapter { userId ->
            addMemberToChatGroupActivityViewModal.updateSelection(userId)
        }
        recyclerViewMembers?.adapter = adapter

        // Observing with viewLifecycleOwner drops these observers when the view is destroyed, so a
        // recreated view does not stack duplicate observers.
        addMemberToChatGroupActivityViewModal.getMemberToChatPagedListLiveData()
            .observe(viewLifecycleOwner, Observer<PagedList<Userlist>> { list ->
                adapter?.submitList(list)
                // A null list and an empty list are handled alike: the empty view is shown and the
                // list is hidden.
                val isEmpty = list == null || list.isEmpty()
                noMemberView?.visibility = if (isEmpty) View.VISIBLE else View.GONE
                recyclerViewMembers?.visibility = if (isEmpty) View.GONE else View.VISIBLE
                // The total may have changed with the new list, so the select-all state is worked
                // out again.
                updateSelectAll()
                // No parent to chat with: the server's message is shown, and OK closes the picker.
                if (isEmpty && !TextUtils.isEmpty(errorMsg)) {
                    (activity as? AppCompatActivity)?.showNoUserToChatDialog(errorMsg)
                    // Cleared so later empty lists do not open the dialog again.
                    errorMsg = ""
                }
            })

        addMemberToChatGroupActivityViewModal.watchForSelection()
            .observe(viewLifecycleOwner, Observer<Int> { count ->
                selectedCount = count ?: 0
                actionNextMenuItem?.isVisible = selectedCount > 0
                updateSelectAll()
            })

        // Ticks every parent, or clears them all when all are already ticked.
        selectAllRadioButton?.setOnClickListener {
            val total = adapter?.itemCount ?: 0
            // With 5 rows and 5 ticked this passes false and clears all; with 3 ticked, or with no
            // rows at all, it passes true and ticks all.
            addMemberToChatGroupActivityViewModal.updateSelectionForAll(!(total > 0 && selectedCount >= total))
        }
    }

    private fun updateSelectAll() {
        val total = adapter?.itemCount ?: 0
        // Checked only for a non-empty list in which the count has reached the adapter's item
        // count; for example, 0 of 0 stays unchecked.
        selectAllRadioButton?.isChecked = total > 0 && selectedCount >= total
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_activity_add_members, menu)
        actionNextMenuItem = menu.findItem(R.id.action_next)
        // Applies the current count to the item, because the observer may have run before the menu
        // existed.
        actionNextMenuItem?.isVisible = selectedCount > 0
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The up arrow finishes the whole host activity, not just this fragment.
                activity?.finish()
                return true
            }
            R.id.action_next -> {
                startChat()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun startChat() {
        // A null or empty selection returns without any message.
        val selected = addMemberToChatGroupActivityViewModal.getSelectedUserData() ?: return
        if (selected.isEmpty()) return
        val host = activity ?: return

        // The message list reads the selected parents' details (and their students) from the
        // session as the listing JSON.
        val selectedUids = selected.map { it.uid }
        val listing = Session.getInstance().userListDetail
        // When the session holds a listing, the full entries whose uid was ticked are taken from
        // it; only when the listing or its userlist is null are the selected entries used as they
        // are. A listing that matches none of them gives an empty list.
        val parents = listing?.userlist?.filter { selectedUids.contains(it.uid) } ?: selected
        // The listing's error and message are kept next to the chosen parents, and the whole
        // response is turned into one JSON string.
        val names = Utility.convertListToJsonString(
            UserListingResponse(listing?.error, listing?.message, parents))
        Session.getInstance().studentName = names

        val intent = Intent(host, MessageListActivity::class.java)
        // Both branches send the channel type "direct"; only the broadcast branch adds a title.
        intent.putExtra("BUNDLE_CHANNEL_TYPE", "direct")
        intent.putExtra("BUNDLE_STUDENT_NAME", names)
        // One ticked parent opens a direct chat with request 100; for example, three ticked
        // parents open a broadcast with request 300, titled "A, B, C" when the view model has no
        // group title.
        if (selected.size == 1) {
            intent.putExtra("BUNDLE_RECIPIENT", createChatUserListFromSelectedUserList(selected)[0])
            // Started from the host activity, so the result arrives in the activity's
            // onActivityResult.
            host.startActivityForResult(intent, REQUEST_DIRECT_CHAT)
        } else {
            val title = if (TextUtils.isEmpty(addMemberToChatGroupActivityViewModal.groupTitleName))
                selected.joinToString(", ") { it.fulName }
            else addMemberToChatGroupActivityViewModal.groupTitleName
            intent.putExtra("KEY_CHAT_TITLE_FOR_BROADCAST", title)
            host.startActivityForResult(intent, REQUEST_BROADCAST)
        }
    }

    companion object {
        private const val KEY_ERROR_MSG = "errorMsg"
        private const val REQUEST_DIRECT_CHAT = 100
        private const val REQUEST_BROADCAST = 300

        /**
         * The message goes into the arguments so that it survives recreation; onCreate reads it
         * back.
         */
        fun newInstance(errorMsg: String): Fragment {
            val fragment = ContactsListFragmentV2()
            val args = Bundle()
            args.putString(KEY_ERROR_MSG, errorMsg)
            fragment.arguments = args
            return fragment
        }
    }
}

/**
 * One row per parent with its tick; a tap asks for the parent's tick (by user_id) to be flipped.
 */
private class ParentPagedListAdapter(private val onToggle: (String) -> Unit) :
    PagedListAdapter<Userlist, BaseViewHolder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_contact_list_update, parent, false)
        return BaseViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // getItem is null for a placeholder that has not been loaded yet, and such a row is left
        // unbound.
        val user = getItem(position) ?: return
        holder.itemView.findViewById<TextView>(R.id.userName).text = user.fulName
        val tick = holder.itemView.findViewById<RadioButton>(R.id.userSelect)
        tick.isChecked = user.isSelected
        val toggle = View.OnClickListener {
            // A tap on a RadioButton checks it on its own; resetting it to the stored value lets
            // only the view model's state decide the tick.
            tick.isChecked = user.isSelected
            onToggle(user.userId)
        }
        holder.itemView.setOnClickListener(toggle)
        tick.setOnClickListener(toggle)
    }

    companion object {
        val DIFF = object : DiffUtil.ItemCallback<Userlist>() {
            // Rows are matched by userId, so a change in selection redraws the same row instead of
            // removing one row and inserting another.
            override fun areItemsTheSame(oldItem: Userlist, newItem: Userlist) = oldItem.userId == newItem.userId
            override fun areContentsTheSame(oldItem: Userlist, newItem: Userlist) = oldItem == newItem
        }
    }
}
