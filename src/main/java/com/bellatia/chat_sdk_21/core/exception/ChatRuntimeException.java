package com.bellatia.chat_sdk_21.core.exception;

/**
 * Unchecked error of the chat core, handed to listeners or thrown on misuse.
 */
public class ChatRuntimeException extends RuntimeException {

    /**
     * Carries only the message text. The database error's code and details are not kept.
     */
    public ChatRuntimeException(String message) {
        super(message);
    }
}
