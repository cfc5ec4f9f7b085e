package com.bellatia.chat_sdk_21.utils;

/**
 * This is a mutable static: it goes back to false when the process restarts.
 */
public class DebugConstants {

    /**
     * Set by the conversation list: true when the logged user is a parent.
     */
    public static boolean PARENT_TYPE_ROLE = false;
}
