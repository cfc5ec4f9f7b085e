package com.bellatia.chat_sdk_21.ui.conversations.listeners

import com.bellatia.chat_sdk_21.core.conversations.models.Conversation

/**
 * The "unread" action of a row's swipe menu: toggles the read state of the conversation.
 */
interface OnSwipeMenuUnreadClickListener {
    /**
     * itemIndex is the position in the shown, possibly filtered, list.
     */
    fun onSwipeMenuUnread(conversation: Conversation, itemIndex: Int)
}
