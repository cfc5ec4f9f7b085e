/*
 * Posts a survey reminder notification when a broadcast arrives while the app is in the
 * background, and schedules repeating alarms that send that broadcast back to this same receiver.
 * onReceive stores the incoming Context in a field that the notification-building methods
 * dereference with !!, so those methods must run only after onReceive has set it. Both scheduling
 * methods build the same broadcast PendingIntent and keep it in a field; cancelling works only
 * through that field, on the instance that scheduled.
 */
package com.bellatia.psp.survey

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

import com.bellatia.R
import com.bellatia.splash.SplashActivity
import com.bellatia.util.DataBaseUtil

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class NotificationPublisher : BroadcastReceiver() {
    /**
     * Null until onReceive runs; calling the notification helpers earlier throws
     * NullPointerException.
     */
    private var context: Context? = null
    /**
     * Set only by the two scheduling methods on this instance, so a fresh instance has nothing to
     * cancel.
     */
    private var broadcastPendingIntent: PendingIntent? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        this.context = context

        // When DataBaseUtil reports the app is not in the background, the broadcast is dropped
        // with no notification.
        if (DataBaseUtil.isAppInBackground()) {
            startNotification()
        }
    }

    fun startNotification() {
        val notificationManager = context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val pendingIntent = getPendingIntent()
        val notification = getNotification()

        notification.contentIntent = pendingIntent

        // Channels exist only from API 26; creating one with an existing id does not add a second
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(getNotificationChannel())
        }

        // The id is the constant 0, so each new notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(0, notification)
    }

    fun startAlarmService(context: Context?) {
        broadcastPendingIntent = PendingIntent.getBroadcast(
            context, 0, Intent(context, NotificationPublisher::class.java), 0
        )

        val alarmManager = context?.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // The first trigger is the current time, so it fires at once, then about every 5000 ms,
        // with the inexact timing AlarmManager allows.
        alarmManager.setInexactRepeating(
            AlarmManager.RTC_WAKEUP,
            System.currentTimeMillis(),
            5000L,
            broadcastPendingIntent
        )
    }

    fun scheduleNotification(context: Context) {
        // Today's date in GMT at 12:58 GMT; once that time has passed, the first trigger is in
        // the past and fires at once, then once a day.
        val endCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
        endCalendar.set(Calendar.HOUR_OF_DAY, 12)
        endCalendar.set(Calendar.MINUTE, 58)

        // Same request code 0 and same target as startAlarmService, so both yield matching
        // PendingIntents. Setting an alarm with it replaces any alarm set earlier by either
        // method.
        broadcastPendingIntent = PendingIntent.getBroadcast(
                context, 0, Intent(context, NotificationPublisher::class.java), 0
        )

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.setInexactRepeating(
                AlarmManager.RTC_WAKEUP,
                endCalendar.timeInMillis,
                AlarmManager.INTERVAL_DAY,
                broadcastPendingIntent
        )
    }

    fun cancelAlarmService(context: Context?) {
        // Without a stored PendingIntent the call does nothing.
        if (broadcastPendingIntent != null) {
            val alarmManager = context!!.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmManager.cancel(broadcastPendingIntent)
        }
    }

    fun getPendingIntent(): PendingIntent {
        val intent = Intent(this.context, SplashActivity::class.java)
        // toInt keeps only the low 32 bits of the millisecond time, so the request code can be
        // negative. It differs between calls made at different milliseconds, giving each
        // notification its own PendingIntent.
        val notificationId = Date().time.toInt()
        return PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT)
    }

    fun getNotification(): Notification {
        // On API 26 and later, sound and importance come from the channel, so setSound and
        // setPriority affect only older versions.
        val alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // This channel id must match the one used in getNotificationChannel, or on API 26+ the
        // notification has no channel to post to.
        val notification = NotificationCompat.Builder(this.context!!, context!!.getString(R.string.survey_notifications_channel_id))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context!!.getString(R.string.kickboard_pop_title))
                .setContentText(context!!.getString(R.string.please_submit_your_survey))
                .setAutoCancel(true)
                .setSound(alarmSound)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build()

        return notification
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    fun getNotificationChannel(): NotificationChannel {
        val channelInfo = NotificationChannelInfo(
                context!!.getString(R.string.survey_notifications_channel_id),
                context!!.getString(R.string.survey_notifications_channel_name),
                NotificationManager.IMPORTANCE_HIGH
        )

        val notificationChannel = NotificationChannel(
                channelInfo.id,
                channelInfo.name,
                channelInfo.priority
        )

        return notificationChannel
    }

    data class NotificationChannelInfo(
            val id: String,
            val name: String,
            val priority: Int
    )
}
