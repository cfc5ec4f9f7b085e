/*
 * Shows the parents returned by AddBehaviorActivityViewModal as selectable chat contacts, then
 * opens a group chat wizard or a direct message screen from the chosen ones. onAttach stores the
 * host activity, and onViewCreated needs it to get the activity-scoped
 * AddMemberToChatGroupActivityViewModal. That view model and the contact list are handed to
 * ContactListAdapter. Its nextBtnClickLiveData drives the visibility of the "next" menu item.
 * Pressing "next" rebuilds updatedList from the adapter's selected entries. With two or more
 * selected the group path runs, with one the direct path, and both write the selected parents as
 * JSON into Session.studentName.
 */
package com.bellatia.chat_sdk_21.ui.contacts.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bellatia.R
import com.bellatia.addbehaviour.AddBehaviorActivityViewModal
import com.bellatia.addbehaviour.UserListingResponse
import com.bellatia.addbehaviour.Userlist
import com.bellatia.chat_sdk_21.core.ChatManager
import com.bellatia.chat_sdk_21.core.users.models.ChatUser
import com.bellatia.chat_sdk_21.core.users.models.IChatUser
import com.bellatia.chat_sdk_21.ui.chat_groups.WizardNewGroup
import com.bellatia.chat_sdk_21.ui.chat_groups.activities.AddMemberToChatGroupActivityViewModal
import com.bellatia.chat_sdk_21.ui.chat_groups.activities.NewGroupActivity
import com.bellatia.chat_sdk_21.ui.contacts.adapters.ContactListAdapter
import com.bellatia.chat_sdk_21.ui.decorations.ItemDecoration
import com.bellatia.chat_sdk_21.ui.messages.activities.MessageListActivity
import com.bellatia.dashboard.Session
import com.bellatia.util.Utility

class ContactsListFragment : Fragment() {

    /**
     * Replaced in onViewCreated by toChatUsers, which returns an empty list rather than null when
     * there are no parents.
     */
    private var chatUsersList: ArrayList<ChatUser>? = ArrayList()
    /**
     * Cleared and refilled from the adapter's selected entries on each "next" press, then read by
     * both chat paths.
     */
    internal var updatedList: ArrayList<IChatUser> = ArrayList()
    private var noMemberView: TextView? = null
    private var contactsListAdapter: ContactListAdapter? = null
    private var recyclerViewContacts: RecyclerView? = null
    private var lmRvContacts: LinearLayoutManager? = null
    /**
     * Null until onCreateOptionsMenu runs, so visibility updates arriving before then are dropped
     * by the safe calls.
     */
    var actionNextMenuItem: MenuItem? = null
    /**
     * Assigned in onAttach, and onViewCreated and every intent built here rely on it being set.
     */
    internal var mActivity: AppCompatActivity? = null

    /**
     * Scoped to this fragment and created lazily on first access, which is the getParentsForChat
     * call in onViewCreated.
     */
    val addBehaviorActivityViewModal: AddBehaviorActivityViewModal by lazy {
        ViewModelProviders.of(this)[AddBehaviorActivityViewModal::class.java]
    }

