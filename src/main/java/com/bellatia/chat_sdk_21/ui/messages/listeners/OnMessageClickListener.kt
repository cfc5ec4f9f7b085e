package com.bellatia.chat_sdk_21.ui.messages.listeners

import android.text.style.ClickableSpan
import android.widget.TextView
import com.bellatia.chat_sdk_21.core.messages.models.Message

/**
 * Every method has an empty default body: the message list overrides only the row clicks and
 * MessageClickListener only the link click.
 */
interface OnMessageClickListener {
    /**
     * pos is the adapter position at tap time, and can be RecyclerView.NO_POSITION (-1).
     */
    fun onClick(message: Message?, pos: Int) {}

    fun onLongClick(message: Message?) {}

    fun onMessageLinkClick(textView: TextView?, clickableSpan: ClickableSpan?) {}
}
