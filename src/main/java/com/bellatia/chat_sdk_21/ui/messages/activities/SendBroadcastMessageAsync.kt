/*
 * Sends a broadcast message as either text or image, then closes the activity. Only the first
 * selected broadcast member is used as the recipient. That member's entries from userlist and the
 * combined list string are passed along to ChatManager. After a one-second delay on the main
 * thread, it dismisses the loader, clears every selection, and finishes with RESULT_OK.
 */
package com.bellatia.chat_sdk_21.ui.messages.activities

import android.app.Activity
import android.os.Handler
import android.text.TextUtils
import com.bellatia.R
import com.bellatia.addbehaviour.Userlist
import com.bellatia.chat_sdk_21.core.ChatManager
import com.bellatia.util.Utility
import com.bellatia.util.showKBToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun sendBroadcastMessageAsync(
    activity: MessageListActivity,
    userlist: List<Userlist>?,
    msgType: String,
    text: String,
    metadata: HashMap<String, Any?>,
    totalUserListString: String
) {
    // Takes index 0 only, so an empty member list throws here.
    val recipient = activity.brodcastMemberList[0]

    val userBehaviourLog = userlist?.filter { recipient.id == it.uid } as ArrayList<Userlist>


    // Any msgType other than exactly "text" is sent through the image method.
    if (msgType == "text") {
        ChatManager.getInstance().sendBroadcastTextMessage(
            recipient.id,
            if (TextUtils.isEmpty(recipient.fullName)) recipient.email else recipient.fullName,
            text,
            activity.channelType,
            metadata,
            null,
            userBehaviourLog, totalUserListString
        )
    } else {
        ChatManager.getInstance().sendBroadCastImageMessage(
            recipient.id,
            if (TextUtils.isEmpty(recipient.fullName)) recipient.email else recipient.fullName,
            text,
            activity.channelType,
            metadata,
            null,
            userBehaviourLog, totalUserListString
        )

    }


    // Handler() binds to the current thread's looper. Launching on Dispatchers.Main therefore
    // makes the delayed block run on the UI thread, where the toast and finish calls belong.
    CoroutineScope(Dispatchers.Main).launch {
        Handler().postDelayed({
            Utility.dismissLoader()

            // The success toast appears only when more than one member was selected.
            if (activity.brodcastMemberList.size > 1) {

                val msg = Utility.getString(R.string.message_sent_successfully)
                activity.showKBToast(msg)
            }
            activity.addMemberToChatGroupActivityViewModal.updateSelectionForAll(false)

            activity.setResult(Activity.RESULT_OK,activity.intent)
            activity.finish()

        }, 1000)
    }
}
