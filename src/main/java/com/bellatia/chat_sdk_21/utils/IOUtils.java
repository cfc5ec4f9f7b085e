package com.bellatia.chat_sdk_21.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serialized objects kept in the app's files folder.
 */
public class IOUtils {
    private static final String TAG = IOUtils.class.getName();

    /**
     * Writes the object to the named file, replacing what was there.
     */
    public static void saveObjectToFile(Context context, String fileName, Serializable object) {
        File file = new File(context.getFilesDir(), fileName);
        // Replaces the whole file. A failed write is only logged, so the caller is not told.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(object);
        } catch (IOException e) {
            Log.e(TAG, "saveObjectToFile: cannot write " + fileName, e);
        }
    }

    /**
     * Reads the object back, or null when the file is missing or unreadable.
     */
    public static Object getObjectFromFile(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        // A missing file gives null without logging.
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // The caller must cast the result. A class that changed since the object was written
            // fails here as an IOException and gives null.
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            Log.e(TAG, "getObjectFromFile: cannot read " + fileName, e);
            return null;
        }
    }
}
