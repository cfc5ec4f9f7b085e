package com.bellatia.addreferral

import android.app.TimePickerDialog
import android.content.Context
import android.widget.TimePicker

/**
 * A TimePickerDialog that does not let the time go below a minimum set with setMin, nor above a
 * maximum set with setMax. Without them it behaves as the plain dialog.
 */
class RangeTimePickerDialog(
        context: Context,
        callBack: OnTimeSetListener,
        hourOfDay: Int,
        minute: Int,
        is24HourView: Boolean
) : TimePickerDialog(context, callBack, hourOfDay, minute, is24HourView) {

    /**
     * With a minimum of -1 and a maximum of 24:00, every hour from 0 to 23 is in range, so no
     * bound applies until setMin or setMax is called.
     */
    private var minHour = -1
    private var minMinute = -1
    private var maxHour = 24
    private var maxMinute = 0
    /**
     * The last in-range time, checked by setMin and setMax.
     */
    private var currentHour = hourOfDay
    private var currentMinute = minute

    /**
     * hour is 0-23. A current time below the minimum is moved up to it at once.
     */
    fun setMin(hour: Int, minute: Int) {
        minHour = hour
        minMinute = minute
        if (isBeforeMin(currentHour, currentMinute)) {
            updateTime(hour, minute)
        }
    }

    /**
     * hour is 0-23. A current time above the maximum is moved down to it at once.
     */
    fun setMax(hour: Int, minute: Int) {
        maxHour = hour
        maxMinute = minute
        if (isAfterMax(currentHour, currentMinute)) {
            updateTime(hour, minute)
        }
    }

    override fun onTimeChanged(view: TimePicker, hourOfDay: Int, minute: Int) {
        super.onTimeChanged(view, hourOfDay, minute)
        // An out-of-range pick is replaced by the bound. currentHour and currentMinute are updated
        // only from an in-range time.
        if (isBeforeMin(hourOfDay, minute)) {
            updateTime(minHour, minMinute)
        } else if (isAfterMax(hourOfDay, minute)) {
            updateTime(maxHour, maxMinute)
        } else {
            currentHour = hourOfDay
            currentMinute = minute
        }
    }

    /**
     * With a minimum of 8:30, both 8:15 and 7:59 are before it, while 8:30 itself is not.
     */
    private fun isBeforeMin(hourOfDay: Int, minute: Int): Boolean =
            hourOfDay < minHour || (hourOfDay == minHour && minute < minMinute)

    private fun isAfterMax(hourOfDay: Int, minute: Int): Boolean =
            hourOfDay > maxHour || (hourOfDay == maxHour && minute > maxMinute)
}
