package com.bellatia.chat_sdk_21.storage;

import android.net.Uri;

/**
 * Outcome of StorageHandler.uploadFile. Listeners implement the methods they need: either
 * onSuccess/onFailure, or onUploadSuccess/onProgress/onUploadFailed.
 */
public interface OnUploadedCallback {

    /**
     * @param url the download url of the uploaded file
     */
    default void onSuccess(String url) {
    }

    /**
     * Receives the exception's message, which may be null. StorageHandler calls this and
     * onUploadFailed for the same failure.
     */
    default void onFailure(String errorMessage) {
    }

    /**
     * @param uid         the upload's id
     * @param downloadUrl the download url of the uploaded file
     * @param type        a StorageHandler.Type name: "Image" or "File"
     */
    default void onUploadSuccess(String uid, Uri downloadUrl, String type) {
    }

    /**
     * @param progress percent of the file uploaded so far
     */
    default void onProgress(Double progress) {
    }

    /**
     * Called right after onFailure with the same exception.
     */
    default void onUploadFailed(Exception e) {
    }
}
