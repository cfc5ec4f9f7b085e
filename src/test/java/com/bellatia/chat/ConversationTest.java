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
import com.bellatia.chat_sdk_21.ui.messages.activities.MessageListActivity;
import com.bellatia.dashboard.HomeActivity;
import com.bellatia.firebasechat.ChatActivity;
import com.bellatia.psp.DashBoardPSPActivity;
import com.bellatia.psp.StudentListingActivity;
import com.bellatia.util.Utility;

import org.junit.Test;

import java.util.Arrays;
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
        tap(row(chat.findViewById(R.id.conversations_list), 0).findViewById(R.id.conversation_content));
        assertEquals(false, db(staffConversation + "/is_new"));
        MessageListActivity messages = follow(chat, MessageListActivity.class);
        assertEquals("Pat Rivera", ((TextView) messages.findViewById(R.id.toolbar_title_message_list)).getText().toString().trim());
        assertEquals(Arrays.asList("Can we talk about Mia?"), messageTexts(messages));

        type(messages, R.id.message_activity_chat_bottom_message_edittext, "Yes, tomorrow at 3.");
        click(messages, R.id.main_activity_send);
        assertEquals("", ((TextView) messages.findViewById(R.id.message_activity_chat_bottom_message_edittext)).getText().toString());
        waitUntil("the reply in the list", () -> messageTexts(messages).size() == 2);
        assertEquals(Arrays.asList("Can we talk about Mia?", "Yes, tomorrow at 3."), messageTexts(messages));
        Map<?, ?> patSide = (Map<?, ?>) db(patConversation);
        assertEquals(true, patSide.get("is_new"));
        assertEquals("Yes, tomorrow at 3.", patSide.get("last_message_text"));
        assertEquals("Maya Okafor", patSide.get("convers_with_fullname"));
        assertEquals(2, ((Map<?, ?>) db("users/" + PAT_UID + "/messages/" + STAFF_UID)).size());

        // Pat signs in on this device and opens the chat from the widget.
        LoginActivity login = signIn(R.id.rb_parent, PARENT_EMAIL, PARENT_PASSWORD);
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
        row(list, 0).findViewById(R.id.swipe_menu_unread).performClick();
        assertEquals(true, db(patConversation + "/is_new"));
    }

    @Test
    public void blankTextIsNotSentAndTheScreenNeedsASession() {
        send(staff(), sam(), "Noah did great in the quiz.");
        LoginActivity login = signIn(R.id.rb_parent, SAM_EMAIL, PARENT_PASSWORD);
        waitForChatOf(SAM_UID);
        DashBoardPSPActivity dashboard = follow(login, DashBoardPSPActivity.class);
        click(dashboard, R.id.chatHeaderBtnBaseActivity);
        ChatActivity chat = follow(dashboard, ChatActivity.class);
        tap(row(chat.findViewById(R.id.conversations_list), 0).findViewById(R.id.conversation_content));
        Intent opened = nextStarted(chat);
        MessageListActivity messages = open(opened);

        View send = messages.findViewById(R.id.main_activity_send);
        type(messages, R.id.message_activity_chat_bottom_message_edittext, "\n\n");
        assertEquals(View.GONE, send.getVisibility());
        type(messages, R.id.message_activity_chat_bottom_message_edittext, "   ");
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        assertEquals(1, ((Map<?, ?>) db("users/" + SAM_UID + "/messages/" + STAFF_UID)).size());
        assertEquals(Arrays.asList("Noah did great in the quiz."), messageTexts(messages));

        // Without a stored session (signed out meanwhile) the conversation screen closes at once.
        Utility.deleteAllPreference();
        MessageListActivity again = open(opened);
        assertTrue(again.isFinishing());
    }
}
