package com.bellatia.util;

import android.util.Log;

/**
 * App-wide logger. Messages without a tag go under DEFAULT_TAG; a null tag or message is logged
 * as the text "null" rather than throwing.
 */
public class MyLog {
    private static final String DEFAULT_TAG = "KickBoard";

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        // With a String argument this resolves to valueOf(Object), which turns null into "null"
        // instead of throwing.
        Log.d(String.valueOf(tag), String.valueOf(msg));
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }
}
