/*
 * Hosts the contact picker for adding members to a chat group. It stores an optional broadcast
 * title in the activity-scoped view model and passes an optional error message into
 * ContactsListFragmentV2. It closes with RESULT_OK when a result for request code 100 or 300 comes
 * back successful.
 */
package com.bellatia.chat_sdk_21.ui.chat_groups.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders

import com.bellatia.R
import com.bellatia.chat_sdk_21.ui.contacts.fragments.ContactsListFragmentV2
import com.bellatia.chat_sdk_21.ui.conversations.fragments.ConversationListFragment
import com.bellatia.setting.SecurityActivity

class AddMemberToChatGroupActivity : SecurityActivity() {


    /**
     * Lazy, so the view model is fetched from this activity's provider only once the activity
     * exists. Fragments that scope to this activity get the same instance.
     */
    private val addMemberToChatGroupActivityViewModal: AddMemberToChatGroupActivityViewModal by lazy {
        ViewModelProviders.of(this).get(AddMemberToChatGroupActivityViewModal::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_member_to_chat_group)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        if (intent.hasExtra("KEY_CHAT_TITLE_FOR_BROADCAST")) {
            addMemberToChatGroupActivityViewModal.groupTitleName = intent.getStringExtra("KEY_CHAT_TITLE_FOR_BROADCAST")
        }

        // Falls back to an empty string when the extra is absent or null, so newInstance always
        // receives a non-null value.
        var errorMsg: String = ""
        if (intent.hasExtra(ConversationListFragment.KEY_ERROR_MSG)) {
            errorMsg = intent?.extras?.getString(ConversationListFragment.KEY_ERROR_MSG) ?: ""
        }

        supportFragmentManager.beginTransaction().replace(
            R.id.container,
            ContactsListFragmentV2.newInstance(errorMsg)
        ).commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a non-OK result, leaves the activity open.
        if (requestCode == 100 || requestCode == 300) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
}
