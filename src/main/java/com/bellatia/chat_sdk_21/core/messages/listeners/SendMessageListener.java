package com.bellatia.chat_sdk_21.core.messages.listeners;

import com.bellatia.chat_sdk_21.core.exception.ChatRuntimeException;
import com.bellatia.chat_sdk_21.core.messages.models.Message;

/**
 * Progress of one sent message: before it is written, and once the write has completed.
 */
public interface SendMessageListener {

    /**
     * Called before the write, so the message may not yet carry the database timestamp.
     */
    void onBeforeMessageSent(Message message, ChatRuntimeException chatException);

    void onMessageSentComplete(Message message, ChatRuntimeException chatException);
}
