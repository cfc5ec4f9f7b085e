package com.bellatia.chat_sdk_21.core.exception;

/**
 * Thrown while decoding a database node that lacks a required field.
 */
public class ChatFieldNotFoundException extends Exception {

    /**
     * ContactsSynchronizer catches it, logs it and keeps the earlier contact.
     */
    public ChatFieldNotFoundException(String message) {
        super(message);
    }
}
