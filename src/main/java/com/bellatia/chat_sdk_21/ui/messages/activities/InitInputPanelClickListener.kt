/*
 * Handles the send button of the chat input panel. Text that passes StringUtils.isValid takes one
 * of two paths. When more than one broadcast member is selected, it checks connectivity, shows the
 * loader and hands the text to the activity's broadcast sender. Otherwise it sends a single text
 * message to activity.recipient through ChatManager. The listener's two callbacks update the
 * message list or report failures.
 */
package com.bellatia.chat_sdk_21.ui.messages.activities

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import com.bellatia.R
import com.bellatia.chat_sdk_21.core.ChatManager
import com.bellatia.chat_sdk_21.core.exception.ChatRuntimeException
import com.bellatia.chat_sdk_21.core.messages.listeners.SendMessageListener
import com.bellatia.chat_sdk_21.core.messages.models.Message
import com.bellatia.chat_sdk_21.utils.StringUtils
import com.bellatia.util.Utility
import com.bellatia.util.isInternetAvailable
import com.bellatia.util.showKBToast

internal class InitInputPanelClickListener(private val activity: MessageListActivity) :
    View.OnClickListener {

    // Responds to the click event of the message send button on the input panel.
    override fun onClick(v: View?) {
        Log.d(MessageListActivity.TAG, "onSendClicked")

        val messageText: AppCompatEditText =
            activity.findViewById(R.id.message_activity_chat_bottom_message_edittext)

        // Invalid text ends the click silently, with no toast and no change to the field.
        if (StringUtils.isValid(messageText.text.toString())) {
            // Exactly one selected member is not a broadcast: a size of 1 falls through to the
            // single-recipient path, which uses activity.recipient rather than the list.
            if (activity.brodcastMemberList.size > 1) {
                Utility.hideKeyboard(activity)

                // The offline check comes after the keyboard is hidden but before the loader is
                // shown, so returning here never leaves a loader open.
                if (!activity.isInternetAvailable()) {
                    activity.showKBToast(
                        "Oops! Your internet doesn't seem to be working which is required to perform this action. Please check and try again."
                    )
                    return
                }

                // The loader stays up past this method; it is dismissed elsewhere once the
                // broadcast finishes.
                Utility.showLoader(activity, activity.getString(R.string.sending_broadcast))

                val messageString = messageText.text.toString()

                activity.sendBroadcastMessage(messageString)
            } else {
                val chatManager = ChatManager.getInstance()

                chatManager.sendTextMessage(
                    activity.recipient?.id,
                    if (TextUtils.isEmpty(activity.recipient?.fullName)) activity.recipient?.email else activity.recipient?.fullName,
                    messageText.text.toString(),
                    activity.channelType,
                    null,
                    object : SendMessageListener {
                        // Runs before delivery. On success the message is pushed into the adapter
                        // and the list scrolls to it, so the user sees it at once.
                        override fun onBeforeMessageSent(
                            message: Message,
                            chatException: ChatRuntimeException?
                        ) {
                            if (chatException == null) {

                                Log.d(
                                    MessageListActivity.TAG,
                                    "sendTextMessage.onBeforeMessageSent.message.id: ${message.id}"
                                )
                                Log.d(
                                    MessageListActivity.TAG,
                                    "sendTextMessage.onBeforeMessageSent.message.recipient: ${message.recipient}"
                                )

                                activity.messageListAdapter?.updateMessage(message)
                                activity.scrollToBottom()
                            } else {
                                Toast.makeText(
                                    activity,
                                    "Failed to send message",
                                    Toast.LENGTH_SHORT
                                ).show()
                                Log.e(
                                    MessageListActivity.TAG,
                                    "sendTextMessage.onBeforeMessageSent: ",
                                    chatException
                                )
                            }
                        }

                        // Reports only the final outcome. A failure here shows a toast and logs
                        // the error, but it does not remove the message already added to the
                        // adapter.
                        override fun onMessageSentComplete(
                            message: Message,
                            chatException: ChatRuntimeException?
                        ) {
                            if (chatException == null) {
                                Log.d(MessageListActivity.TAG, "message sent: $message")
                            } else {
                                Toast.makeText(
                                    activity,
                                    "Failed to send message",
                                    Toast.LENGTH_SHORT
                                ).show()
                                Log.e(
                                    MessageListActivity.TAG,
                                    "error sending message : ",
                                    chatException
                                )
                            }
                        }
                    })
                // Clears the field as soon as sendTextMessage returns, without waiting for either
                // callback. The broadcast path leaves the text in place.
                messageText.setText("")
            }
        }
    }
}
