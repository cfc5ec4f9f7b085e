// Stand-in for the Firebase Realtime Database (not served by any registry here): a small working
// replacement that keeps the whole database in this process (see DataTree). Every URL names the
// same tree; persistence and going on- or offline are accepted and change nothing.
package com.google.firebase.database;

import android.net.Uri;

import java.util.Collections;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** The node at the URL's path. */
    public DatabaseReference getReferenceFromUrl(String url) {
        String path = Uri.parse(url).getPath();
        return getReference(path == null ? "" : path);
    }

    public void goOnline() {
    }

    public void goOffline() {
    }
}
