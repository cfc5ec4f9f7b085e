/*
 * Lists the logged user's archived conversations from a live Firebase listener, sorted by
 * timestamp. Each data change rebuilds the shared conversations list from the snapshot's children,
 * then refreshes the adapter and the empty view. The listener is attached in onCreate only when
 * ChatManager is initialized, and detached in onDestroy. Tapping a row opens the message list with
 * the stored partner, channel type, student and conversation id.
 */
package com.bellatia.chat_sdk_21.ui.archived_conversations.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.bellatia.R
import com.bellatia.chat_sdk_21.core.ChatManager
import com.bellatia.chat_sdk_21.core.DatabaseValues
import com.bellatia.chat_sdk_21.core.conversations.models.Conversation
import com.bellatia.chat_sdk_21.core.users.models.ChatUser
import com.bellatia.setting.SecurityActivity
import com.bellatia.util.BaseViewHolder
import com.bellatia.util.NavigationUtil

/**
 * The logged user's archived conversations, kept under
 * apps/<appId>/users/<uid>/archived_conversations in the same shape as the conversations, newest
 * first; a tap opens the chat again.
 */
class ArchivedConversationListActivity : SecurityActivity() {

    /**
     * Shared by the listener, which refills it, and the adapter, which reads it; it is only
     * changed on the listener callback.
     */
    private val conversations = ArrayList<Conversation>()
    /**
     * Kept so onDestroy can detach the same listener from the same node. It stays null when
     * ChatManager was not initialized.
     */
    private var archivedNode: DatabaseReference? = null
    private var list: RecyclerView? = null
    private var emptyView: TextView? = null

    private val archivedListener = object : ValueEventListener {
        override fun onDataChange(dataSnapshot: DataSnapshot) {
            // Every change delivers the whole node, so the list is cleared and rebuilt instead of
            // patched.
            conversations.clear()
            for (child in dataSnapshot.children) {
                val map = DatabaseValues.asMap(child.value)
                val conversation = Conversation()
                // The conversation id is the child's key, not a field inside the stored map.
                conversation.conversationId = child.key
                conversation.convers_with = DatabaseValues.getString(map, "convers_with")
                // Defaults to "" so the row's title and the ChatUser opened on tap never get a
                // null name.
                conversation.convers_with_fullname = DatabaseValues.getString(map, "convers_with_fullname") ?: ""
                conversation.channelType = DatabaseValues.getString(map, "channel_type")
                conversation.last_message_text = DatabaseValues.getString(map, "last_message_text")
                conversation.timestamp = DatabaseValues.getLong(map, "timestamp")
                conversation.student = DatabaseValues.getString(map, "student")
                conversations.add(conversation)
            }
            // A missing timestamp counts as 0 and sorts last. Example: timestamps 1700, null and
            // 1800 order as 1800, 1700, null.
            conversations.sortByDescending { it.timestamp ?: 0L }
            list?.adapter?.notifyDataSetChanged()
            emptyView?.visibility = if (conversations.isEmpty()) View.VISIBLE else View.GONE
        }

        override fun onCancelled(databaseError: DatabaseError) {
            // A cancelled read only shows the empty view; rows already loaded stay in the list.
            emptyView?.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_archived_conversation_list)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.archived_conversations_title)

        list = findViewById(R.id.list)
        emptyView = findViewById(R.id.empty_view)
        emptyView?.setText(R.string.archived_conversations_empty)
        // Shown until the first snapshot arrives and hides it if there are archived conversations.
        emptyView?.visibility = View.VISIBLE
        list?.layoutManager = LinearLayoutManager(this)
        list?.adapter = ArchivedAdapter()

        // Without an initialized ChatManager no listener is attached, and the screen stays on the
        // empty view.
        if (ChatManager.getIsChatManagerInitialized()) {
            val chatManager = ChatManager.getInstance()
            archivedNode = ChatManager.getAppReference(chatManager.appId).child("users")
                .child(chatManager.loggedUser.id).child("archived_conversations")
            // addValueEventListener delivers the current contents first, then every later change,
            // until it is removed.
            archivedNode?.addValueEventListener(archivedListener)
        }
    }

    override fun onDestroy() {
        // Detaches before destruction so later changes no longer reach this activity's views.
        archivedNode?.removeEventListener(archivedListener)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private inner class ArchivedAdapter : RecyclerView.Adapter<BaseViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
            BaseViewHolder(LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_2, parent, false))

        override fun getItemCount() = conversations.size

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            val conversation = conversations[position]
            holder.itemView.findViewById<TextView>(android.R.id.text1).text = conversation.convers_with_fullname
            holder.itemView.findViewById<TextView>(android.R.id.text2).text = conversation.last_message_text ?: ""
            holder.itemView.setOnClickListener {
                // A missing channel type or student is passed as "". The archived conversation's
                // key goes along as the conversation id.
                NavigationUtil.startMessageListActivity(
                    this@ArchivedConversationListActivity,
                    ChatUser(conversation.convers_with, conversation.convers_with_fullname),
                    conversation.channelType ?: "",
                    conversation.student ?: "",
                    conversation.conversationId)
            }
        }
    }
}
