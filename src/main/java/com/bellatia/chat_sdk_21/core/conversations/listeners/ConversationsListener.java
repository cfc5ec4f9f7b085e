package com.bellatia.chat_sdk_21.core.conversations.listeners;

import com.bellatia.chat_sdk_21.core.conversations.models.Conversation;
import com.bellatia.chat_sdk_21.core.exception.ChatRuntimeException;

/**
 * Changes of the logged user's conversation list. The exception is null on success.
 */
public interface ConversationsListener {

    void onConversationAdded(Conversation conversation, ChatRuntimeException e);

    void onConversationChanged(Conversation conversation, ChatRuntimeException e);

    /**
     * Names no conversation. A non-null e means listening was cancelled.
     */
    void onConversationRemoved(ChatRuntimeException e);
}
