// Stand-in for the Firebase Cloud Storage upload task (not served by any registry here): the copy
// into the local bucket folder is done when the task is made, so the task is already complete.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UploadTask extends Task<UploadTask.TaskSnapshot> {

    public class TaskSnapshot {
        public StorageReference getStorage() {
            return reference;
        }

        public long getBytesTransferred() {
            return bytes;
        }
    }

    private final StorageReference reference;
    private long bytes;
    private Exception exception;

    private UploadTask(StorageReference reference) {
        this.reference = reference;
    }

    static UploadTask upload(StorageReference reference, Uri uri) {
        UploadTask task = new UploadTask(reference);
        File target = reference.getFile();
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            InputStream in = FirebaseApp.getInstance().getApplicationContext().getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    task.bytes += read;
                }
            }
        } catch (IOException | RuntimeException e) {
            task.exception = e;
        }
        return task;
    }

    static <T> Task<T> failed(final Exception e) {
        return new Task<T>() {
            @Override
            public boolean isComplete() {
                return true;
            }

            @Override
            public boolean isSuccessful() {
                return false;
            }

            @Override
            public T getResult() {
                throw new IllegalStateException(e);
            }

            @Override
            public Exception getException() {
                return e;
            }
        };
    }

    @Override
    public boolean isComplete() {
        // Always true in this stub, because upload finishes the copy before it returns the task; a
        // Firebase upload task runs in the background and is not complete at first.
        return true;
    }

    @Override
    public boolean isSuccessful() {
        return exception == null;
    }

    @Override
    public TaskSnapshot getResult() {
        // A failed task throws IllegalStateException here, whereas a failed Play services task
        // throws RuntimeExecutionException from getResult.
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return new TaskSnapshot();
    }

    @Override
    public Exception getException() {
        return exception;
    }
}
