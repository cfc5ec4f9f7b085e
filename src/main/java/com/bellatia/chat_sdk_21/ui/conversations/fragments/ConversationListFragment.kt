/*
 * Shows the signed-in user's chat conversations in a RecyclerView, driven by the shared
 * ConversationsHandler from ChatManager. onViewCreated wires everything: it reads the arguments
 * and, in the single chat flow, narrows the list to the parents the view model returns. It then
 * registers this fragment as conversations and data-change listener, observes a connection entity
 * that triggers connect(), builds the adapter, and shows either the list or the empty state.
 * Handler callbacks recompute display names and refresh the adapter, while swipe actions send an
 * authenticated DELETE or PUT and drop the conversation from the handler's memory. The loading
 * dialog is dismissed by firebaseConnectComplete, by the load loop, or by the empty-state path.
 */
package com.bellatia.chat_sdk_21.ui.conversations.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.auth.FirebaseAuth
import com.bellatia.R
import com.bellatia.addbehaviour.AddBehaviorActivityViewModal
import com.bellatia.chat_sdk_21.core.ChatManager
import com.bellatia.chat_sdk_21.core.conversations.ConversationsHandler
import com.bellatia.chat_sdk_21.core.conversations.OnFirebaseDataChangeListener
import com.bellatia.chat_sdk_21.core.conversations.listeners.ConversationsListener
import com.bellatia.chat_sdk_21.core.conversations.models.Conversation
import com.bellatia.chat_sdk_21.core.exception.ChatRuntimeException
import com.bellatia.chat_sdk_21.core.users.models.ChatUser
import com.bellatia.chat_sdk_21.ui.ChatUI
import com.bellatia.chat_sdk_21.ui.archived_conversations.activities.ArchivedConversationListActivity
import com.bellatia.chat_sdk_21.ui.chat_groups.activities.ChatGroupsListActivity
import com.bellatia.chat_sdk_21.ui.conversations.adapters.ConversationsListAdapter
import com.bellatia.chat_sdk_21.ui.conversations.listeners.OnConversationClickListener
import com.bellatia.chat_sdk_21.ui.conversations.listeners.OnConversationLongClickListener
import com.bellatia.chat_sdk_21.ui.conversations.listeners.OnSwipeMenuCloseClickListener
import com.bellatia.chat_sdk_21.ui.conversations.listeners.OnSwipeMenuUnreadClickListener
import com.bellatia.chat_sdk_21.ui.decorations.ItemDecoration
import com.bellatia.chat_sdk_21.utils.DebugConstants
import com.bellatia.chat_sdk_21.utils.StringUtils
import com.bellatia.chat_sdk_21.utils.http_manager.HttpManager
import com.bellatia.chat_sdk_21.utils.http_manager.OnResponseRetrievedCallback
import com.bellatia.enumkickboard.UserTypeEnum
import com.bellatia.firebasechat.ConversationConnectionEntity
import com.bellatia.network.WebServiceUtil
import com.bellatia.util.DataBaseUtil
import com.bellatia.util.MyLog
import com.bellatia.util.NavigationUtil
import com.bellatia.util.Utility
import com.bellatia.util.notifyUserWithLog
import com.bellatia.util.showNoUserToChatDialog

