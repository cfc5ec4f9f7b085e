// Stand-in for Firebase Cloud Storage (not served by any registry here): a small working
// replacement that keeps uploaded files in this app's files folder (files/firebase-storage/...)
// and hands out file:// download URLs, which image loaders can read.
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** The bucket's root; FirebaseApp.initializeApp must have run. */
    public StorageReference getReference() {
        File root = new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "firebase-storage");
        return new StorageReference(root, "");
    }
}
