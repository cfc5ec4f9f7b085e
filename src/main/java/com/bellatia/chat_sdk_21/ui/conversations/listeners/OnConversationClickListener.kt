/*
 * Callback for a tap on a conversation row, with its shown position.
 */
package com.bellatia.chat_sdk_21.ui.conversations.listeners

import com.bellatia.chat_sdk_21.core.conversations.models.Conversation

interface OnConversationClickListener {
    fun onConversationClicked(selectedConversation: Conversation, itemIndex: Int)
}
