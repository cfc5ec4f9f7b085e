/*
 * Lists the logged user's chat groups held by ChatManager's groups synchronizer. onCreate
 * registers this activity as a groups listener and calls connect, then fills the list once from
 * the synchronizer's cached groups. Each add, change or remove callback repeats that copy in full.
 * onDestroy unregisters the listener, and a tap opens the group's chat with "group" as the channel
 * type.
 */
package com.bellatia.chat_sdk_21.ui.chat_groups.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bellatia.R
import com.bellatia.chat_sdk_21.core.ChatManager
import com.bellatia.chat_sdk_21.core.chat_groups.listeners.ChatGroupsListener
import com.bellatia.chat_sdk_21.core.chat_groups.models.ChatGroup
import com.bellatia.chat_sdk_21.core.exception.ChatRuntimeException
import com.bellatia.chat_sdk_21.core.users.models.ChatUser
import com.bellatia.setting.SecurityActivity
import com.bellatia.util.BaseViewHolder
import com.bellatia.util.NavigationUtil

/**
 * The logged user's chat groups; a tap opens the group's chat.
 */
class ChatGroupsListActivity : SecurityActivity(), ChatGroupsListener {

    /**
     * A local copy of the synchronizer's groups, replaced in full on every refresh, that the
     * adapter reads.
     */
    private val groups = ArrayList<ChatGroup>()
    private var list: RecyclerView? = null
    private var emptyView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_groups_list)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.chat_groups_title)

        list = findViewById(R.id.list)
        emptyView = findViewById(R.id.empty_view)
        emptyView?.setText(R.string.chat_groups_empty)
        list?.layoutManager = LinearLayoutManager(this)
        list?.adapter = GroupsAdapter()

        if (ChatManager.getIsChatManagerInitialized()) {
            // The listener is registered before connect is called, and both happen only when
            // ChatManager is initialized.
            val groupsSyncronizer = ChatManager.getInstance().groupsSyncronizer
            groupsSyncronizer.upsertGroupsListener(this)
            groupsSyncronizer.connect()
        }
        // Fills the list from groups already cached by the synchronizer. With no initialized
        // ChatManager the list stays empty and the empty view shows.
        refresh()
    }

    override fun onDestroy() {
        // Unregisters so the synchronizer stops calling back into a destroyed activity.
        if (ChatManager.getIsChatManagerInitialized()) {
            ChatManager.getInstance().groupsSyncronizer.removeGroupsListener(this)
        }
        super.onDestroy()
    }

    private fun refresh() {
        groups.clear()
        if (ChatManager.getIsChatManagerInitialized()) {
            groups.addAll(ChatManager.getInstance().groupsSyncronizer.chatGroups)
        }
        // The empty view's visibility is set only here, after each copy.
        list?.adapter?.notifyDataSetChanged()
        emptyView?.visibility = if (groups.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Each callback ignores its arguments, including any error, and reloads the whole list.
     */
    override fun onGroupAdded(chatGroup: ChatGroup, e: ChatRuntimeException?) = refresh()

    override fun onGroupChanged(chatGroup: ChatGroup, e: ChatRuntimeException?) = refresh()

    override fun onGroupRemoved(e: ChatRuntimeException?) = refresh()

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private inner class GroupsAdapter : RecyclerView.Adapter<BaseViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
            BaseViewHolder(LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_2, parent, false))

        override fun getItemCount() = groups.size

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            val group = groups[position]
            holder.itemView.findViewById<TextView>(android.R.id.text1).text = group.name
            holder.itemView.findViewById<TextView>(android.R.id.text2).text =
                getString(R.string.chat_groups_members, group.members.size)
            holder.itemView.setOnClickListener {
                // The group id serves both as the ChatUser id and as the conversation id, and the
                // channel type is the literal "group".
                NavigationUtil.startMessageListActivity(
                    this@ChatGroupsListActivity,
                    ChatUser(group.groupId, group.name),
                    "group",
                    group.student_name ?: "",
                    group.groupId)
            }
        }
    }
}
