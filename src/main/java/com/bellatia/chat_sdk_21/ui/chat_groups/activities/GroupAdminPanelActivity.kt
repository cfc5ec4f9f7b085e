/*
 * Shows one group's name and member list, with the owner's row labelled as admin. The group id
 * comes from the intent extra, and the group is looked up in ChatManager's groups synchronizer.
 * This activity registers as a groups listener but does not call connect itself. showGroup
 * re-reads the group and rebuilds the members copy. It runs on create, on an add or change of this
 * group, and on any removal.
 */
package com.bellatia.chat_sdk_21.ui.chat_groups.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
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
import com.bellatia.chat_sdk_21.core.users.models.IChatUser
import com.bellatia.setting.SecurityActivity
import com.bellatia.util.BaseViewHolder
import com.bellatia.util.Utility

/**
 * The group's name and members, the owner marked as admin. The group id comes in the
 * "BUNDLE_GROUP_ID" extra that NavigationUtil.openGroupAdminPanelActivity writes.
 */
class GroupAdminPanelActivity : SecurityActivity(), ChatGroupsListener {

    /**
     * Read once from the intent in onCreate and stays null if the extra is missing.
     */
    private var groupId: String? = null
    private var chatGroup: ChatGroup? = null
    /**
     * A copy of the group's members that the adapter reads, cleared and refilled by showGroup.
     */
    private val members = ArrayList<IChatUser>()
    private var membersList: RecyclerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_admin_panel)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.group_admin_panel_title)

        groupId = intent.getStringExtra(KEY_GROUP_ID)
        membersList = findViewById(R.id.members)
        membersList?.layoutManager = LinearLayoutManager(this)
        membersList?.adapter = MembersAdapter()

        // Only the listener is registered here; loading groups is left to the synchronizer's
        // existing connection.
        if (ChatManager.getIsChatManagerInitialized()) {
            ChatManager.getInstance().groupsSyncronizer.upsertGroupsListener(this)
        }
        showGroup()
    }

    override fun onDestroy() {
        if (ChatManager.getIsChatManagerInitialized()) {
            ChatManager.getInstance().groupsSyncronizer.removeGroupsListener(this)
        }
        super.onDestroy()
    }

    private fun showGroup() {
        // When ChatManager is not initialized, or getById yields null, the screen shows an empty
        // name and 0 members.
        chatGroup = if (ChatManager.getIsChatManagerInitialized())
            ChatManager.getInstance().groupsSyncronizer.getById(groupId) else null
        members.clear()
        chatGroup?.let { members.addAll(it.membersList) }
        findViewById<TextView>(R.id.group_name).text = chatGroup?.name ?: ""
        findViewById<TextView>(R.id.group_members_label).text =
            getString(R.string.chat_groups_members, members.size)
        membersList?.adapter?.notifyDataSetChanged()
    }

    override fun onGroupAdded(chatGroup: ChatGroup, e: ChatRuntimeException?) {
        // Updates for other groups are ignored; only this screen's group id triggers a reload.
        if (chatGroup.groupId == groupId) showGroup()
    }

    override fun onGroupChanged(chatGroup: ChatGroup, e: ChatRuntimeException?) {
        if (chatGroup.groupId == groupId) showGroup()
    }

    /**
     * A removal callback carries no group, so the screen always reloads to check whether its group
     * is still there.
     */
    override fun onGroupRemoved(e: ChatRuntimeException?) = showGroup()

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private inner class MembersAdapter : RecyclerView.Adapter<BaseViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
            BaseViewHolder(LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_2, parent, false))

        override fun getItemCount() = members.size

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            val member = members[position]
            // The member's full name is followed by whatever Utility.getStudentName returns for
            // the group's student name and this member's id.
            holder.itemView.findViewById<TextView>(android.R.id.text1).text =
                member.fullName + Utility.getStudentName(chatGroup?.student_name, member.id)
            holder.itemView.findViewById<TextView>(android.R.id.text2).text =
                if (member.id == chatGroup?.owner) getString(R.string.group_admin_panel_admin) else ""
        }
    }

    companion object {
        // NavigationUtil writes the upper-case literal, not Key.BUNDLE_GROUP_ID ("bundle_group_id").
        private const val KEY_GROUP_ID = "BUNDLE_GROUP_ID"
    }
}
