/*
 * Callback for a long press on a conversation row, with its shown position.
 */
package com.bellatia.chat_sdk_21.ui.conversations.listeners

import com.bellatia.chat_sdk_21.core.conversations.models.Conversation

interface OnConversationLongClickListener {
    fun onConversationLongClicked(selectedConversation: Conversation, itemIndex: Int)
}