    /**
     * Obtained with the activity as owner, so its state outlives this fragment's view and is the
     * same instance the adapter receives.
     */
    internal var addMemberToChatGroupActivityViewModal: AddMemberToChatGroupActivityViewModal? =
        null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the framework never calls onCreateOptionsMenu or onOptionsItemSelected for
        // this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater!!.inflate(R.menu.menu_activity_add_members, menu)
        actionNextMenuItem = menu!!.findItem(R.id.action_next)
    }

    companion object {

        private val TAG = ContactsListFragment::class.java.name

        fun newInstance(): ContactsListFragment {
            val args = Bundle()
            val fragment = ContactsListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        Log.d(TAG, "ContactsListFragment.onCreateView")

        return inflater.inflate(R.layout.fragment_contacts_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        chatUsersList = toChatUsers(addBehaviorActivityViewModal.getParentsForChat())
        addMemberToChatGroupActivityViewModal = ViewModelProviders.of(mActivity!!).get(AddMemberToChatGroupActivityViewModal::class.java)
        // The "next" action is shown only while at least one contact is selected
        addMemberToChatGroupActivityViewModal?.nextBtnClickLiveData?.observe(viewLifecycleOwner, Observer { l ->
            if (l == null) return@Observer
            // The item becomes visible and the loop stops at the first selected entry. Each
            // unselected entry before it hides the item, so [false, true] ends visible. An empty
            // list leaves the last visibility unchanged, and every selectedClicked must be
            // non-null.
            for (i in l.indices) {
                if (l[i].selectedClicked!!) {
                    actionNextMenuItem?.isVisible = true
                    break
                } else {
                    actionNextMenuItem?.isVisible = false
                }
            }

        })
        noMemberView = view.findViewById(R.id.noMemberView)
        recyclerViewContacts = view.findViewById(R.id.recyclerViewMembers)
        // An empty contact list shows the placeholder text instead of the list.
        if (chatUsersList != null && chatUsersList!!.size != 0) {
            noMemberView?.visibility = View.GONE
            recyclerViewContacts?.visibility = View.VISIBLE
        } else {
            noMemberView?.visibility = View.VISIBLE
            recyclerViewContacts?.visibility = View.GONE
        }

        recyclerViewContacts?.addItemDecoration(
                ItemDecoration(
                        context,
                        RecyclerView.VERTICAL,
                        ContextCompat.getDrawable(
                                mActivity!!,
                                R.drawable.decorator_activity_contact_list
                        )
                )
        )

        lmRvContacts = LinearLayoutManager(activity)
        recyclerViewContacts?.layoutManager = lmRvContacts

        // The adapter holds the same list instance, and getList later supplies the selection state
        // read on "next".
        contactsListAdapter = ContactListAdapter(chatUsersList, addMemberToChatGroupActivityViewModal)

        recyclerViewContacts?.adapter = contactsListAdapter

        val selectAllRadioButton = requireView().findViewById<AppCompatRadioButton>(R.id.selectAllRadioButton);
        selectAllRadioButton.setOnClickListener {

        }



    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        Log.d(TAG, "ChooseContactActivity.onOptionsItemSelected")
        // Up navigation closes the host activity, and "next" chooses the chat path from the number
        // of selections.
        when (item?.itemId) {
            android.R.id.home -> {
                mActivity?.finish()
                return true
            }
            R.id.action_next -> {

                val list: List<ChatUser>? = contactsListAdapter?.getList()
                updatedList.clear()
                // Keeps only entries whose selectedClicked is true, and each entry must have a
                // non-null flag.
                list?.indices!!.forEach { if (list[it].selectedClicked!!) updatedList.add(list[it]) }
                // Two or more selections start a group chat and exactly one starts a direct chat.
                // updatedList[0] needs at least one selection, which the menu item's visibility
                // rule is meant to guarantee.
                if (updatedList.size > 1) // start group chat
                    startGroupChat()
                else // start direct message
                    startDirectChatActivity(updatedList[0])
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /*
    * Stores the details of the selected parents as the student name, registers the
    * selected members on the group being created and opens the new group screen.
    */
    private fun startGroupChat() {
        val onlySelectedParents = filterOnlySelectedParents(updatedList)
        val names = Utility.convertListToJsonString(onlySelectedParents)
        Session.getInstance().studentName = names

        // The map holds the selected members plus the logged-in user.
        val map = convertListToMap(updatedList)

        val instance = WizardNewGroup.getInstance()
        instance.tempChatGroup.addMembersFromContactListFragment(map)

        val intent = Intent(mActivity, NewGroupActivity::class.java)

        val bundle = Bundle()
        // Passes the selected contacts to NewGroupActivity as a serializable extra.
        bundle.putSerializable("KEY_CHAT_USERS", updatedList)
        intent.putExtras(bundle)
        // Started through the activity, so the result with request code 100 is delivered to the
        // activity's onActivityResult.
        mActivity?.startActivityForResult(intent, 100)

    }

    /**
     * Opens MessageListActivity for a single contact, passing the recipient, the selected-parent
     * JSON and the "direct" channel type. It then finishes the host activity so back navigation
     * skips the contact picker.
     */
    private fun startDirectChatActivity(contact: IChatUser?) {
        Log.d(TAG, "ContactListActivity.startMessageListActivity")
        val names = Utility.convertListToJsonString(filterOnlySelectedParents(updatedList))
        Session.getInstance().studentName = names
        val intent = Intent(mActivity, MessageListActivity::class.java)
        intent.putExtra("BUNDLE_RECIPIENT", contact)
        intent.putExtra("BUNDLE_STUDENT_NAME", names)
        intent.putExtra("BUNDLE_CHANNEL_TYPE", "direct")
        startActivity(intent)
        mActivity!!.finish()
    }

    /**
     * The outer loop walks the session list, so results follow its order. With session users [A,
     * B, C] and contacts [C, A], the result is [A, C]. A session user matching two contacts is
     * added twice.
     */
    private fun filterOnlySelectedParents(parentList: List<IChatUser>): UserListingResponse {
        // Keeps only the session's users whose uid matches one of the given contacts
        val tempDetail = Session.getInstance().userListDetail
        val tempParentList: List<Userlist>? = tempDetail.userlist
        val filteredParents = ArrayList<Userlist>()
        if (tempParentList != null) {
            for (j in tempParentList.indices) {
                for (i in parentList.indices) {
                    if (parentList[i].id == tempParentList[j].uid) {
                        filteredParents.add(tempParentList[j])
                    }
                }
            }
        }
        // A copy with the filtered userlist; the session's own listing keeps every user, so a
        // later call filters the whole list again.
        return tempDetail.copy(userlist = filteredParents)
    }

    /**
     * Every value is 1, and the id key removes duplicates. Unselected contacts are skipped.
     */
    private fun convertListToMap(contacts: List<IChatUser>): Map<String, Int> {
        val map = HashMap<String, Int>()

        contacts.forEach { chatUser ->
            if (chatUser.selectedClicked!!) map[chatUser.id] = 1
        }

        // The logged-in user is always added as a member, even though they are never in the
        // contact list.
        map[ChatManager.getInstance().loggedUser.id] = 1
        return map
    }

    /**
     * Maps each Userlist to a ChatUser with the display name built as first name, a space and last
     * name, so "Ann" and "Lee" give "Ann Lee". A null input gives an empty list.
     */
    private fun toChatUsers(userListResp: List<Userlist>?)
            : ArrayList<ChatUser> {

        val chatUsers = ArrayList<ChatUser>()
        if (userListResp != null) {
            for (user in userListResp) {
                val chatUser = ChatUser(
                        user.uid,
                        user.firstName + " " + user.lastName,
                        user.email,
                        "",
                        false,
                        0,
                        user.phone_no)

                // The separate name parts and the contact-exists flag are set after construction
                // because they are not constructor arguments.
                chatUser.firstName = user.firstName
                chatUser.lastName = user.lastName
                chatUser.isContactExist = user.contactExists
                chatUsers.add(chatUser)
            }
        }

        return chatUsers
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the host is not an AppCompatActivity.
        mActivity = context as AppCompatActivity?
    }

}
