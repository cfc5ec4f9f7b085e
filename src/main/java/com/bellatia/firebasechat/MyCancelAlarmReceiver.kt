/*
 * Broadcast receiver to which the one-minute alarm from MyAlarmManager.setCancelationAlarm is
 * delivered.
 */
package com.bellatia.firebasechat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class MyCancelAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
    }
}
