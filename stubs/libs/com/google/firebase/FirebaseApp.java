// Stand-in for FirebaseApp (not served by any registry here): there is no remote project to set
// up, so initializing only keeps the application context in the one app of this process.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static final FirebaseApp INSTANCE = new FirebaseApp();

    private Context applicationContext;

    private FirebaseApp() {
    }

    public static FirebaseApp initializeApp(Context context) {
        INSTANCE.applicationContext = context.getApplicationContext();
        return INSTANCE;
    }

    public static FirebaseApp getInstance() {
        // Never throws before initializeApp, unlike Firebase.
        return INSTANCE;
    }

    /** The context given to initializeApp (the storage stand-in keeps its files under it). */
    public Context getApplicationContext() {
        return applicationContext;
    }
}
