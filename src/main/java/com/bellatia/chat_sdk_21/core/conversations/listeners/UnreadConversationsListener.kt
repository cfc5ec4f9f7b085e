/*
 * Callback that delivers an unread conversation count together with an optional
 * ChatRuntimeException.
 */
package com.bellatia.chat_sdk_21.core.conversations.listeners

import com.bellatia.chat_sdk_21.core.exception.ChatRuntimeException

public interface UnreadConversationsListener {
    fun onUnreadConversationCounted(count: Int, e: ChatRuntimeException?)
}
