/*
 * Collects a group name for the contacts already chosen and creates the group in the realtime
 * database. onCreate copies the picked users from the intent into the users list and shows them in
 * a read-only list. The create button runs createGroup, which completes the wizard's shared
 * temporary group in place and writes it as one map under a freshly pushed key. Only the write's
 * completion callback closes the loader, disposes the wizard, opens the group chat and finishes,
 * so the wizard must already hold the chosen members before the button is tapped.
 */
package com.bellatia.chat_sdk_21.ui.chat_groups.activities

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ServerValue
import com.bellatia.R
import com.bellatia.chat_sdk_21.core.ChatManager
import com.bellatia.chat_sdk_21.core.users.models.ChatUser
import com.bellatia.chat_sdk_21.core.users.models.IChatUser
import com.bellatia.chat_sdk_21.ui.chat_groups.WizardNewGroup
import com.bellatia.dashboard.Session
import com.bellatia.setting.SecurityActivity
import com.bellatia.util.BaseViewHolder
import com.bellatia.util.NavigationUtil
import com.bellatia.util.Utility

/**
 * Names and creates a group of the contacts picked ("KEY_CHAT_USERS"), whose members
 * WizardNewGroup holds. The group is written to apps/<appId>/groups/<groupId> with the logged user
 * as owner and the session's student listing; then its chat opens and RESULT_OK goes back.
 */
class NewGroupActivity : SecurityActivity() {

    /**
     * Filled once in onCreate and read by index in the members adapter; it stays empty when the
     * intent carries no list.
     */
    private val users = ArrayList<IChatUser>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_group)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.new_group_title)

        // The as? cast checks only that the extra is an ArrayList, not its element type; a missing
        // or differently typed extra leaves users empty and the label shows 0 members.
        @Suppress("UNCHECKED_CAST")
        (intent.getSerializableExtra("KEY_CHAT_USERS") as? ArrayList<IChatUser>)?.let { users.addAll(it) }

        findViewById<TextView>(R.id.group_members_label).text =
            getString(R.string.chat_groups_members, users.size)
        val members = findViewById<RecyclerView>(R.id.members)
        members.layoutManager = LinearLayoutManager(this)
        // One plain text row per user showing its full name; the rows have no click handling.
        members.adapter = object : RecyclerView.Adapter<BaseViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
                BaseViewHolder(LayoutInflater.from(parent.context)
                    .inflate(android.R.layout.simple_list_item_1, parent, false))

            override fun getItemCount() = users.size

            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                holder.itemView.findViewById<TextView>(android.R.id.text1).text = users[position].fullName
            }
        }

        findViewById<Button>(R.id.create_group).setOnClickListener { createGroup() }
    }

    private fun createGroup() {
        // The name is trimmed first, so a name of only spaces counts as empty and stops here with
        // the toast.
        val name = findViewById<EditText>(R.id.group_name).text.toString().trim()
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.new_group_name_missing, Toast.LENGTH_SHORT).show()
            return
        }
        // Without an initialized chat manager the tap does nothing at all: no toast, no loader and
        // no write.
        if (!ChatManager.getIsChatManagerInitialized()) {
            return
        }
        val chatManager = ChatManager.getInstance()
        // tempChatGroup is the wizard singleton's own object, so the edits below change the group
        // the wizard holds rather than a copy.
        val tempChatGroup = WizardNewGroup.getInstance().tempChatGroup
        // The logged user is always a member, and owns the group.
        tempChatGroup.addMembersFromContactListFragment(mapOf(chatManager.loggedUser.id to 1))
        tempChatGroup.name = name
        tempChatGroup.owner = chatManager.loggedUser.id
        tempChatGroup.student_name = Session.getInstance().studentName

        // push() makes a new unique child key on the client; nothing is stored until setValue
        // below. The key is typed as nullable, hence the ?: "" when it is passed on.
        val groupNode = ChatManager.getAppReference(chatManager.appId).child("groups").push()
        val groupId = groupNode.key
        val groupMap = HashMap<String, Any?>()
        groupMap["name"] = tempChatGroup.name
        groupMap["owner"] = tempChatGroup.owner
        // The members map is copied into a new HashMap, so the value written is the map as it
        // stands at this moment.
        groupMap["members"] = HashMap(tempChatGroup.members)
        // A missing student name is written as an empty string, so the field is always present on
        // the node.
        groupMap["student_name"] = tempChatGroup.student_name ?: ""
        // The server swaps this placeholder for its own time in milliseconds when it applies the
        // write.
        groupMap["createdOn"] = ServerValue.TIMESTAMP

        Utility.showLoader(this, getString(R.string.new_group_creating))
        // setValue writes the whole map to the new node in one operation, and the listener reports
        // success or failure once.
        groupNode.setValue(groupMap, object : DatabaseReference.CompletionListener {
            override fun onComplete(databaseError: DatabaseError?, databaseReference: DatabaseReference) {
                // The loader is closed before the outcome is checked, so it closes on both the
                // error path and the success path.
                Utility.dismissLoader()
                // On an error only the server message is shown; the screen and the wizard stay as
                // they are, so the user can tap create again, which pushes a new key.
                if (databaseError != null) {
                    Toast.makeText(this@NewGroupActivity, databaseError.message, Toast.LENGTH_LONG).show()
                    return
                }
                // The wizard is disposed only after the write succeeds.
                WizardNewGroup.getInstance().dispose()
                // The new group is opened as a chat with the group key as its id and the entered
                // name as its title, under the channel type "group".
                NavigationUtil.startMessageListActivity(
                    this@NewGroupActivity, ChatUser(groupId, name), "group",
                    tempChatGroup.student_name ?: "", groupId ?: "")
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow behaves exactly like the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
