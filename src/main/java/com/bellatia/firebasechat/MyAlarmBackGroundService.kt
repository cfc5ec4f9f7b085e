/*
 * A service that can only be started, not bound; its create and start callbacks only log a
 * notification.
 */
package com.bellatia.firebasechat

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.bellatia.util.notifyUserWithLog

class MyAlarmBackGroundService:Service() {

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        notifyUserWithLog(this,"MyAlarmBackGroundService  onCreate()")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        notifyUserWithLog(this,"MyAlarmBackGroundService  onStartCommand()")
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // new start requests are pending.
        return START_NOT_STICKY
    }
}
