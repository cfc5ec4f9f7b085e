package com.bellatia.chat_sdk_21.core.messages.listeners;

import com.bellatia.chat_sdk_21.core.exception.ChatRuntimeException;
import com.bellatia.chat_sdk_21.core.messages.models.Message;

/**
 * Messages arriving in, or changing in, one conversation. The exception is null on success.
 */
public interface ConversationMessagesListener {

    void onConversationMessageReceived(Message message, ChatRuntimeException e);

    /**
     * A message already reported as received may come here again after one of its fields changes.
     */
    void onConversationMessageChanged(Message message, ChatRuntimeException e);
}
