// Stand-in for the Firebase Realtime Database server values (not served by any registry here):
// TIMESTAMP is a placeholder that the in-process tree replaces with the current time in ms when written.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {

    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");

    private ServerValue() {
    }
}
