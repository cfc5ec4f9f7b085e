/*
 * Turns an upload result into a chat message for MessageListActivity. On success, Glide loads the
 * download URL as a bitmap. Its width, height and URL go into a metadata map, and the text is sent
 * either to activity.recipient through ChatManager or as a broadcast when no recipient is set. A
 * bitmap that fails to load is routed to onUploadFailed, which dismisses the loader and shows a
 * toast, while progress is only logged.
 */
package com.bellatia.chat_sdk_21.ui.messages.activities

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.bellatia.R
import com.bellatia.chat_sdk_21.core.ChatManager
import com.bellatia.chat_sdk_21.storage.OnUploadedCallback
import com.bellatia.chat_sdk_21.storage.StorageHandler
import com.bellatia.util.Utility

/**
 * Activity state such as recipient, channelType and brodcastMemberList is read when the bitmap
 * arrives, not when the upload began.
 */
class UploadFileCallback(private val activity: MessageListActivity) : OnUploadedCallback {

    /**
     * Runs after the upload finishes; the message is only sent once the uploaded bitmap loads, so
     * a failed load sends nothing and is told as a failed upload.
     */
    override fun onUploadSuccess(uid: String, downloadUrl: Uri, type : String) {
        Log.d(MessageListActivity.TAG, "uploadFile.onUploadSuccess - downloadUrl: $downloadUrl")
        // Load the uploaded image to read its dimensions before sending the message
        Glide.with(activity.applicationContext)
                .load(downloadUrl)
                .asBitmap()
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(bitmap: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
                        // The loader is dismissed here on success, in onLoadFailed when the
                        // bitmap does not load and in onUploadFailed on failure, so each outcome
                        // closes it once.
                        Utility.dismissLoader()
                        val width = bitmap.width
                        val height = bitmap.height
                        Log.d(MessageListActivity.TAG, " MessageListActivity.uploadFile: width == $width - height == $height")
                        // For a 640×480 image, metadata holds width 640, height 480, src as the
                        // URL text and an empty description.
                        val metadata = HashMap<String, Any>()
                        metadata["width"] = width
                        metadata["height"] = height
                        metadata["src"] = downloadUrl.toString()
                        metadata["description"] = ""
                        Log.d(MessageListActivity.TAG, " MessageListActivity.uploadFile: metadata == $metadata")
                        var msg = ""
                        // Image matches in any letter case, but File matches only in the exact
                        // case of StorageHandler.Type.File.toString(). Any other type leaves msg
                        // empty, so the text is ": " plus the URL.
                        if (type.toLowerCase() == StorageHandler.Type.Image.toString().toLowerCase()) {
                            msg = activity.getString(R.string.activity_message_list_type_image_label)
                        } else if (type == StorageHandler.Type.File.toString()) {
                            msg = activity.getString(R.string.activity_message_list_type_file_label)
                        }
                        if (activity.recipient != null) {
                            ChatManager.getInstance().sendImageMessage(activity.recipient?.id, activity.recipient?.fullName, "$msg: $downloadUrl", activity.channelType, metadata, null)
                        } else if (activity.brodcastMemberList.size > 1) {
                            activity.sendBroadcastMessage(
                                "$msg: $downloadUrl",
                                metadata,
                                "image"
                            )
                        }
                    }

                    override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                        // Glide may pass a null exception, so a new one is built here because
                        // onUploadFailed takes a non-null Exception.
                        onUploadFailed(e ?: Exception("the uploaded file is not an image"))
                    }
                }
                )
    }

    override fun onProgress(progress: Double) {
        Log.d(MessageListActivity.TAG, "uploadFile.onProgress - progress: $progress")
    }

    override fun onUploadFailed(e: Exception) {
        Log.e(MessageListActivity.TAG, "uploadFile.onUploadFailed: ${e.message}")
        // Dismissing here matters because a failure never reaches onResourceReady, where the
        // success path does its only dismissal.
        Utility.dismissLoader()
        Toast.makeText(activity, activity.getString(R.string.activity_message_list_progress_dialog_upload_failed), Toast.LENGTH_SHORT).show()
    }

}
