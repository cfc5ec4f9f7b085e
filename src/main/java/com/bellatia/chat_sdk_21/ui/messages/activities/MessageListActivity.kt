/*
 * Runs one chat screen in one of three modes, chosen in onCreate from the intent extras and the
 * users selected in AddMemberToChatGroupActivityViewModal. Direct mode binds a
 * ConversationMessagesHandler to the recipient, shows its messages in a RecyclerView and makes
 * sure a Firebase contact node exists for that user. Group mode does the same for the group whose
 * id is the recipient's id, and also listens for group updates to refresh the toolbar. Broadcast
 * mode (more than one selected user) only creates contact nodes, and sends each text or image to
 * every member through JetpackMVVMSendMessageWorker on an IO coroutine. recipient, chatGroup,
 * brodcastMemberList and the handlers are shared by all of these paths, and the listeners
 * registered here are removed in onDestroy.
 */
package com.bellatia.chat_sdk_21.ui.messages.activities

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson
import com.bellatia.BuildConfig
import com.bellatia.R
import com.bellatia.account.RoleActivity
import com.bellatia.addbehaviour.AddBehaviorActivityViewModal
import com.bellatia.addbehaviour.StudentList
import com.bellatia.addbehaviour.UserListingResponse
import com.bellatia.addbehaviour.Userlist
import com.bellatia.chat_sdk_21.core.ChatManager
import com.bellatia.chat_sdk_21.core.chat_groups.listeners.ChatGroupsListener
import com.bellatia.chat_sdk_21.core.chat_groups.models.ChatGroup
import com.bellatia.chat_sdk_21.core.chat_groups.syncronizers.GroupsSyncronizer
import com.bellatia.chat_sdk_21.core.conversations.ConversationsHandler
import com.bellatia.chat_sdk_21.core.conversations.listeners.ConversationsListener
import com.bellatia.chat_sdk_21.core.conversations.models.Conversation
import com.bellatia.chat_sdk_21.core.exception.ChatRuntimeException
import com.bellatia.chat_sdk_21.core.messages.handlers.ConversationMessagesHandler
import com.bellatia.chat_sdk_21.core.messages.listeners.ConversationMessagesListener
import com.bellatia.chat_sdk_21.core.messages.models.Message
import com.bellatia.chat_sdk_21.core.users.models.IChatUser
import com.bellatia.chat_sdk_21.storage.OnUploadedCallback
import com.bellatia.chat_sdk_21.storage.StorageHandler
import com.bellatia.chat_sdk_21.ui.ChatUI
import com.bellatia.chat_sdk_21.ui.chat_groups.activities.AddMemberToChatGroupActivityViewModal
import com.bellatia.chat_sdk_21.ui.messages.adapters.MessageListAdapter
import com.bellatia.chat_sdk_21.ui.messages.fragments.BottomSheetAttach
import com.bellatia.chat_sdk_21.ui.messages.listeners.OnMessageClickListener
import com.bellatia.chat_sdk_21.utils.Constants
import com.bellatia.chat_sdk_21.utils.StringUtils
import com.bellatia.dashboard.Session
import com.bellatia.enumkickboard.UserTypeEnum
import com.bellatia.firebasechat.ConversationConnectionEntity
import com.bellatia.firebasechat.startConversationConnectionDisconnectionWorker
import com.bellatia.psp.roomdb.KickBoardRoomDataBase
import com.bellatia.setting.SecurityActivity
import com.bellatia.util.DataBaseUtil
import com.bellatia.util.MyLog
import com.bellatia.util.NavigationUtil
import com.bellatia.util.Utility
import com.bellatia.util.createChatUserListFromSelectedUserList
import com.bellatia.util.getContactNodeReference
import com.bellatia.util.makeCall
import com.bellatia.util.notifyUserWithLog
import com.bellatia.util.showKBToast

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_message_list.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

