/*
 * Sends one chat message to one receiver through the ChatManager singleton on the direct channel.
 * It goes as an image when msgType is Message.TYPE_IMAGE and as text otherwise. The call returns
 * at once, and the outcome reaches only the listener, which logs a failure. The first and last
 * names form the receiver's display name, while the role, student and kind arguments serve only
 * the log line.
 */
package com.bellatia.chat_sdk_21.ui.messages.activities

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.bellatia.BuildConfig
import com.bellatia.chat_sdk_21.core.ChatManager
import com.bellatia.chat_sdk_21.core.exception.ChatRuntimeException
import com.bellatia.chat_sdk_21.core.messages.listeners.SendMessageListener
import com.bellatia.chat_sdk_21.core.messages.models.Message
import com.bellatia.chat_sdk_21.utils.Constants
import com.bellatia.util.MyLog

/**
 * Sends one message of a broadcast to one parent through the chat core, as a direct message. The
 * message's students come from the session's listing of the selected parents.
 */
object JetpackMVVMSendMessageWorker {

    private val TAG = JetpackMVVMSendMessageWorker::class.java.simpleName

    /**
     * msgType "image" sends the uploaded picture at uri; any other type sends brodcastMessageText
     * as text.
     */
    fun sendTextMessageTOServer(
        context: Context,
        brodcastMessageText: String,
        firstName: String,
        lastname: String,
        studentNames: String,
        phoneNumber: String,
        roleName: String,
        receiverId: String,
        uri: String,
        kind: String,
        msgType: String,
        isPartOfBroadcastMessaging: Boolean
    ) {
        // With an empty or null receiver id, or before the chat core is initialized, the message
        // is dropped after an error log and nothing is retried.
        if (TextUtils.isEmpty(receiverId) || !ChatManager.getIsChatManagerInitialized()) {
            MyLog.e(TAG, "sendTextMessageTOServer: no receiver or chat not started, receiverId=$receiverId")
            return
        }
        // trim removes the joining space when a part is empty: "Ana" and "" give "Ana", and two
        // empty names give "".
        val receiverFullName = "$firstName $lastname".trim()
        MyLog.d(TAG, "sendTextMessageTOServer: $msgType $kind to $receiverId ($receiverFullName, $roleName$studentNames)" +
                " broadcast=$isPartOfBroadcastMessaging")

        val listener = object : SendMessageListener {
            override fun onBeforeMessageSent(message: Message, chatException: ChatRuntimeException?) {
            }

            override fun onMessageSentComplete(message: Message, chatException: ChatRuntimeException?) {
                if (chatException != null) {
                    Log.e(TAG, "message to $receiverId not sent", chatException)
                }
            }
        }

        val chatManager = ChatManager.getInstance()
        if (msgType == Message.TYPE_IMAGE) {
            val metadata = HashMap<String, Any>()
            metadata["src"] = uri
            metadata["description"] = ""
            // The width and height are fixed build defaults, not measured from the picture.
            metadata[Constants.METADATA_WIDTH_KEY] = BuildConfig.DEFAULT_IMAGE_WIDTH_FOR_BIG_SIZING
            metadata[Constants.METADATA_HEIGHT_KEY] = BuildConfig.DEFAULT_IMAGE_HEIGHT_FOR_BIG_SIZING
            // An empty broadcast text is replaced by the image uri as the message text.
            chatManager.sendImageMessage(receiverId, receiverFullName,
                if (TextUtils.isEmpty(brodcastMessageText)) uri else brodcastMessageText,
                Message.DIRECT_CHANNEL_TYPE, metadata, listener)
        } else {
            // Text messages carry no metadata.
            chatManager.sendTextMessage(receiverId, receiverFullName, brodcastMessageText,
                Message.DIRECT_CHANNEL_TYPE, null, listener)
        }
    }
}
