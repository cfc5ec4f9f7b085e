/*
 * Checks that a push for a direct message from the staff member to a signed-in parent shows one
 * notification. Its tap goes through the splash screen to the dashboard and the conversation, and
 * reading clears the conversation's is_new flag. samGetsAPushOfMayasMessage signs the parent in,
 * stores the message with send, and only then passes the matching RemoteMessage from push to a
 * real ChatFirebaseMessagingService, so the opened conversation has the message to show. A second
 * test opens the message list from the notification's extras alone, and a push that arrives while
 * its conversation is on screen must show no notification.
 */
package com.bellatia.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.bellatia.R;
import com.bellatia.account.LoginActivity;
import com.bellatia.chat_sdk_21.notifications.ChatFirebaseMessagingService;
import com.bellatia.chat_sdk_21.ui.messages.activities.MessageListActivity;
import com.bellatia.psp.DashBoardPSPActivity;
import com.bellatia.splash.SplashActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Job 7: the notification of a new message opens its conversation. */
public class NotificationTest extends ChatTest {

    @Test
    public void notificationOfANewMessageOpensTheConversation() {
        ChatFirebaseMessagingService service = samGetsAPushOfMayasMessage();

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Maya Okafor", shadowOf(notification).getContentTitle().toString());
        assertEquals("Noah did great in the quiz.", shadowOf(notification).getContentText().toString());
        // The content intent is a PendingIntent; its saved intent tells where a tap leads.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tapped.getComponent().getClassName());

        // Before the tap the conversation is still marked new.
        assertEquals(true, db("users/" + SAM_UID + "/conversations/" + STAFF_UID + "/is_new"));
        SplashActivity splash = open(tapped);
        // The dashboard opens, and the conversation on top of it.
        Intent conversation = nextStarted(splash);
        assertEquals(DashBoardPSPActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        MessageListActivity messages = open(conversation);
        assertEquals("Maya Okafor", ((TextView) messages.findViewById(R.id.toolbar_title_message_list)).getText().toString());
        assertEquals(Arrays.asList("Noah did great in the quiz."), messageTexts(messages));
        // Opening the conversation flips is_new to false.
        assertEquals(false, db("users/" + SAM_UID + "/conversations/" + STAFF_UID + "/is_new"));

        // While that conversation is on screen its pushes show no notification.
        manager.cancelAll();
        send(staff(), sam(), "See you on Friday.");
        service.onMessageReceived(push("See you on Friday."));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        // The message reaches the open screen through the database, not through the push.
        waitUntil("the new message on screen", () -> messageTexts(messages).size() == 2);
        assertEquals(Arrays.asList("Noah did great in the quiz.", "See you on Friday."), messageTexts(messages));
        // A message read on screen leaves the flag false instead of marking the conversation new.
        assertEquals(false, db("users/" + SAM_UID + "/conversations/" + STAFF_UID + "/is_new"));
    }

    @Test
    public void notificationFromASenderNotAmongTheContactsOpensItsConversation() {
        samGetsAPushOfMayasMessage();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tapped = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();

        // Sam has no stored contact of the sender yet; the notification's extras open the conversation.
        MessageListActivity messages = open(new Intent(tapped).setClass(RuntimeEnvironment.getApplication(), MessageListActivity.class));
        assertEquals("Maya Okafor", ((TextView) messages.findViewById(R.id.toolbar_title_message_list)).getText().toString());
        assertEquals(Arrays.asList("Noah did great in the quiz."), messageTexts(messages));
    }

    /** Sam signs in to the dashboard, and Maya's message reaches them with its push; returns the service that took it. */
    private static ChatFirebaseMessagingService samGetsAPushOfMayasMessage() {
        LoginActivity login = signIn(R.id.rb_parent, SAM_EMAIL, PARENT_PASSWORD);
        // The chat sign-in must finish before the dashboard is followed and any message is sent.
        waitForChatOf(SAM_UID);
        follow(login, DashBoardPSPActivity.class);
        send(staff(), sam(), "Noah did great in the quiz.");
        // The service is created through Robolectric so that its lifecycle has run before it
        // receives pushes.
        ChatFirebaseMessagingService service = Robolectric.setupService(ChatFirebaseMessagingService.class);
        service.onMessageReceived(push("Noah did great in the quiz."));
        return service;
    }

    /** The chat backend's push for a direct message from the staff member to Sam. */
    private static RemoteMessage push(String text) {
        // The keys mirror those the service reads: sender and recipient with their full names, the
        // text and the channel type.
        Map<String, String> data = new HashMap<>();
        data.put("sender", STAFF_UID);
        data.put("sender_fullname", "Maya Okafor");
        data.put("recipient", SAM_UID);
        data.put("recipient_fullname", "Sam Chen");
        data.put("text", text);
        data.put("channel_type", "direct");
        data.put("student", "");
        return new RemoteMessage(data);
    }
}
