/*
 * Turns chat push data into one status-bar notification per conversation, and records this
 * device's push token under the logged user. onMessageReceived picks the conversation id: the
 * recipient for group messages and the sender otherwise. It drops messages whose id is the logged
 * user's own or matches the stored current conversation, then builds the text and the tap intent.
 * Each notification is posted with the channel type as its tag and the conversation id's hash as
 * its id. removeNotification later matches that same tag. onNewToken only writes anything once
 * ChatManager is initialized.
 */
package com.bellatia.chat_sdk_21.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.bellatia.chat_sdk_21.core.ChatManager;
import com.bellatia.chat_sdk_21.core.messages.models.Message;
import com.bellatia.chat_sdk_21.core.users.models.ChatUser;
import com.bellatia.chat_sdk_21.utils.StringUtils;
import com.bellatia.splash.SplashActivity;
import com.bellatia.util.Utility;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Chat push messages. A message's data: {sender, sender_fullname, recipient, recipient_fullname,
 * text, channel_type ("direct"|"group"), student}. Each conversation gets one notification, tagged
 * with its channel type; it opens SplashActivity with the extras BUNDLE_RECIPIENT (the partner or
 * the group), BUNDLE_CHANNEL_TYPE, BUNDLE_STUDENT_NAME and, for a direct chat, "sender". No
 * notification is shown for the conversation on screen.
 */
public class ChatFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = ChatFirebaseMessagingService.class.getName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String sender = data.get("sender");
        // A missing or invalid channel_type falls back to the direct type. Any other non-empty
        // value is kept as sent, so "broadcast" is treated as a direct chat and later gets the
        // channel id "chat_broadcast".
        String channelType = StringUtils.isValid(data.get("channel_type")) ? data.get("channel_type") : Message.DIRECT_CHANNEL_TYPE;
        boolean isGroup = Message.GROUP_CHANNEL_TYPE.equals(channelType);
        // Example: {channel_type: group, recipient: g1, sender: u2} gives g1, while a direct
        // message from u2 gives u2. Without a usable id there is nothing to tag or open, so the
        // message is dropped.
        String conversationId = isGroup ? data.get("recipient") : sender;
        if (!StringUtils.isValid(conversationId)) {
            return;
        }
        // For a direct message this is true when the sender is the logged user, so the user's own
        // messages raise nothing. The check only runs once ChatManager is initialized.
        if (ChatManager.getIsChatManagerInitialized() && conversationId.equals(ChatManager.getInstance().getLoggedUser().getId())) {
            return;
        }
        // The id is non-null here, so an unset preference never matches and the notification is
        // still shown.
        if (conversationId.equals(Utility.getStringPreference("current_conversation_id"))) {
            return;
        }
        String senderName = data.get("sender_fullname") != null ? data.get("sender_fullname") : "";
        String title = isGroup ? data.get("recipient_fullname") : senderName;
        String text = data.get("text") != null ? data.get("text") : "";
        // Group notifications carry the group name as title, so the sender goes into the text,
        // e.g. "Ann: hi".
        if (isGroup) {
            text = senderName + ": " + text;
        }

        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("BUNDLE_RECIPIENT", new ChatUser(conversationId, title));
        intent.putExtra("BUNDLE_CHANNEL_TYPE", channelType);
        intent.putExtra("BUNDLE_STUDENT_NAME", data.get("student") != null ? data.get("student") : "");
        if (!isGroup) {
            intent.putExtra("sender", sender);
        }
        // The activity is started from a notification, outside any activity task, so NEW_TASK is
        // needed. CLEAR_TOP drops activities above an existing SplashActivity in that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The same hash is used as the PendingIntent request code and the notification id. Each
        // conversation therefore keeps its own intent, and FLAG_UPDATE_CURRENT replaces that
        // intent's extras with the latest message's.
        int notificationId = conversationId.hashCode();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));

        String notificationChannelId = "chat_" + channelType;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O. Creating a channel whose id already
        // exists does not add a second one, so repeating this call on every message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(notificationChannelId,
                    isGroup ? "Group chats" : "Chats", NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, notificationChannelId)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // A newer message for the same conversation replaces the earlier notification, because the
        // tag and id pair is the same.
        notificationManager.notify(channelType, notificationId, builder.build());
    }

    /**
     * Registers this device's push token as an instance of the logged user
     * (apps/&lt;appId&gt;/users/&lt;uid&gt;/instances/&lt;token&gt;).
     */
    @Override
    public void onNewToken(String token) {
        // A token that arrives before ChatManager is initialized is not written anywhere by this
        // method.
        if (!ChatManager.getIsChatManagerInitialized()) {
            return;
        }
        ChatManager chatManager = ChatManager.getInstance();
        Map<String, Object> device = new HashMap<>();
        device.put("device_model", Build.MODEL);
        device.put("platform", "Android");
        device.put("platform_version", Build.VERSION.RELEASE);
        device.put("language", Locale.getDefault().toString());
        // setValue replaces the whole node for this token with the current device details.
        ChatManager.getAppReference(chatManager.getAppId()).child("users").child(chatManager.getLoggedUser().getId())
                .child("instances").child(token).setValue(device);
        Log.d(TAG, "onNewToken: instance registered");
    }

    /**
     * Removes the chat notifications of one channel type, "direct" or "group".
     */
    public static void removeNotification(Context context, String channelType) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        // getActiveNotifications only exists from Android M. It lists this app's posted
        // notifications, and the tags compared here are the channel types given to notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (StatusBarNotification notification : notificationManager.getActiveNotifications()) {
                if (channelType.equals(notification.getTag())) {
                    notificationManager.cancel(notification.getTag(), notification.getId());
                }
            }
        } else {
            // Below Android M the active notifications cannot be listed, so every notification of
            // this app is cleared, not just one channel type.
            notificationManager.cancelAll();
        }
    }
}