class ConversationListFragment : Fragment(),
        ConversationsListener, OnConversationClickListener, OnConversationLongClickListener, OnSwipeMenuCloseClickListener, OnSwipeMenuUnreadClickListener, OnFirebaseDataChangeListener {

    /**
     * Null until onViewCreated; then holds either the handler's full list or the list filtered by
     * uidListOfParents, and this is the list handed to the adapter.
     */
    private var conversations: MutableList<Conversation>? = null
    // A plain field: a Kotlin property would add getActivity()/setActivity() beside Fragment's final getActivity().
    @JvmField var activity: AppCompatActivity? = null
    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var rvConversationsLayoutManager: LinearLayoutManager
    /**
     * Shared handler taken from the ChatManager singleton; this fragment registers itself on it in
     * onViewCreated and must unregister in onDestroy.
     */
    private var conversationsHandler: ConversationsHandler? = null
    private var conversationsListAdapter: ConversationsListAdapter? = null
    private var recyclerViewConversations: RecyclerView? = null
    private var noConversationsLayout: RelativeLayout? = null
    private var currentUserGroups: TextView? = null
    /**
     * Set from the arguments in onCreateView, before onViewCreated reads it; it chooses the
     * filtered list, the menu inflation and the empty-state text.
     */
    var isFromSingleChatFlow: Boolean = false
    /**
     * Filled in onViewCreated with each non-null parent uid from the view model; nothing clears
     * it, so another onViewCreated on the same instance appends the same uids again.
     */
    private val uidListOfParents: ArrayList<String> = ArrayList()
    private var errorSubtitle: TextView? = null
    private var subheader: LinearLayout? = null
    private var httpManager: HttpManager? = null
    private var mSearchEdtTxt: EditText? = null
    /**
     * Read from KEY_ERROR_MSG only when the single chat flow finds an empty parent list.
     */
    private var errorMsg: String? = ""

    /**
     * Scoped to this fragment and created on first access, which happens in onViewCreated.
     */
    private val addBehaviorActivityViewModal: AddBehaviorActivityViewModal by lazy {
        ViewModelProviders.of(this).get(AddBehaviorActivityViewModal::class.java)
    }

    /**
     * Stores the host before onCreate, so every later step can use the activity field.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Throws ClassCastException if the host is not an AppCompatActivity.
        activity = context as AppCompatActivity

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("ACTIVITYFROM", activity.toString())
        // Used only by the swipe delete and close requests.
        httpManager = HttpManager(getActivity())

    }


    /**
     * Reading the flag here, rather than in onViewCreated, guarantees it is set before the view
     * setup branches on it; with no arguments it becomes false.
     */
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        Log.d(TAG, "ConversationListFragment.onCreateView")



        val view =
            inflater.inflate(R.layout.fragment_conversation_list, container, false)
        setHasOptionsMenu(true)

        // To know if the ConversationListFragment is used as part of a single chat flow
        isFromSingleChatFlow = arguments?.getBoolean(KEY_IS_FROM_SINGLE_CHAT) ?: false

        return view
    }

    /**
     * Each keystroke hands the full current text to the adapter's filter; it must run after
     * mSearchEdtTxt is found, which is why onViewCreated calls it last.
     */
    private fun searchContact() {

        mSearchEdtTxt!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (conversationsListAdapter != null)
                    conversationsListAdapter!!.filter.filter(s)


            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun afterTextChanged(s: Editable) {
            }
        })
    }

    /**
     * Runs the whole setup in a fixed order: view lookups come before the listeners and adapter
     * that use them, and the adapter exists before the initial refresh loop calls
     * notifyDataSetChanged on it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Log.d(TAG, "ConversationListFragment.onViewCreated")


        // Parents are fetched only in the single chat flow; otherwise parentResponse is null,
        // which skips both the empty check and the uid loop below.
        val parentResponse = if (isFromSingleChatFlow) addBehaviorActivityViewModal.getParentsForChat()
            else null

        // An empty (not null) list ends setup here: the dialog is shown only when an error message
        // was passed, and no listener, adapter or observer is set up.
        if (parentResponse != null && parentResponse.isEmpty()) {
            errorMsg = arguments?.getString(KEY_ERROR_MSG)

            if (!TextUtils.isEmpty(errorMsg)) {
                activity?.let {
                    it.showNoUserToChatDialog(errorMsg)
                }
            }
            return
        }

        // Needs arguments to be present; getBoolean gives false when the key is missing. The value
        // is written to a global flag, so it affects any code that reads DebugConstants.
        DebugConstants.PARENT_TYPE_ROLE = arguments!!.getBoolean(KEY_IS_PARENT)

        errorSubtitle = view.findViewById(R.id.error_subtitle)


        // INVISIBLE keeps the subtitle's space in the layout; firebaseConnectComplete or
        // handleNoConversationUI reveal it later.
        errorSubtitle?.visibility = View.INVISIBLE


        // Stays up until firebaseConnectComplete(true), the load loop below, or
        // handleNoConversationUI dismisses it.
        Utility.showLoader(activity, "Getting your chats, please wait...")
        parentResponse?.forEach {
            it.uid?.let { uid ->
                uidListOfParents.add(uid)
            }

        }

        recyclerViewConversations = view.findViewById(R.id.conversations_list)
        mSearchEdtTxt = view.findViewById(R.id.searchEditTxt)

        if (isFromSingleChatFlow) {
            conversationsHandler = ChatManager.getInstance().conversationsHandler
        } else {

            conversationsHandler = ChatManager.getInstance().conversationsHandler
            // Outside the single chat flow the search box is shown only to teachers; a null user
            // type throws here.
            if (!DataBaseUtil.getUserType()!!.equals(UserTypeEnum.TEACHER.text, ignoreCase = true)) {

            } else {

                mSearchEdtTxt!!.visibility = View.VISIBLE

            }

        }

        //to know whether firebase data change completed
        conversationsHandler?.setFirebaseDataChangeListener(this)
        // From here the handler can call onConversationAdded, onConversationChanged and
        // onConversationRemoved on this fragment.
        conversationsHandler?.upsertConversationsListener(this)


        Log.d(TAG, "ConversationListFragment.onCreateView: conversationMessagesHandler attached")

        // The observer is tied to the view's lifecycle, so a recreated view adds no second one.
        // Every emission with isEnabled true calls connect() again, not just the first one.
        addBehaviorActivityViewModal.getAppRepository().getDBInstance().getConversationConnectionDao().getData()
            .observe(viewLifecycleOwner, Observer<ConversationConnectionEntity> { entity ->
                entity?.let {
                    activity?.let { safeActivity ->
                        notifyUserWithLog(
                            safeActivity, "inside observe HomeActivity = ${it.isEnabled}", "ConversationConnectionWorker it.isEnabled")
                    }

                    // Only an enabled entity triggers connect(); a null or disabled emission does
                    // nothing.
                    if (it.isEnabled) {
                        conversationsHandler?.connect()
                    }
                }
            })

        if (!isFromSingleChatFlow) {
            if (DataBaseUtil.getUserType().equals(UserTypeEnum.TEACHER.text, ignoreCase = true)) {
                mSearchEdtTxt?.visibility = View.VISIBLE
            }
        }

        // Uses the activity stored in onAttach, so the fragment must be attached at this point.
        recyclerViewConversations?.addItemDecoration(
                ItemDecoration(
                        context,
                        DividerItemDecoration.VERTICAL,
                        ContextCompat.getDrawable(
                                activity!!.applicationContext,
                                R.drawable.decorator_fragment_conversation_list)))

        // Setup RecyclerView
        rvConversationsLayoutManager = LinearLayoutManager(activity)
        recyclerViewConversations?.layoutManager = rvConversationsLayoutManager

        // In the single chat flow a null handler would make this cast of null to a non-null list
        // type throw.
        conversations = if (isFromSingleChatFlow)
            conversationsHandler?.getFilteredConversations(uidListOfParents) as MutableList<Conversation>
        else conversationsHandler?.allConversations

        // Created before the refresh loop so that its notifyDataSetChanged calls reach an adapter;
        // it is attached to the RecyclerView only later.
        conversationsListAdapter = ConversationsListAdapter(activity, conversations)


        if (conversations != null) {

            // For example, three conversations produce three makeDisplayName calls and three full
            // refreshes, then the loader is dismissed; an empty or null list goes to the
            // empty-state handler instead.
            if (conversations!!.size > 0) {
                Utility.showLoader(activity, "Getting your chats, please wait...")
                conversations?.forEach { conversation ->
                    refreshConversation(conversation)
                }
                MyLog.d("#debugging", "if -- conversation != null")
                Utility.dismissLoader()
            } else {
                MyLog.d("#debugging", "else -- conversation == null")
                handleNoConversationUI()
            }
        } else {
            MyLog.d("#debugging", "else -- conversation == null")
            handleNoConversationUI()

        }


        conversationsListAdapter?.setOnConversationClickListener(this) // To listen to normal click event on conversation
        conversationsListAdapter?.setOnConversationLongClickListener(this) // To listen to long click event on conversation
        conversationsListAdapter?.setOnSwipeMenuCloseClickListener(this) // To listen to the swipe menu's close (delete) action
        conversationsListAdapter?.setOnSwipeMenuUnreadClickListener(this) // To listen to the swipe menu's unread action

        // Attached only after every click and swipe listener is set, so the first bound rows
        // already report to this fragment.
        recyclerViewConversations?.adapter = conversationsListAdapter
        noConversationsLayout = view.findViewById(R.id.layout_no_conversations)
        // Needed because the toggles run by the refresh loop happen before noConversationsLayout
        // is found, so only this call sets both views; a null adapter counts as zero items.
        toggleNoConversationLayoutVisibility(conversationsListAdapter?.itemCount ?: 0)

        currentUserGroups = view.findViewById(R.id.groups)
        subheader = view.findViewById(R.id.subheader)
        // currentUserGroups and subheader must be found first, since showCurrentUserGroups
        // dereferences them with !!.
        showCurrentUserGroups()
        searchContact()
    }

    /**
     * Only a true status has an effect: it hides the loader and reveals the subtitle; false is
     * ignored.
     */
    override fun firebaseConnectComplete(status: Boolean) {
        status.let {
            if (it) {
                Utility.dismissLoader()
                errorSubtitle?.visibility = View.VISIBLE
                MyLog.d("#debugging", "firebaseConnectComplete - dismissLoader")
            }
        }
    }

    /**
     * Chooses the text by flow and user type; a user type that is neither parent nor teacher
     * leaves the existing text unchanged. errorSubtitle must already be found in onViewCreated.
     */
    private fun handleNoConversationUI() {
        if (isFromSingleChatFlow) {
            errorSubtitle!!.text = Utility.getString(R.string.teacher_no_conversation_individual)
        } else {
            if (DataBaseUtil.getUserType()!!.equals(UserTypeEnum.PARENTS.text, ignoreCase = true)) {
                errorSubtitle!!.text = Utility.getString(R.string.parent_no_conversation)
            } else if (DataBaseUtil.getUserType()!!.equals(UserTypeEnum.TEACHER.text, ignoreCase = true)) {
                errorSubtitle!!.text = Utility.getString(R.string.teacher_no_conversation)
            }
        }
        MyLog.d("#debugging", "handleNoConversationUI ")
        // When conversations is null, size==0 compares null with 0 and is false, so only
        // isConversationEmpty can reveal the subtitle then.
        if (conversationsHandler!!.isConversationEmpty ||  conversations?.size==0) {
            Utility.dismissLoader()
            MyLog.d("#debugging", "handleNoConversationUI - dismissLoader")
            errorSubtitle?.visibility = View.VISIBLE
        }



    }

    /**
     * The archived and new-chat actions exist only in the single chat flow; otherwise no menu
     * items are added.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (isFromSingleChatFlow) {
            inflater?.inflate(R.menu.menu_fragment_conversations_list, menu)
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * The two handled ids return true to consume the event; any other id goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item!!.itemId) {
            R.id.action_archived -> {
                val intent = Intent(getActivity(), ArchivedConversationListActivity::class.java)
                startActivity(intent)
                return true
            }
            R.id.start_new_chat -> {
                NavigationUtil.openAddMembertoChatActivity(activity!!)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Registration is tied to the fragment's lifetime rather than to its view, so callbacks
        // can still arrive between onDestroyView and onDestroy.
        conversationsHandler?.removeConversationsListener(this) // To remove the registered listener from the handler
        Log.d(TAG, "ConversationListFragment.onDestroy: conversationMessagesHandler detached")

        super.onDestroy()
    }


    private fun setAddNewConversationClickBehaviour() {
        Log.d(TAG, "ConversationListFragment.setAddNewConversationClickBehaviour")
    }

    /**
     * Takes the adapter's item count: above zero shows the list, and zero shows the empty-state
     * layout.
     */
    private fun toggleNoConversationLayoutVisibility(itemCount: Int) {
        if (itemCount > 0) {
            // There are conversations!
            recyclerViewConversations?.visibility = View.VISIBLE
            noConversationsLayout?.visibility = View.GONE
        } else {
            // There are no conversations...
            recyclerViewConversations?.visibility = View.GONE
            noConversationsLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * The click listener is set only when groups are enabled, but the subheader is hidden in both
     * branches, so the groups link stays out of view either way.
     */
    private fun showCurrentUserGroups() {
        if (ChatUI.getInstance().areGroupsEnabled()) {
            // Setup current user's Groups click listener
            currentUserGroups!!.setOnClickListener {
                val intent = Intent(getActivity(), ChatGroupsListActivity::class.java)
                startActivity(intent)
            }
            subheader!!.visibility = View.GONE
        } else {
            // Groups are not enabled
            subheader!!.visibility = View.GONE
        }
    }

    /**
     * A null conversation is ignored, and the exception argument is not examined.
     */
    override fun onConversationAdded(conversation: Conversation?, e: ChatRuntimeException?) {

        conversation?.let {

            Log.d("xyx", "ConversationListFragment.onConversationAdded")
            refreshConversation(conversation)


        }
    }

    /**
     * Recomputes the display name, then redraws the whole list, so each single change costs a full
     * rebind.
     */
    private fun refreshConversation(conversation: Conversation) {
        makeDisplayName(conversation)
        conversationsListAdapter?.notifyDataSetChanged()
        toggleNoConversationLayoutVisibility(conversationsListAdapter?.itemCount ?: 0)
    }

    /**
     * Same path as an addition: null is ignored and the rest goes through refreshConversation.
     */
    override fun onConversationChanged(conversation: Conversation?, e: ChatRuntimeException?) {


        conversation?.let {
            Log.d("xyx", "ConversationListFragment.onConversationChanged getRecipientFullName= ${it.recipientFullName} conversation.getSender_fullname()=${it.sender_fullname}")
            MyLog.d("dana", "conversation.getStudent()=${it.student}")
            refreshConversation(conversation)
        }
    }

    /**
     * The callback carries no conversation, so the whole list is redrawn; on error nothing changes
     * except a log line.
     */
    override fun onConversationRemoved(e: ChatRuntimeException?) {

        Log.d(TAG, "ConversationListFragment.onConversationRemoved")
        if (e == null) {
            conversationsListAdapter?.notifyDataSetChanged()
            toggleNoConversationLayoutVisibility(conversationsListAdapter!!.itemCount)
        } else {

            Log.d(TAG, "ConversationListFragment.onConversationRemoved: $e")
        }
    }

    /**
     * The conversation is marked read before the message screen opens.
     */
    override fun onConversationClicked(selectedConversation: Conversation, itemIndex: Int) {
        // Set conversation as read when the user clicks on it
        conversationsHandler!!.setConversationRead(selectedConversation.conversationId)
        Log.d("Conversation_Read", "ConversationListFragment Conversation clicked: 428 $selectedConversation")
        startMessageActivity(selectedConversation)
    }

    /**
     * The bottom sheet is hosted in childFragmentManager, tagged with its class name, and given
     * the same handler so its actions act on this list's data.
     */
    override fun onConversationLongClicked(selectedConversation: Conversation, itemIndex: Int) {
        val ft = childFragmentManager.beginTransaction()
        val bottomSheetConversationsListFragment =
            BottomSheetConversationsListFragmentLongPress.newInstance(selectedConversation)
        bottomSheetConversationsListFragment.setConversationsHandler(conversationsHandler)
        bottomSheetConversationsListFragment.show(
                ft,
                BottomSheetConversationsListFragmentLongPress::class.java.name)
    }

    private fun startMessageActivity(conversation: Conversation) {
        Log.d(TAG, "ConversationListFragment.startMessageActivity: conversation == $conversation")
        // The recipient is built from the convers_with fields; a null student is passed as an
        // empty string.
        NavigationUtil.startMessageListActivity(
                activity,
                ChatUser(conversation.convers_with, conversation.convers_with_fullname),
                conversation.channelType,
            conversation.student ?: "",
                conversation.conversationId)
    }

    /**
     * The id prefix picks the request: for example, "support-group-7" goes to closeSupportGroup
     * and "abc" goes to deleteConversation.
     */
    override fun onSwipeMenuClosed(conversation: Conversation, itemIndex: Int) {
        // check if conversation is a support group
        val isSupportGroup = conversation.conversationId.startsWith("support-group")

        val instance = FirebaseAuth.getInstance()
        var token: String? = null
        // Needs a signed-in Firebase user; the bearer token comes from the returned Task's result,
        // and a missing token makes the later token!! throw before any request is sent.
        val idToken = instance.currentUser!!.getIdToken(false)
        val idTokenResult = idToken.result
        idTokenResult?.token?.let {
            token = it
        }

        val headers: MutableMap<String, String> = HashMap()
        headers["Accept"] = "application/json"
        headers["Content-Type"] = "application/json"
        headers["Authorization"] = "Bearer ${token!!}"

        // If item isn't support group, delete conversation, else close group
        if (!isSupportGroup) {
            deleteConversation(conversation.conversationId, headers)
        } else {
            closeSupportGroup(conversation.conversationId, headers)
        }
    }

    /**
     * Flips the read flag in the handler, closes the swipe menu on that row, and rebinds just that
     * row instead of the whole list.
     */
    override fun onSwipeMenuUnread(conversation: Conversation, itemIndex: Int) {
        conversationsHandler!!.toggleConversationRead(conversation.conversationId)
        conversationsListAdapter!!.dismissSwipeMenu(recyclerViewConversations, itemIndex)
        conversationsListAdapter!!.notifyItemChanged(itemIndex)
    }

    /**
     * The local removal runs right after the DELETE is issued, not in its callback, and both
     * callbacks only log; the list therefore drops the conversation whatever the server answers.
     */
    private fun deleteConversation(conversationUid: String, headers: Map<String, String>) {
        Log.d(TAG, "ConversationListFragment::deleteConversation")
        val callback = object : OnResponseRetrievedCallback<String> {
            override fun onSuccess(response: String) {
                Log.i(TAG, "ConversationListFragment::deleteConversation:: conversation with uid " + conversationUid + " deleted with success")
            }

            override fun onError(e: Exception) {
                Log.e(TAG, "ConversationListFragment::deleteConversation:: cannot delete conversation with uid " + conversationUid + ": " + e.toString())
            }
        }
        // The base URL falls back to the string resource when WebServiceUtil has none; with base
        // B, appId A and uid c1 the URL is B/api/A/conversations/c1.
        val url = ((WebServiceUtil.CHAT_FUNCTIONS_URL ?: getString(R.string.chat_firebase_cloud_functions_url))
                + "/api/"
                + ChatManager.getInstance().appId
                + "/conversations/"
                + conversationUid)

        httpManager!!.makeHttpDELETECall(callback, url, headers, "")

        conversationsHandler!!.deleteConversationFromMemory(conversationUid)
    }

    /**
     * Same flow as deleteConversation, except that it sends a PUT with an empty body to
     * B/supportapi/A/groups/uid and then removes the group from memory.
     */
    private fun closeSupportGroup(groupUid: String, headers: Map<String, String>) {
        Log.d(TAG, "ConversationListFragment::closeSupportGroup")
        val callback = object : OnResponseRetrievedCallback<String> {
            override fun onSuccess(response: String) {
                Log.i(TAG, "ConversationListFragment::closeSupportGroup:: group with uid " + groupUid + " closed with success")
            }

            override fun onError(e: Exception) {
                Log.e(TAG, "ConversationListFragment::closeSupportGroup:: cannot close group with uid " + groupUid + ": " + e.toString())
            }
        }
        val url = ((WebServiceUtil.CHAT_FUNCTIONS_URL ?: getString(R.string.chat_firebase_cloud_functions_url))
                + "/supportapi/"
                + ChatManager.getInstance().appId
                + "/groups/"
                + groupUid)

        httpManager!!.makeHttpPUTCall(callback, url, headers, "")

        conversationsHandler!!.deleteConversationFromMemory(groupUid)
    }


    /**
     * Sets displayName in place: a group uses its full name if valid, else its id; a direct chat
     * uses the local contact, with a student suffix added for non-parent users.
     */
    private fun makeDisplayName(conversation: Conversation?) {
        conversation?.let { safeConversation ->
            val isGroup = safeConversation.channelType == "group"

            var studentResult = ""


                val displayName: String
                if (isGroup) {
                    displayName = if (StringUtils.isValid(safeConversation.convers_with_fullname)) {
                        safeConversation.convers_with_fullname
                    } else {
                        safeConversation.convers_with
                    }
                    safeConversation.displayName = displayName
                } else {
                    // Look the user up in the local contacts; without a match the display name stays empty
                    val localChatUser =
                            ChatManager.getInstance().contactsSynchronizer.findById(safeConversation.convers_with ?: "")



                    localChatUser?.let {
                        /* display the email when the full name is blank */
                        val name = it.fullName
                        // Treats any char up to ' ' as blank, the same rule String.trim() uses:
                        // "  Ann " gives "Ann", an all-blank name gives "".
                        val trimmedName = name.trim { it <= ' ' }
                        // A blank full name falls back to the contact's email; otherwise the
                        // untrimmed full name is used.
                        val firstName = if (TextUtils.isEmpty(trimmedName)) {
                            localChatUser.email
                        } else {
                            localChatUser.fullName
                        }

                        val isParent =
                                DataBaseUtil.getUserType()!!.equals(UserTypeEnum.PARENTS.text, ignoreCase = true)
                        val student = conversation.student ?: ""
                        // Parents never get a suffix, and the "{" check gates the parse; any
                        // exception is swallowed, so studentResult stays "" and the name alone is
                        // shown.
                        if (!isParent && student.contains("{")) {
                            try {
                                studentResult = Utility.getStudentName(conversation.student, localChatUser.id)

                            } catch (e: Exception) {
                            }
                        }
                        // For example, fullName "Ann" gives "Ann" followed by whatever
                        // getStudentName returned, or just "Ann" if it was skipped.
                        safeConversation.displayName = firstName + studentResult
                    }
                    if (localChatUser == null) {
                        safeConversation.displayName = studentResult
                    }
                }
        }

    }

    companion object {

        val TAG: String = ConversationListFragment::class.java.name
        var KEY_IS_FROM_SINGLE_CHAT = "isFromSingleChatFlow"
        var KEY_UID_TO_AUTHENTICATE = "uidToAuthenticate"
        var KEY_ERROR_MSG = "errorMsg"
        var KEY_IS_PARENT = "isParent"


        /**
         * Leaves arguments null: isFromSingleChatFlow becomes false, and onViewCreated's
         * arguments!! then throws when it reads KEY_IS_PARENT.
         */
        fun newInstance(): Fragment {
            return ConversationListFragment()
        }

        /**
         * Use this factory method to create a new instance of ConversationListFragment.
         *
         * @return A new instance of ConversationListFragment.
         */
        fun newInstance(
                isFromSingleChatFlow: Boolean,
                errorMsg: String,
                isParent: Boolean?): Fragment {

            val args = Bundle()
            args.putBoolean(KEY_IS_FROM_SINGLE_CHAT, isFromSingleChatFlow)
            args.putString(KEY_ERROR_MSG, errorMsg)
            // A null isParent throws here, so callers must pass a value.
            args.putBoolean(KEY_IS_PARENT, isParent!!)
            val fragment = ConversationListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
