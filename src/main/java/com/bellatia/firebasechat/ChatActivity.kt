/*
 * Hosts the conversation list screen. onCreate reads three launch extras and passes them to a new
 * ConversationListFragment placed in the chat container, and each resume clears the app's
 * notifications.
 */
package com.bellatia.firebasechat

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle

import com.bellatia.R
import com.bellatia.chat_sdk_21.ui.conversations.fragments.ConversationListFragment
import com.bellatia.dashboard.BaseActivityV2
import com.bellatia.dashboard.Session

class ChatActivity : BaseActivityV2() {

    var isFromSingleChatFlow: Boolean = false
    var isParent: Boolean = false
    var errorMsg: String = ""

    override fun onResume() {
        super.onResume()
        (Session.getInstance()?.applicationContext?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?)?.cancelAll()
    }

    override fun setContent() {
        setContentView(R.layout.activity_chat)
    }

    override fun getToolBarTitle() = "Dashboard"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When an extra is missing, or the extras bundle is null, both flags fall back to false
        // and the message falls back to an empty string.
        isFromSingleChatFlow = intent?.extras?.getBoolean(ConversationListFragment.Companion.KEY_IS_FROM_SINGLE_CHAT)?:false
        errorMsg = intent?.extras?.getString(ConversationListFragment.Companion.KEY_ERROR_MSG)?:""
        isParent = intent?.extras?.getBoolean(ConversationListFragment.Companion.KEY_IS_PARENT)?:false

        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.fragment_bottom_up_animation, 0)
            .replace(
                R.id.chatContainer,
                ConversationListFragment.newInstance(
                    isFromSingleChatFlow,
                    errorMsg,
                    isParent
                )
            )
            .commit()
    }
}
