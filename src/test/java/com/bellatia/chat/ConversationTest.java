/*
 * Tests a single conversation from both sides on one device. The staff member opens a parent's
 * message, which clears its new flag, and replies. The parent then signs in, sees the reply, reads
 * it and marks it unread again from the swipe menu. Other tests check that blank input is not sent
 * and that the screen closes without a stored session. Two more check how a contact without a
 * phone number is copied, and how group messages show dates and sender names. The database is read
 * and written through ChatTest's db and dbSet, and other devices' messages are simulated with
 * send.
 */
package com.bellatia.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.R;
import com.bellatia.account.LoginActivity;
import com.bellatia.chat_sdk_21.core.users.models.ChatUser;
import com.bellatia.chat_sdk_21.ui.messages.activities.MessageListActivity;
import com.bellatia.dashboard.HomeActivity;
import com.bellatia.firebasechat.ChatActivity;
import com.bellatia.psp.DashBoardPSPActivity;
import com.bellatia.psp.StudentListingActivity;
import com.bellatia.util.Utility;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Job 3: open a conversation, send a text, and the read state on both sides. */
public class ConversationTest extends ChatTest {

    @Test
    public void staffRepliesAndTheParentReadsItAndMarksItUnreadAgain() {
        send(pat(), staff(), "Can we talk about Mia?");
        String staffConversation = "users/" + STAFF_UID + "/conversations/" + PAT_UID;
        String patConversation = "users/" + PAT_UID + "/conversations/" + STAFF_UID;

        HomeActivity home = staffDashboard();
        click(home, R.id.chatHeaderBtnBaseActivity);
        ChatActivity chat = follow(home, ChatActivity.class);
        assertEquals(true, db(staffConversation + "/is_new"));
        // The flag is read again straight after the tap, before the message screen is followed.
        // Tapping the row clears it on the staff side.
        tap(row(chat.findViewById(R.id.conversations_list), 0).findViewById(R.id.conversation_content));
        assertEquals(false, db(staffConversation + "/is_new"));
        MessageListActivity messages = follow(chat, MessageListActivity.class);
        assertEquals("Pat Rivera", ((TextView) messages.findViewById(R.id.toolbar_title_message_list)).getText().toString().trim());
        assertEquals(Arrays.asList("Can we talk about Mia?"), messageTexts(messages));

        type(messages, R.id.message_activity_chat_bottom_message_edittext, "Yes, tomorrow at 3.");
        click(messages, R.id.main_activity_send);
        // A send clears the input field at once, while the new row appears later, hence the wait
        // below.
        assertEquals("", ((TextView) messages.findViewById(R.id.message_activity_chat_bottom_message_edittext)).getText().toString());
        waitUntil("the reply in the list", () -> messageTexts(messages).size() == 2);
        assertEquals(Arrays.asList("Can we talk about Mia?", "Yes, tomorrow at 3."), messageTexts(messages));
        // Pat's copy is marked new and carries the last text and the sender's full name. Its
        // message node holds both texts.
        Map<?, ?> patSide = (Map<?, ?>) db(patConversation);
        assertEquals(true, patSide.get("is_new"));
        assertEquals("Yes, tomorrow at 3.", patSide.get("last_message_text"));
        assertEquals("Maya Okafor", patSide.get("convers_with_fullname"));
        assertEquals(2, ((Map<?, ?>) db("users/" + PAT_UID + "/messages/" + STAFF_UID)).size());

        // Pat signs in on this device and opens the chat from the widget.
        LoginActivity login = signIn(R.id.rb_parent, PARENT_EMAIL, PARENT_PASSWORD);
        // Signing in as Pat moves the running chat core to Pat's uid, which this wait confirms
        // before the list is read.
        waitForChatOf(PAT_UID);
        StudentListingActivity students = follow(login, StudentListingActivity.class);
        click(students, R.id.chatHeaderBtnBaseActivity);
        ChatActivity patChat = follow(students, ChatActivity.class);
        RecyclerView list = patChat.findViewById(R.id.conversations_list);
        assertEquals(Arrays.asList("Maya Okafor"), conversationNames(patChat));
        assertEquals("Yes, tomorrow at 3.", ((TextView) row(list, 0).findViewById(R.id.conversation_last_message)).getText().toString());
        tap(row(list, 0).findViewById(R.id.conversation_content));
        Activity patMessages = follow(patChat, MessageListActivity.class);
        assertEquals(Arrays.asList("Can we talk about Mia?", "Yes, tomorrow at 3."), messageTexts(patMessages));
        assertEquals(false, db(patConversation + "/is_new"));

        // The swipe menu's unread button marks it unread again.
        patMessages.finish();
        swipeLeft(row(list, 0).findViewById(R.id.conversation_content));
        View menu = row(list, 0).findViewById(R.id.swipe_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // The unread button writes the new flag back to true on Pat's side.
        row(list, 0).findViewById(R.id.swipe_menu_unread).performClick();
        assertEquals(true, db(patConversation + "/is_new"));
    }

    @Test
    public void blankTextIsNotSentAndTheScreenNeedsASession() {
        // Nothing runs yet, so send starts the chat core as the staff member only for this
        // message.
        send(staff(), sam(), "Noah did great in the quiz.");
        LoginActivity login = signIn(R.id.rb_parent, SAM_EMAIL, PARENT_PASSWORD);
        waitForChatOf(SAM_UID);
        DashBoardPSPActivity dashboard = follow(login, DashBoardPSPActivity.class);
        click(dashboard, R.id.chatHeaderBtnBaseActivity);
        ChatActivity chat = follow(dashboard, ChatActivity.class);
        tap(row(chat.findViewById(R.id.conversations_list), 0).findViewById(R.id.conversation_content));
        // The intent is kept, so the same conversation can be reopened after the stored session is
        // gone.
        Intent opened = nextStarted(chat);
        MessageListActivity messages = open(opened);

        View send = messages.findViewById(R.id.main_activity_send);
        // Line breaks alone keep the send button hidden. Spaces show it, but clicking it still
        // adds no message, as the count of 1 below shows.
        type(messages, R.id.message_activity_chat_bottom_message_edittext, "\n\n");
        assertEquals(View.GONE, send.getVisibility());
        type(messages, R.id.message_activity_chat_bottom_message_edittext, "   ");
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        assertEquals(1, ((Map<?, ?>) db("users/" + SAM_UID + "/messages/" + STAFF_UID)).size());
        assertEquals(Arrays.asList("Noah did great in the quiz."), messageTexts(messages));

        // Without a stored session (signed out meanwhile) the conversation screen closes at once.
        Utility.deleteAllPreference();
        // With every preference deleted the screen finishes while it opens, so isFinishing is true
        // straight after open.
        MessageListActivity again = open(opened);
        assertTrue(again.isFinishing());
    }

    @Test
    public void chatWithAProfileWithoutAPhoneNumberStoresTheContact() {
        send(pat(), staff(), "Can we talk about Mia?");
        Map<String, Object> profile = new HashMap<>();
        profile.put("uid", PAT_UID);
        profile.put("firstname", "Pat");
        profile.put("lastname", "Rivera");
        profile.put("email", PARENT_EMAIL);
        // The profile is written under Pat's own contact node without a phone number. This is the
        // record the staff side copies from.
        dbSet("contacts/" + PAT_UID + "/" + PAT_UID, profile);

        HomeActivity home = staffDashboard();
        click(home, R.id.chatHeaderBtnBaseActivity);
        ChatActivity chat = follow(home, ChatActivity.class);
        tap(row(chat.findViewById(R.id.conversations_list), 0).findViewById(R.id.conversation_content));
        follow(chat, MessageListActivity.class);
        waitUntil("Pat's contact", () -> db("contacts/" + STAFF_UID + "/" + PAT_UID) != null);
        Map<?, ?> contact = (Map<?, ?>) db("contacts/" + STAFF_UID + "/" + PAT_UID);
        assertEquals("Rivera", contact.get("lastname"));
        // The missing phone number reaches the staff member's copy as an empty string, not as an
        // absent key.
        assertEquals("", contact.get("phonenumber"));
    }

    @Test
    public void eachGroupMessageShowsItsOwnDayAndSender() {
        HomeActivity home = staffDashboard();
        Map<String, Object> patContact = new HashMap<>();
        patContact.put("uid", PAT_UID);
        patContact.put("firstname", "Pat");
        patContact.put("lastname", "Rivera");
        dbSet("contacts/" + STAFF_UID + "/" + PAT_UID, patContact);
        // Pat wrote a week ago, on this weekday; a member who is no contact of the staff writes today.
        long now = System.currentTimeMillis();
        // 7 * 24 * 3600 * 1000L is 604,800,000 ms. The L makes the product a long before it is
        // subtracted from the long time.
        dbSet("users/" + STAFF_UID + "/messages/group-1/m1", groupMessage(PAT_UID, "Is the trip still on?", now - 7 * 24 * 3600 * 1000L));
        dbSet("users/" + STAFF_UID + "/messages/group-1/m2", groupMessage("parent-42", "It is, see the letter.", now));

        // The group recipient and the "group" channel type are passed as extras, which opens the
        // screen in its group form.
        MessageListActivity groupChat = open(new Intent(home, MessageListActivity.class)
                .putExtra("BUNDLE_RECIPIENT", new ChatUser("group-1", "Homeroom 6A parents"))
                .putExtra("BUNDLE_CHANNEL_TYPE", "group"));
        RecyclerView list = groupChat.findViewById(R.id.message_activity_recycler_view);
        assertEquals(Arrays.asList("Is the trip still on?", "It is, see the letter."), messageTexts(groupChat));
        // The second message falls on a different day from the first, so its row shows its own
        // date.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.date).getVisibility());
        TextView sender = row(list, 0).findViewById(R.id.sender_display_name);
        // The name is built from the first and last names in the staff member's contact record for
        // Pat.
        assertEquals("Pat Rivera", sender.getText().toString());

        // The first row's holder is recycled for the second message.
        list.getAdapter().bindViewHolder(list.findViewHolderForAdapterPosition(0), 1);
        // parent-42 is not among the staff member's contacts. After the holder is rebound to that
        // message, the same sender view is hidden rather than keeping Pat's name.
        assertEquals(View.GONE, sender.getVisibility());
    }

    /**
     * Builds a message map with the fields the group message list reads, so dbSet can put it
     * straight into the staff member's message node.
     */
    private static Map<String, Object> groupMessage(String sender, String text, long timestamp) {
        Map<String, Object> message = new HashMap<>();
        message.put("sender", sender);
        message.put("recipient", "group-1");
        message.put("recipient_fullname", "Homeroom 6A parents");
        message.put("text", text);
        message.put("type", "text");
        message.put("channel_type", "group");
        message.put("timestamp", timestamp);
        return message;
    }
}
