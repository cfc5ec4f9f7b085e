/*
 * Schedules one-shot alarms one minute ahead through the system AlarmManager, which is looked up
 * once from the Session application context when an instance is built. When its alarm fires,
 * setAlarm starts MyAlarmBackGroundService, and setCancelationAlarm sends a broadcast to
 * MyCancelAlarmReceiver.
 */
package com.bellatia.firebasechat

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import com.bellatia.dashboard.Session

class MyAlarmManager {
    private var myAlarmManager: AlarmManager? = null

    init {
        myAlarmManager = Session.getInstance().applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    }

    fun setAlarm() {
        val intent = Intent(Session.getInstance().applicationContext, MyAlarmBackGroundService::class.java)
        val pendingIntent: PendingIntent = PendingIntent.getService(Session.getInstance().applicationContext, 0, intent, 0)
        // 1 * 60 * 1000 ms is one minute past now on the elapsed-realtime clock, which ignores
        // wall-clock changes and does not wake a sleeping device.
        myAlarmManager?.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1 * 60 * 1000, pendingIntent)
    }

    fun setCancelationAlarm() {
        val intent = Intent(Session.getInstance().applicationContext, MyCancelAlarmReceiver::class.java)
        val cancelPendingIntent: PendingIntent = PendingIntent.getBroadcast(Session.getInstance().applicationContext, 0,
            intent, 0)
        intent.putExtra("cancel_pending_intent", cancelPendingIntent)
        myAlarmManager?.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 60 * 1000, cancelPendingIntent)
    }

    fun getAlarmInstance(): AlarmManager? {
        return myAlarmManager
    }

    fun cancelMyAlarm() {

    }
}
