package com.bellatia.chat_sdk_21.utils;

public class StringUtils {

    /**
     * True for a non-null, non-empty string.
     */
    public static boolean isValid(String value) {
        // Whitespace counts as content, so " " is valid.
        return value != null && !value.isEmpty();
    }
}