//activity for single chat and group chat
// to observe the message list
class MessageListActivity : SecurityActivity(), ConversationMessagesListener,
  ChatGroupsListener, ConversationsListener, MessageActivityCallbackListener {

  /**
   * Set from the BUNDLE_CHANNEL_TYPE extra and defaults to "direct"; onCreate treats every other
   * value as a group chat, and the value is also passed on to BottomSheetAttach.
   */
  internal var channelType: String? = null
  /**
   * Set only in group mode, and it stays null if the group is not found; a non-null value makes
   * the adapter and the send button use the group path.
   */
  private var chatGroup: ChatGroup? = null
  /**
   * Assigned in attachMessageListener and used to mark the conversation as read; it stays null in
   * broadcast mode.
   */
  internal var conversationsHandler: ConversationsHandler? = null
  /**
   * Bound to the recipient by attachMessageListener, and its messages list backs the adapter; it
   * is never assigned in broadcast mode, so the broadcast paths must not touch it.
   */
  private var conversationMessagesHandler: ConversationMessagesHandler? = null
  /**
   * Assigned only in group mode with a non-null recipient, so onDestroy removes the groups
   * listener only where one was added.
   */
  private var groupsSyncronizer: GroupsSyncronizer? = null
  private var mLinearLayoutManager: LinearLayoutManager? = null
  internal var messageListAdapter: MessageListAdapter? = null

  /**
   * Target file for the camera capture; it is saved in onSaveInstanceState and read back in
   * onActivityResult.
   */
  internal var photoFile: File? = null
  /**
   * The other user in direct mode, or the carrier of the group id in group mode; it may be
   * replaced by the stored contact with the same id.
   */
  internal var recipient: IChatUser? = null
  /**
   * Raw student-name text from the intent; it may hold structured text containing "{" until a
   * toolbar click reduces it to first names, and commas separate names for the dialog.
   */
  private var studentName: String? = null

  /**
   * Stays empty when the conversation_id extra is missing, and then incoming messages do not mark
   * any conversation as read.
   */
  private var conversationId: String? = ""
  /**
   * Broadcast mode is entered only when this title is non-empty.
   */
  private var headerTitle: String? = ""

  /**
   * Receives the recipient on every onResume; the observer set up in observeLiveDatas reacts to
   * it.
   */
  private val contactNodeCreationSuccessLiveData: MutableLiveData<IChatUser> by lazy {
    (MutableLiveData<IChatUser>())
  }

  /**
   * Both handlers are empty, so taps and long presses on messages have no effect.
   */
  private var onMessageClickListener: OnMessageClickListener = object : OnMessageClickListener {
    override fun onClick(message: Message?, pos: Int) {

    }

    override fun onLongClick(message: Message?) {

    }

  }

  /**
   * Scoped to this activity through ViewModelProviders.of(this), so it returns whatever selection
   * that ViewModel instance holds.
   */
  internal val addMemberToChatGroupActivityViewModal: AddMemberToChatGroupActivityViewModal by lazy(
    {
      ViewModelProviders.of(this)
        .get(AddMemberToChatGroupActivityViewModal::class.java)
    })
  private val addBehaviorActivityViewModal by lazy {
    ViewModelProviders.of(this)
      .get(AddBehaviorActivityViewModal::class.java)
  }
  /**
   * More than one member means broadcast mode; a single member is still a direct chat, but a
   * non-empty list changes which branch setData takes, and the last member decides when
   * shallDismissLoader returns true.
   */
  var brodcastMemberList: List<IChatUser> = ArrayList()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_message_list)
    // The camera's file, kept across a recreation while the camera app is open.
    photoFile = savedInstanceState?.getSerializable("photoFile") as? File

    //leave the screen if user type or token is not available
    if (TextUtils.isEmpty(DataBaseUtil.getUserType()) || TextUtils.isEmpty(DataBaseUtil.getToken())) {
      // The RoleActivity start depends on the background check; in either case the screen is
      // finished.
      if (DataBaseUtil.isAppInBackground()) {
        startActivity(Intent(this, RoleActivity::class.java))
      }
      finish()
      // Returning here keeps the rest of the setup from running on a finishing activity.
      return
    }

    // The toolbar must be the support action bar before the direct or group toolbar setup writes
    // into it, and extractdataFromBundle must run before any use of recipient or channelType.
    initToolBar()
    observeLiveDatas()
    extractdataFromBundle();

    // A valid "sender" extra replaces the recipient taken from BUNDLE_RECIPIENT with the stored
    // contact of that id; a sender not among the stored contacts keeps BUNDLE_RECIPIENT.
    if (isFromBackgroundNotification()) {
      recipient = getUserFromBackgroundNotification() ?: recipient;
    }

    //checking for broadcast messaging and getting selected users
    if (channelType == "direct") {
      // A missing selection counts as zero, so brodcastMemberList stays empty and direct mode is
      // used.
      if ((this.addMemberToChatGroupActivityViewModal.getSelectedUserData()?.size ?: 0) != 0) {
        brodcastMemberList = createChatUserListFromSelectedUserList(
          this.addMemberToChatGroupActivityViewModal.getSelectedUserData() ?: emptyList())
      }

      //if selected users are more than one then broadcast
      if (brodcastMemberList.size > 1 && !TextUtils.isEmpty(headerTitle)) {

        // No message or conversation listeners are attached and no adapter is built in this mode,
        // so the list stays empty and only sending works.
        findViewById<AppCompatTextView>(R.id.toolbar_title_message_list).text = headerTitle

        // Each member gets its own contact node under the current user's uid; the loading dialog
        // is shown once, by the first call.
        for (user in brodcastMemberList) {
          lookUpAndCreateContactById(DataBaseUtil.getUid(), user.getId() ?: "", user)
        }

      } else {
        // The handler must exist before initRecyclerView, because the adapter is built from its
        // messages list with a non-null assertion.
        attachMessageListener()
        initRecyclerView()

        //use the stored contact of the selected user if it exists,
        //otherwise create a new contact node
        val user =
          ChatManager.getInstance().contactsSynchronizer.findById(recipient?.getId() ?: "")
        // A missing contact, or one with an empty id, counts as absent, and a node is created from
        // the recipient passed in the intent.
        if (user == null || TextUtils.isEmpty(user.id)) {
          lookUpAndCreateContactById(DataBaseUtil.getUid(), recipient?.getId() ?: "",
            recipient);
        } else {
          recipient = user
        }
        // The recipient must be non-null by this point, from BUNDLE_RECIPIENT or from the sender
        // lookup, or the !! throws.
        initDirectToolbar(recipient!!)
      }
    } else {
      // In group mode the recipient's id is the group id, both for the message handler and for the
      // lookup below.
      attachMessageListener()

      // getById may return null; initGroupToolbar and the adapter setup both accept a null group.
      chatGroup = ChatManager.getInstance().groupsSyncronizer.getById(recipient?.getId())
      initGroupToolbar(chatGroup)
      initRecyclerView()

      // Group updates are only subscribed to when a recipient exists, which keeps onDestroy's
      // removal in step with this registration.
      if (recipient != null) {
        groupsSyncronizer = ChatManager.getInstance().groupsSyncronizer
        groupsSyncronizer?.upsertGroupsListener(this)
        groupsSyncronizer?.connect()
      }
    }
    // The input panel is wired in every mode, so the send and attach handlers must branch on the
    // mode themselves.
    initInputPanel()
  }

  //checking whether the screen was opened from a notification while the app was in background
  private fun isFromBackgroundNotification(): Boolean {
    if (getIntent() == null) {
      return false;
    }

    if (!getIntent().hasExtra("sender")) {
      return false;
    }

    // This is true only when the sender extra exists and StringUtils.isValid accepts it, which
    // guards the throw in getUserFromBackgroundNotification.
    return StringUtils.isValid(
      getIntent().getStringExtra("sender"));
  }

  //getting the notification sender details from database which is saved when the sender is added to the contact list
  private fun getUserFromBackgroundNotification(): IChatUser? {
    if (!StringUtils.isValid(
        getIntent().getStringExtra("sender"))) {
      throw ChatRuntimeException("Recipient can not be retrieved! Did you pass it correctly?");
    }

    val recipientId = getIntent().getStringExtra("sender");
    Log.d("CHAT21_D_NOTIFICATION",
      "MessageListActivity.findUserByBackgroundPushRecicpientId: recipientId == " + recipientId);

    // Returns null when the sender is not a stored contact; onCreate then keeps the recipient
    // taken from the intent.
    return ChatManager.getInstance().contactsSynchronizer.findById(recipientId);
  }

  private fun initToolBar() {
    setSupportActionBar(toolbarMessageListActivity)
    if (supportActionBar != null) {
      supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }
  }

  //handling the incoming messages and attaching them on the conersation page
  fun attachMessageListener() {
    conversationMessagesHandler = ChatManager.getInstance()
      .getConversationMessagesHandler(recipient)
    conversationsHandler = ChatManager.getInstance().conversationsHandler
    conversationMessagesHandler?.upsertConversationMessagesListener(this)
    conversationsHandler?.upsertConversationsListener(this)
    conversationMessagesHandler?.connect()
  }

  //extracting the data from the extras of the intent
  private fun extractdataFromBundle() {
    // Each extra is read only if present, so the defaults set on the fields remain when an extra
    // is absent.
    if (getIntent().hasExtra("BUNDLE_RECIPIENT")) {
      recipient = getIntent().getSerializableExtra("BUNDLE_RECIPIENT") as? IChatUser
    }

    if (getIntent().hasExtra("BUNDLE_STUDENT_NAME")) {
      studentName = getIntent().getStringExtra("BUNDLE_STUDENT_NAME")
    }

    if (getIntent().hasExtra("conversation_id")) {
      conversationId = getIntent().getStringExtra("conversation_id")
    }

    if (getIntent().hasExtra("BUNDLE_CHANNEL_TYPE")) {
      channelType = getIntent().extras?.get("BUNDLE_CHANNEL_TYPE") as String
    }

    if (getIntent().hasExtra("KEY_CHAT_TITLE_FOR_BROADCAST")) {
      headerTitle = getIntent().getStringExtra("KEY_CHAT_TITLE_FOR_BROADCAST");
    }

    if (!StringUtils.isValid(channelType)) {
      channelType = "direct"
    }
  }

 
  /**
   * The observer is bound to this activity's lifecycle; it marks the posted user's id as the
   * active conversation and marks the recipient's conversation as read, and both are the same
   * object because onResume posts recipient.
   */
  private fun observeLiveDatas() {
    contactNodeCreationSuccessLiveData.observe(this, Observer {
      if (it != null) {
        Utility.setCurrentActiveConversation(it.id)
        ChatManager.getInstance().conversationsHandler.setConversationRead(recipient?.id)
      }
    })
  }

  //looking for the specific user id in the contact node. If present then do not create it otherwise create it as new contact node.
  private fun lookUpAndCreateContactById(
    topNode: String,
    nodeToBePushed: String,
    nodeToBePushedData: IChatUser?
  ) {
    // Points at the contact entry nodeToBePushed under topNode and reads it once. For example,
    // with the current uid "u1" and a member "m2", the write goes through setData when u1/m2 is
    // missing or has an empty "uid".
    val contactNode: DatabaseReference? = getContactNodeReference(this, topNode, nodeToBePushed)

    // Only broadcast mode shows the loader, and isLoaderShowing keeps the per-member calls from
    // opening several dialogs.
    if (brodcastMemberList.size > 1 && !Utility.isLoaderShowing()) {
      Utility.showLoader(this, "Setting up the group messaging....")
    }
    contactNode?.addListenerForSingleValueEvent(object : ValueEventListener {

      override fun onDataChange(dataSnapshot: DataSnapshot) {
        // A null value means no contact node exists yet.
        if (dataSnapshot.value == null) {
          setData(topNode, nodeToBePushed, nodeToBePushedData)
        } else {
          notifyUserWithLog(
            this@MessageListActivity, "broadcast",
            "nodeToBePushed"
          )
          if (dataSnapshot.key != null) {
            // An existing node whose "uid" is missing or not a string counts as incomplete and is
            // written again.
            val userKeyExists: Any? = (dataSnapshot.value as? Map<*, *>?)?.get("uid")
            if (TextUtils.isEmpty(userKeyExists as? String?)) {
              setData(topNode, nodeToBePushed, nodeToBePushedData)
            }
          }

          // For members whose node already exists, the loader closes here when this is the last
          // member; when the last member needs a write, the loader closes in setData's completion
          // listener.
          if (brodcastMemberList.size > 1 && shallDismissLoader(nodeToBePushed)) {
            Utility.dismissLoader()
          }
        }
      }

      override fun onCancelled(databaseError: DatabaseError) {}
    })
  }

  //set the data into database for both sender and receiver
  fun setData(topNode: String, nodeToBePushed: String, nodeToBePushedData: IChatUser?) {
    val contactNode: DatabaseReference? = getContactNodeReference(this, topNode)
    if (brodcastMemberList.isEmpty()) {
      val userContactNode: DatabaseReference? = getContactNodeReference(
        this, nodeToBePushed,
        nodeToBePushed
      );
      userContactNode?.addListenerForSingleValueEvent(object : ValueEventListener {
        override fun onDataChange(dataSnapshot: DataSnapshot) {
          // A key missing from the profile node is written as an empty string.
          if (dataSnapshot.value != null && !TextUtils.isEmpty(dataSnapshot.value.toString())) {
            if (dataSnapshot.key != null) {
              // Each field falls back to an empty string when it is absent or not a string.
              val contact_first_name: String =
                (dataSnapshot.value as Map<*, *>)["firstname"] as? String ?: ""
              val contact_last_name: String =
                (dataSnapshot.value as Map<*, *>)["lastname"] as? String ?: ""
              val contact_email: String = (dataSnapshot.value as Map<*, *>)["email"] as? String ?: ""
              val contact_uid: String = (dataSnapshot.value as Map<*, *>)["uid"] as? String ?: ""
              val contact_phoneNumber: String =
                (dataSnapshot.value as Map<*, *>)["phonenumber"] as? String ?: ""
              val map: MutableMap<String, Any> = HashMap()
              map["email"] = contact_email
              map["firstname"] = contact_first_name
              map["lastname"] = contact_last_name
              // The timestamp is the current time in epoch milliseconds, taken when the entry is
              // written.
              map["timestamp"] = Date().time
              map["uid"] = contact_uid
              map["phonenumber"] = contact_phoneNumber
              // setValue replaces the whole contact entry with this map, so any other keys under
              // it are dropped.
              contactNode?.child(nodeToBePushed)?.setValue(map,
                object : DatabaseReference.CompletionListener {
                  override fun onComplete(
                    databaseError: DatabaseError?,
                    databaseReference: DatabaseReference
                  ) {
                    if (databaseError == null) {
                      // brodcastMemberList is empty on this branch, so shallDismissLoader returns
                      // true.
                      if (shallDismissLoader(nodeToBePushed)) {
                        Utility.dismissLoader()
                      }
                      MyLog.d(
                        "contactNode",
                        "node inserted successfully uid= $topNode -> $nodeToBePushed"
                      )
                    } else {
                      Toast.makeText(
                        this@MessageListActivity,
                        "Unable to initialise this user properly on firebase.",
                        Toast.LENGTH_LONG
                      ).show()
                      MyLog.d(
                        "contactNode", "node could not be inserted uid= " + topNode + " -> "
                            + nodeToBePushed + " error=  " + databaseError.message
                      )
                    }
                  }
                })
            }
          }
        }

        override fun onCancelled(databaseError: DatabaseError) {}
      })
    } else {
      val map: MutableMap<String, Any> = HashMap()
      map["email"] = nodeToBePushedData?.email ?: ""
      map["firstname"] = nodeToBePushedData?.firstName ?: ""
      // lastname is always written empty on this branch, and the user's firstName value is stored
      // unchanged.
      map["lastname"] = ""
      map["timestamp"] = Date().time
      map["uid"] = nodeToBePushedData?.id ?: ""
      map["phonenumber"] = nodeToBePushedData?.phonenumber ?: ""
      contactNode?.child(nodeToBePushed)?.setValue(map,
        object : DatabaseReference.CompletionListener {
          override fun onComplete(
            databaseError: DatabaseError?,
            databaseReference: DatabaseReference
          ) {
            if (databaseError == null) {
              if (shallDismissLoader(nodeToBePushed)) {
                Utility.dismissLoader()
              }
              MyLog.d("contactNode", "node inserted successfully uid= $topNode -> $nodeToBePushed")
            } else {
              this@MessageListActivity.showKBToast(
                "Unable to initialise this user properly on firebase."
              )
              MyLog.d(
                "contactNode", "node could not be inserted uid= " + topNode + " -> "
                    + nodeToBePushed + " error=  " + databaseError.message
              )
            }
          }
        })
    }
  }

  /**
   * Returns true when there are no broadcast members, or when nodeToBePushed is the id of the last
   * member. For example, with members [a, b, c], only the callback for "c" returns true.
   */
  internal fun shallDismissLoader(nodeToBePushed:String): Boolean {
    notifyUserWithLog(
      this,
      "brodcastMemberList?.size= " + brodcastMemberList.size, "c_debug"
    )
    if (brodcastMemberList.size == 0) {
      return true
    } else if (brodcastMemberList[brodcastMemberList.size - 1]?.getId() == nodeToBePushed) {
      return true
    }
    return false
  }

  override fun onResume() {
    super.onResume()
    // postValue delivers the recipient to the observer on the main thread, so the conversation is
    // marked active and read again on every resume.
    contactNodeCreationSuccessLiveData.postValue(recipient)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // The camera app may take over long enough for this activity to be recreated, and the restored
    // path is what onActivityResult checks.
    outState.putSerializable("photoFile", photoFile)
  }

  override fun onPause() {
    // Clears the active conversation that the observer set on resume.
    Utility.setCurrentActiveConversation(null)
    super.onPause()
  }

  /**
   * Each removal is null-checked, because a mode may never have assigned that handler.
   */
  override fun onDestroy() {
    super.onDestroy()
    if (conversationsHandler != null) {
      conversationsHandler!!.removeConversationsListener(this)
    }
    if (groupsSyncronizer != null) {
      groupsSyncronizer!!.removeGroupsListener(this)
    }
    Utility.setCurrentActiveConversation(null)
    if (conversationMessagesHandler != null) {
      conversationMessagesHandler!!.removeConversationMessagesListener(this)
    }
  }

  //setting the title/user name on the conversation page
  private fun initDirectToolbar(recipient: IChatUser) {
    // If the trimmed fullName is empty, the email is shown instead. Parents see only the name;
    // other user types see the name with Utility's student-name text appended.
    val title = recipient.fullName.trim()
    val username =
      if (TextUtils.isEmpty(title)) recipient.email else recipient.fullName
    if (DataBaseUtil.getUserType()!!.equals(UserTypeEnum.PARENTS.text, ignoreCase = true)) {
      findViewById<AppCompatTextView>(R.id.toolbar_title_message_list).text = username
    } else {
      val studentName: String = Utility.getStudentName(studentName, recipient.id);
      findViewById<AppCompatTextView>(R.id.toolbar_title_message_list).text = username+studentName;
    }
    callButtonHandle(recipient);

    //open dialog to show student list under the parent
    val toolbar: Toolbar? = findViewById(R.id.toolbarMessageListActivity)
    // For non-parents, a studentName containing "{" is parsed into first names and stored back, so
    // later clicks skip the parsing and open the dialog straight away.
    toolbar?.setOnClickListener(object: View.OnClickListener{
      override fun onClick(p0: View?) {
        if (DataBaseUtil.getUserType() != UserTypeEnum.PARENTS.text) {
          if (!TextUtils.isEmpty(this@MessageListActivity.studentName)) {
            if (this@MessageListActivity.studentName!!.contains("{")) {
              val filterStudentDetail: List<StudentList> =
                Utility.getFilterStudentDetail(this@MessageListActivity.studentName, recipient.id);
              this@MessageListActivity.studentName = Utility.getStudentFirstName(filterStudentDetail);
            }
          }
          openStudentDialog(this@MessageListActivity.studentName);
        }
      }

    })
  }

  /**
   * "Ann,Bob," becomes ["Ann", "Bob"], because dropLastWhile removes the trailing empty entry; a
   * name without a comma gives a one-item list. Tapping an item does nothing.
   */
  private fun openStudentDialog(studentName: String?) {
    if (studentName == null || TextUtils.isEmpty(studentName)) {
      return;
    }
    val alertDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(this);

    val studentNamesArray: Array<String>;
    if (studentName.contains(",")) {
      studentNamesArray = studentName.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
      alertDialogBuilder.setTitle("Students Name");
    } else {
      studentNamesArray = arrayOf<String>(studentName);
      alertDialogBuilder.setTitle("Student Name");
    }

    alertDialogBuilder.setItems(studentNamesArray, DialogInterface.OnClickListener { dialogInterface, i -> });

    val alertDialog: AlertDialog = alertDialogBuilder.create();
    alertDialog.show();
  }

  /**
   * Parents get no call button. It is made visible only when a phone number exists, but the click
   * listener is attached in every other case.
   */
  private fun callButtonHandle(recipient: IChatUser) {
    if (DataBaseUtil.getUserType() == UserTypeEnum.PARENTS.text) {
      return;
    }
    if (!TextUtils.isEmpty(recipient.phonenumber)) {
      findViewById<AppCompatImageView>(R.id.toolbar_call_message_list_activity).visibility =
        View.VISIBLE;
    }
    findViewById<AppCompatImageView>(R.id.toolbar_call_message_list_activity).setOnClickListener(
      object : View.OnClickListener {
        override fun onClick(view: View?) {
          this@MessageListActivity.makeCall(recipient.phonenumber);
        }

      });
  }

  //setting the group data on the convertaion page 
  private fun initGroupToolbar(chatGroup: ChatGroup?) {
    findViewById<AppCompatTextView>(R.id.toolbar_title_message_list).text = chatGroup?.name
    // An empty member list shows "...." and n members show n - 1 followed by " Family members"
    // (for example, 5 gives "4 Family members"); a null list shows " Family members" with no
    // number.
    findViewById<AppCompatTextView>(R.id.toolbar_subtitle_message_list_activity).text =
      if (chatGroup?.members != null && chatGroup.members!!
          .size == 0
      ) "...." else (if (chatGroup?.members != null) chatGroup.members!!.size - 1 else "").toString() + " Family members"
    findViewById<AppCompatTextView>(R.id.toolbar_subtitle_message_list_activity).visibility =
      View.VISIBLE

    val toolbar = findViewById<Toolbar>(R.id.toolbarMessageListActivity)
    // A null group opens the admin panel with an empty group id.
    toolbar.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View) {
        NavigationUtil.openGroupAdminPanelActivity(
          this@MessageListActivity,
          chatGroup?.groupId ?: ""
        )
      }
    })
  }

  private fun initRecyclerView() {
    Log.d(TAG, "initRecyclerView")

    mLinearLayoutManager = LinearLayoutManager(this)
    // stackFromEnd anchors the messages to the bottom, the way a chat reads.
    mLinearLayoutManager!!.stackFromEnd = true
    message_activity_recycler_view?.layoutManager = mLinearLayoutManager
    initRecyclerViewAdapter(message_activity_recycler_view!!)
  }

  private fun initRecyclerViewAdapter(recyclerView: RecyclerView) {
    Log.d(TAG, "initRecyclerViewAdapter")
    Log.d(
      TAG,
      "conversationMessagesHandler.getMessages(): size() is " + conversationMessagesHandler?.messages?.size
    )
    // Group chats pass the group id to the adapter; direct chats use the two-argument constructor.
    if (chatGroup != null) {
      messageListAdapter = MessageListAdapter(
        this, conversationMessagesHandler!!.messages,
        chatGroup!!.groupId
      )
    } else {
      messageListAdapter = MessageListAdapter(
        this,
        conversationMessagesHandler!!.messages
      )
    }
    messageListAdapter?.setMessageClickListener(onMessageClickListener)
    recyclerView.adapter = messageListAdapter
    if (messageListAdapter!!.itemCount > 0) {
      // Starts at the newest message, the last item in the list.
      mLinearLayoutManager!!.scrollToPositionWithOffset(messageListAdapter!!.itemCount - 1, 0)
    }
  }


  //changing the UI according to the message entered in the edit text
  private fun initInputPanel() {
    Log.d(TAG, "initInputPanel")

    // Send starts hidden. The watcher shows it only when the text is neither empty nor made only
    // of line breaks; for example, "\n\n" keeps it hidden, and the attach button stays visible
    // either way.
    main_activity_send.visibility = View.GONE
    message_activity_chat_bottom_message_edittext.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
      }

      override fun afterTextChanged(editable: Editable) {
        if (message_activity_chat_bottom_message_edittext.text.toString().isEmpty() ||
          message_activity_chat_bottom_message_edittext.text.toString().matches("[\\n\\r]+".toRegex())
        ) {
          main_activity_send.visibility = View.GONE
          main_activity_attach?.visibility = View.VISIBLE
        } else {
          main_activity_send.visibility = View.VISIBLE
          main_activity_attach?.visibility = View.VISIBLE
        }
      }
    })
    main_activity_attach?.setColorFilter(
      ContextCompat.getColor(this, R.color.grey_500),
      PorterDuff.Mode.SRC_IN
    )
    main_activity_send.setColorFilter(
      ContextCompat.getColor(this, R.color.grey_500),
      PorterDuff.Mode.SRC_IN
    )

    main_activity_attach?.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View) {
        Log.d(TAG, "MessageListActivity.onAttachClicked")
        // From Android M onward the storage permission is checked at runtime before the sheet
        // opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          readWriteStoragePermission()
        } else {
          showAttachBottomSheet()
        }
      }
    })

    main_activity_send.setOnClickListener(object: View.OnClickListener {
      override fun onClick(p0: View?) {
        val messageToSend: String = message_activity_chat_bottom_message_edittext.text.toString()
        // Text made only of whitespace or control characters is ignored, and the field is not
        // cleared.
        if (messageToSend.trim { it <= ' ' }.isEmpty()) {
          return;
        }
        //check for broadcast message: one selected user is a direct chat
        if (brodcastMemberList.size > 1) {
          sendBroadcastMessage(messageToSend)
        } else if (chatGroup != null) {
          // Group and direct chats both send through the handler; only the direct path also
          // requires a recipient.
          conversationMessagesHandler?.sendTextMessage(messageToSend, null)
        } else {
          if (recipient == null) {
            return;
          }
          conversationMessagesHandler?.sendTextMessage(messageToSend, null)
        }
        // The field is cleared only after a send was attempted.
        message_activity_chat_bottom_message_edittext.setText("")
      }
    });
  }


  /**
   * Parses the session's student-name text as a UserListingResponse, then, for every broadcast
   * member whose trimmed id matches a list entry, marks that entry read and unselected and calls
   * the send worker once per match. Image sends pass the metadata's "src" as the uri.
   */
  internal fun sendBroadcastMessage(
    messageToSend: String = "",
    metadata: HashMap<String, Any>? = null,
    msgType: String = "text"
  ) {

    //sending notification and message on the every broadcast user
    val studentName: String = Session.getInstance().getStudentName()
    val userListResponse: UserListingResponse = Gson().fromJson(studentName, UserListingResponse::class.java)
    var orgRoleList: List<Userlist?> = userListResponse.userlist ?: emptyList()

    // Runs on the calling thread before the coroutine starts, so the disconnection worker is
    // scheduled before any send.
    listenerHandlingWork()

    CoroutineScope(Dispatchers.IO).launch {
      var studentNames = ""
      var firstName: String
      var lastname: String
      var phoneNumber = ""
      for (i in brodcastMemberList.indices) {
        for (j in orgRoleList.indices) {
          // Ids are trimmed on both sides before comparing; a member that matches several entries
          // is sent to once per match.
          if (brodcastMemberList[i]?.getId()?.trim { it <= ' ' } == orgRoleList[j]?.id?.trim { it <= ' ' }) {
            orgRoleList[j]?.status = Constants.STATUS_READ
            orgRoleList[j]?.isSelected = false
            firstName = orgRoleList[j]?.firstName ?: ""
            lastname = orgRoleList[j]?.lastName ?: ""
            phoneNumber = orgRoleList[j]?.phoneNumber ?: ""
            studentNames = if (TextUtils.isEmpty(studentName)) {
              Utility.getStudentName(orgRoleList[j]?.studentName, orgRoleList[j]?.id)
            } else Utility.getStudentName(
              Session.getInstance().getStudentName(), orgRoleList[j]?.id
            )
            //calling send message api service
            JetpackMVVMSendMessageWorker.sendTextMessageTOServer(
              this@MessageListActivity, brodcastMessageText = messageToSend ?: "",
              firstName = firstName, lastname = lastname, studentNames, phoneNumber,
              orgRoleList[j]?.roleName.toString(),
              receiverId = orgRoleList[j]?.id ?: "", uri = metadata?.get("src")?.toString() ?: "", kind = "",
              msgType = msgType,
              isPartOfBroadcastMessaging = true
            )
          }
        }
      }
    }
  }

  //the disconnection worker delay grows with the number of broadcast members
  private fun listenerHandlingWork() {
    val time: Long;
    val brodcastMemberListSize: Int = brodcastMemberList.size;
    // The delay steps up by list size: for example, 15 members give 8, 25 give 10, 120 give 25,
    // and more than 200 give 45.
    if (brodcastMemberListSize <= 20) {
      time = 8L;
    } else if (brodcastMemberListSize in 21..30) {
      time = 10L;
    } else if (brodcastMemberListSize in 31..50) {
      time = 15L;
    } else if (brodcastMemberListSize in 51..100) {
      time = 20L;
    } else if (brodcastMemberListSize in 101..150) {
      time = 25L;
    } else if (brodcastMemberListSize in 151..200) {
      time = 35L;
    } else { //more than 200
      time = 45L;
    }

    // The connection table is cleared and left with exactly one row, (1, false), before the worker
    // is scheduled.
    KickBoardRoomDataBase.getDataBase().getConversationConnectionDao().deleteData();
    KickBoardRoomDataBase.getDataBase().getConversationConnectionDao()
      .saveData(ConversationConnectionEntity(1, false));

    startConversationConnectionDisconnectionWorker(time)
    // The conversation listeners are disconnected straight after the worker is scheduled.
    ChatManager.getInstance().getConversationsHandler().disconnectFirebaseListeners();
  }

  private fun readWriteStoragePermission() {
    // Only the write permission is checked, but both write and camera permissions are requested
    // together.
    if (ContextCompat.checkSelfPermission(
        this,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
      ) != PackageManager.PERMISSION_GRANTED
    ) {
      ActivityCompat.requestPermissions(
        this,
        arrayOf(
          Manifest.permission.WRITE_EXTERNAL_STORAGE,
          Manifest.permission.CAMERA
        ),
        PERMISSION_STORAGE_REQUEST_CODE
      )
    } else {
      // An attach listener registered on ChatUI is notified before the sheet opens.
      if (ChatUI.getInstance().onAttachClickListener != null) {
        ChatUI.getInstance().onAttachClickListener?.onAttachClicked(null)
      }
      showAttachBottomSheet()
    }
  }

  /**
   * Null messages are ignored. Otherwise the adapter inserts or updates the message and scrolls;
   * the conversation is marked as read even when an error came with the message.
   */
  override fun onConversationMessageReceived(message: Message?, e: ChatRuntimeException?) {
    if (message == null) {
      return
    }
    Log.d(TAG, "onConversationMessageReceived")
    if (e == null) {
      messageListAdapter!!.updateMessage(message)
      scrollToBottom()
    } else {
      Log.w(TAG, "Error onConversationMessageReceived ", e)
    }
    MyLog.d("conversationId=", conversationId);
    if (!TextUtils.isEmpty(conversationId)) {
      conversationsHandler?.setConversationRead(conversationId)
    }
  }

  override fun onConversationMessageChanged(message: Message?, e: ChatRuntimeException?) {
    if (message == null) {
      return
    }
    Log.d(TAG, "onConversationMessageChanged")
    if (e == null) {
      messageListAdapter!!.updateMessage(message)
      scrollToBottom()
    } else {
      Log.w(TAG, "Error onConversationMessageReceived ", e)
    }
    if (!TextUtils.isEmpty(conversationId)) {
      conversationsHandler?.setConversationRead(conversationId)
    }
  }

  /**
   * Does nothing when the adapter has no items.
   */
  internal fun scrollToBottom() {
    if (messageListAdapter!!.getItemCount() > 0) {
      mLinearLayoutManager!!.scrollToPositionWithOffset(
        messageListAdapter!!.getItemCount() - 1,
        0
      )
    }
  }


  private fun showAttachBottomSheet() {
    Log.d(TAG, "MessageListActivity.onAttachClicked")
    val transaction = this.supportFragmentManager.beginTransaction()
    // The sheet gets the recipient and channel type, so attachments go to the same chat.
    val attachSheet = BottomSheetAttach.newInstance(recipient,channelType)
    attachSheet.show(transaction, BottomSheetAttach::class.java.name)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    MyLog.d("security_pin", "onActivityResult");
    // The flag is set for every result, before the request code is checked.
    setIsOnResumeCalledBecauseOfReturingResult(true);
    if (requestCode == INTENT_ACTION_GET_PICTURE) {
      if (data == null || data.data == null || resultCode != RESULT_OK) {
        return
      }
      val selectedFileUri = data.data
      // The gallery Uri is turned into a file path by StorageHandler before the confirmation
      // dialog opens.
      showConfirmUploadDialog(File(StorageHandler.getFilePathFromUri(this, selectedFileUri)))
    } else if (requestCode == INTENT_ACTION_CAMERA_PICTURE && resultCode == RESULT_OK) {
      MyLog.d("photoFIle=" + photoFile?.absolutePath)
      // The camera writes to the file given in EXTRA_OUTPUT and returns no data, so the saved
      // photoFile is what gets checked.
      if (photoFile?.exists()==true) {
        showConfirmUploadDialog(photoFile!!)
      } else {
        MyLog.d("photoFIle=" + photoFile?.absolutePath + " \n this file doesn't exist")
        Toast.makeText(this, "Unable to process image", Toast.LENGTH_SHORT).show()
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data)
    }
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    if (requestCode == PERMISSION_STORAGE_REQUEST_CODE) {
      // Only the first result is checked, and it belongs to the write-storage permission; the
      // camera result is not looked at.
      if (grantResults.size > 0
        && grantResults[0] == PackageManager.PERMISSION_GRANTED
      ) {
        Log.e("value", "Permission Granted, Now you can use local drive .")
        if (ChatUI.getInstance().onAttachClickListener != null) {
          ChatUI.getInstance().onAttachClickListener?.onAttachClicked(null)
        }
        showAttachBottomSheet()
      } else {
        Log.e("value", "Permission Denied, You cannot use local drive .")
        Toast.makeText(
          this,
          "You must grant this permission to use this feature.",
          Toast.LENGTH_LONG
        ).show()
      }
    }
  }

  private fun showConfirmUploadDialog(fileToUpload: File) {
    Log.d(TAG, "uploadFile")

    AlertDialog.Builder(this)
      .setTitle(getString(R.string.activity_message_list_confirm_dialog_upload_title_label))
      .setMessage(getString(R.string.activity_message_list_confirm_dialog_upload_message_label))
      .setPositiveButton(
        android.R.string.yes
      ) { dialog, whichButton ->
        uploadFile(fileToUpload)
        // The upload starts first; the dialog is then dismissed while the upload runs.
        dialog.dismiss()
      }.setNegativeButton(android.R.string.no) { dialog, whichButton -> }.show()
  }

  /**
   * The loader opened here is dismissed on both success and failure.
   */
  private fun uploadFile(fileToUpload: File) {
    Utility.showLoader(
      this,
      getString(R.string.activity_message_list_progress_dialog_upload)
    )


    StorageHandler.uploadFile(this, fileToUpload, object : OnUploadedCallback {
      override fun onSuccess(urlString: String) {
        Utility.setPreviousActiveActivity("MessageListActivity");
        Log.d(TAG, "CallbackUploadImageChatSDK.onSuccess: $urlString")
        Utility.dismissLoader()

        val optionalMetadata = HashMap<String, Any>()
        // Width and height are fixed BuildConfig defaults, not the measured size of the image.
        optionalMetadata[Constants.METADATA_WIDTH_KEY] =
          BuildConfig.DEFAULT_IMAGE_WIDTH_FOR_BIG_SIZING
        optionalMetadata[Constants.METADATA_HEIGHT_KEY] =
          BuildConfig.DEFAULT_IMAGE_HEIGHT_FOR_BIG_SIZING

        // Broadcast uploads go through the per-member worker, because conversationMessagesHandler
        // is never assigned in that mode.
        if (brodcastMemberList.size > 1) {
          // Broadcast image messages are sent with an empty text; the uploaded url travels in the
          // metadata's "src".
          optionalMetadata["src"] = urlString
          sendBroadcastMessage("", optionalMetadata, "image")
        } else {
          conversationMessagesHandler!!.sendFileMessage(
            urlString, "image/jpg",
            optionalMetadata
          )
        }
      }

      override fun onFailure(errorMessage: String) {
        Log.e(TAG, "CallbackUploadImageChatSDK.onFailure: $errorMessage")
        Utility.dismissLoader()
      }
    })
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // The toolbar's up arrow behaves like the back button.
    if (item.itemId == android.R.id.home) {
      onBackPressed()
      return true
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onGroupAdded(tempChatGroup: ChatGroup, e: ChatRuntimeException?) {
    // A group is replaced only when there is no error and its id matches the current group; a
    // group that was not found at start stays null.
    if (e == null && chatGroup != null) {
      if (tempChatGroup.groupId == (chatGroup?.groupId ?: "")) {
        this.chatGroup = tempChatGroup
        initGroupToolbar(this.chatGroup)
      }
    }
  }

  override fun onGroupChanged(tempChatGroup: ChatGroup, e: ChatRuntimeException?) {
    // Logs both names before the id check, so changes to other groups are logged too.
    if (e == null) {
      notifyUserWithLog(
        this, "onGroupChanged() this.chatGroup= " + chatGroup?.name
            + " and chatGroup= " + tempChatGroup.name
      )
      if (chatGroup != null) {
        if (tempChatGroup.groupId == (chatGroup?.groupId ?: "")) {
          chatGroup = tempChatGroup
          initGroupToolbar(chatGroup)
        }
      }
    }
  }

  override fun onGroupRemoved(e: ChatRuntimeException?) {
    Log.e(TAG, "MessageListActivity.onGroupRemoved: $e")
  }

  override fun onConversationAdded(conversation: Conversation?, e: ChatRuntimeException?) {
    if (conversation == null) {
      return
    }
    Log.e("debugtag", "onConversationAdded" + conversation.is_new!!)
  }

  override fun onConversationChanged(conversation: Conversation?, e: ChatRuntimeException?) {
    if (conversation == null) {
      return
    }
    Log.e("Conversation_Read", "MessageListActivity onConversationChanged: 1143 $conversation");
    MyLog.d(
      "ConversationId: Parsed Id: " + conversationId + ", Conversation id: "
          + conversation.conversationId
    );
    // The comparison ignores case; an empty conversationId never matches a non-empty one.
    if (conversationId.equals(conversation.conversationId, ignoreCase = true)) {
      conversationsHandler!!.setConversationRead(conversation.conversationId)
    }
  }

  override fun onConversationRemoved(e: ChatRuntimeException?) {}

  /**
   * Implements MessageActivityCallbackListener by starting the camera capture.
   */
  override fun openCameraActivity() {
    dispatchTakePictureIntent()
  }

  @Throws(IOException::class)
  private fun createImageFile(): File? {
    // Create an image file name
    val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
    // createTempFile adds its own unique part between this prefix and ".jpg", so two captures in
    // the same second do not collide.
    val imageFileName = "JPEG_" + timeStamp + "_"
    val storageDir = Environment.getExternalStoragePublicDirectory(
      Environment.DIRECTORY_PICTURES
    )
    val image = File.createTempFile(
      imageFileName,  /* prefix */
      ".jpg",  /* suffix */
      storageDir      /* directory */
    )
    // A null return makes dispatchTakePictureIntent show its retry message.
    return if (!image.exists()) {
      null
    } else image
  }

  private fun dispatchTakePictureIntent() {
    val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
    // Ensure that there's a camera activity to handle the intent
    if (takePictureIntent.resolveActivity(packageManager) != null) {
      // The FileProvider authority "com.bellatia" must match a provider declared for this app, or
      // getUriForFile throws.
      var photoURI: Uri

      // Create the File where the photo should go
      photoFile = null
      try {
        photoFile = createImageFile()
      } catch (ex: IOException) {
        // Error occurred while creating the File
      }

      // Continue only if the File was successfully created
      if (photoFile != null) {
        photoFile?.let {
          photoURI = FileProvider.getUriForFile(
            this,
            "com.bellatia",
            it
          )
          MyLog.d("photoURI : photoFile=", it.toString());
          MyLog.d("photoURI : photoURI=", photoURI.toString());
          takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
          // The result arrives in onActivityResult under INTENT_ACTION_CAMERA_PICTURE.
          startActivityForResult(takePictureIntent, INTENT_ACTION_CAMERA_PICTURE)
        }
      } else {
        Toast.makeText(
          this,
          "File is not created successfully. Please retry!",
          Toast.LENGTH_LONG
        ).show()
      }
    }
  }

  /**
   * The three request codes are distinct, so onActivityResult and onRequestPermissionsResult can
   * tell their results apart.
   */
  companion object {
    internal val TAG: String =MessageListActivity::class.java.getName();
    val INTENT_ACTION_CAMERA_PICTURE: Int = 855
    val INTENT_ACTION_GET_PICTURE: Int = 853
    val PERMISSION_STORAGE_REQUEST_CODE: Int = 854
  }
}
