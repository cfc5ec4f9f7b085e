package com.bellatia.chat_sdk_21.ui.conversations.listeners

import com.bellatia.chat_sdk_21.core.conversations.models.Conversation

/**
 * The "close" action of a row's swipe menu: delete the conversation, or close a support group.
 */
interface OnSwipeMenuCloseClickListener {
    /**
     * itemIndex is the position in the shown, possibly filtered, list.
     */
    fun onSwipeMenuClosed(conversation: Conversation, itemIndex: Int)
}
