// Stand-in for Firebase Cloud Messaging's service (not served by any registry here): push cannot
// reach this machine, so nothing delivers messages or tokens to it; subclasses keep their
// handlers for whatever does call them.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called with each push message. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Called when this device's push token changes. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
