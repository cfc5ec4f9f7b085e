/*
 * Turns picked content into a readable local file path and uploads files to Firebase Storage.
 * getFilePathFromUri tries three sources in order: a file uri's own path, then a readable media
 * store DATA path, then a byte copy into the cache folder named by the display name. uploadFile
 * stores each upload in a fresh UUID folder under the images or files folder, chosen by extension.
 * After the upload finishes it asks for the download url. On each outcome it calls both callback
 * styles of OnUploadedCallback.
 */
package com.bellatia.chat_sdk_21.storage;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.UUID;

/**
 * Uploads chat attachments to Firebase Storage, under public/images/&lt;uploadId&gt;/&lt;file name&gt;
 * for images and public/files/... for other files.
 */
public class StorageHandler {
    private static final String TAG = StorageHandler.class.getName();

    /**
     * Compared against the lower-cased file name, so matching ignores case.
     */
    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};

    public enum Type {
        Image, File
    }

    /**
     * A local file path for the picked content: the file itself for a file uri, the media
     * store's path when it has one, else a copy in the cache folder. Null when it cannot be read.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String displayName = null;
        // The query reads both the DATA column and the display name from the first row.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (dataIndex >= 0) {
                    String path = cursor.getString(dataIndex);
                    // A DATA path that is null or not readable by this app is skipped, and the
                    // code falls through to copying the stream.
                    if (path != null && new File(path).canRead()) {
                        return path;
                    }
                }
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0) {
                    displayName = cursor.getString(nameIndex);
                }
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "getFilePathFromUri: cannot query " + uri, e);
        }
        if (displayName == null) {
            // Example: "attachment_" followed by the current time in milliseconds. This keeps
            // nameless content from sharing one cache file.
            displayName = "attachment_" + System.currentTimeMillis();
        }
        // The copy is named by the display name, so a later pick with the same name overwrites
        // this file in the cache folder.
        File copy = new File(context.getCacheDir(), displayName);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            // openInputStream may return null for a uri it cannot open, which is reported as null.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KiB chunks until read returns -1 at end of stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e(TAG, "getFilePathFromUri: cannot copy " + uri, e);
            return null;
        }
        return copy.getAbsolutePath();
    }

    /**
     * Uploads the file and reports its download url to the callback.
     */
    public static void uploadFile(Context context, File file, final OnUploadedCallback callback) {
        // The random folder keeps same-named files apart: two uploads of "photo.jpg" land in two
        // different UUID folders.
        final String uploadId = UUID.randomUUID().toString();
        // Example: "Scan.PNG" is lower-cased to "scan.png", matches ".png" and is stored as an
        // Image.
        final Type type = isImage(file) ? Type.Image : Type.File;
        final StorageReference reference = FirebaseStorage.getInstance().getReference()
                .child(type == Type.Image ? "public/images" : "public/files")
                .child(uploadId)
                .child(file.getName());
        // One listener serves both the upload and the download url lookup, so either failure
        // reaches both failure methods of the callback.
        final OnFailureListener onFailure = new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e(TAG, "uploadFile: " + file + " not uploaded", e);
                callback.onFailure(e.getMessage());
                callback.onUploadFailed(e);
            }
        };
        reference.putFile(Uri.fromFile(file))
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // Progress is reported only once, as 100, after the whole file is
                        // uploaded; no intermediate values are sent.
                        callback.onProgress(100.0);
                        reference.getDownloadUrl()
                                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                    @Override
                                    public void onSuccess(Uri downloadUrl) {
                                        callback.onSuccess(downloadUrl.toString());
                                        // type.toString gives the enum constant's name, "Image" or
                                        // "File".
                                        callback.onUploadSuccess(uploadId, downloadUrl, type.toString());
                                    }
                                })
                                .addOnFailureListener(onFailure);
                    }
                })
                .addOnFailureListener(onFailure);
    }

    private static boolean isImage(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String extension : IMAGE_EXTENSIONS) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
