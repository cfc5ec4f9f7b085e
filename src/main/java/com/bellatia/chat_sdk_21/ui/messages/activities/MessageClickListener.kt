/*
 * Forwards taps on links inside message text to the message click listener configured on the
 * ChatUI singleton. When none is set, the tap is only logged.
 */
package com.bellatia.chat_sdk_21.ui.messages.activities

import android.text.style.ClickableSpan
import android.util.Log
import android.widget.TextView
import com.bellatia.chat_sdk_21.ui.ChatUI
import com.bellatia.chat_sdk_21.ui.messages.listeners.OnMessageClickListener

internal object MessageClickListener : OnMessageClickListener {
    override fun onMessageLinkClick(textView: TextView?, clickableSpan: ClickableSpan?) {

        Log.d(MessageListActivity.TAG, "onMessageClickListener.onMessageLinkClick")
        // textView must be non-null. The !! throws here before any forwarding takes place.
        Log.d(MessageListActivity.TAG, "text: ${textView!!.text}")
        val chatUI = ChatUI.getInstance()
        if (chatUI.onMessageClickListener != null) {
            chatUI.onMessageClickListener
                .onMessageLinkClick(textView, clickableSpan)
        } else {
            Log.d(MessageListActivity.TAG, "Chat.Configuration.getMessageClickListener() == null")
        }
    }
}
