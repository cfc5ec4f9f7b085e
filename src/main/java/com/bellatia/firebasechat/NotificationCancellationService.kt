/*
 * Started service that cancels all of this app's notifications when it is created. It cannot be
 * bound, and START_STICKY asks the system to recreate it after it is killed, which repeats the
 * clearing.
 */
package com.bellatia.firebasechat

import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.bellatia.dashboard.Session

class NotificationCancellationService : Service() {

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_STICKY
    }

    override fun onCreate() {
        super.onCreate()
        val notiManager = Session.getInstance()?.applicationContext?.getSystemService(NOTIFICATION_SERVICE) as NotificationManager?
        notiManager?.cancelAll()
    }
}
