// Stand-in for a Firebase Cloud Storage reference (not served by any registry here): a path in
// the local bucket folder of FirebaseStorage; uploads copy the file there at once.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;

public class StorageReference {

    private final File root;
    private final String path;

    StorageReference(File root, String path) {
        this.root = root;
        this.path = path;
    }

    public StorageReference child(String childPath) {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : childPath.split("/")) {
            if (!segment.isEmpty()) {
                joined.append('/').append(segment);
            }
        }
        return new StorageReference(root, joined.toString());
    }

    public String getPath() {
        return path.isEmpty() ? "/" : path;
    }

    File getFile() {
        return new File(root, path);
    }

    /** Copies the content at the uri (a file or content uri) to this path. */
    public UploadTask putFile(Uri uri) {
        return UploadTask.upload(this, uri);
    }

    /** A file:// url of the stored file; fails when nothing was uploaded here. */
    public Task<Uri> getDownloadUrl() {
        File file = getFile();
        if (!file.isFile()) {
            return UploadTask.failed(new IllegalStateException("Object does not exist at location " + getPath()));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }
}
