package com.bellatia.chat_sdk_21.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * The timestamp (ms) in the given SimpleDateFormat pattern; "" for a null timestamp.
     */
    public static String formatTimestamp(Long timestamp, String pattern) {
        if (timestamp == null) {
            return "";
        }
        // A new formatter is made on each call because a SimpleDateFormat instance must not be
        // shared across threads. It uses the device locale and time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timestamp));
    }

    public static boolean isDateToday(long timestamp) {
        // "Today" is judged in the device's time zone.
        return DateUtils.isToday(timestamp);
    }

    /**
     * The day of the timestamp as the device shows dates, with the year.
     */
    public static String getFormattedTimestamp(Context context, long timestamp) {
        // The weekday, date and year are shown, without the time of day.
        return DateUtils.formatDateTime(context, timestamp,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY);
    }
}
