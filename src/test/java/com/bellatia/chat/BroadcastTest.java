/*
 * Tests a teacher's message to parents picked from a group's add-behaviour screen. Ticking every
 * parent makes a broadcast that lands in each parent's conversation data and pauses the
 * conversation listeners through a unique WorkManager job. Running that job by hand turns them
 * back on, and a parent's reply then reaches the teacher's chat. Ticking a single parent makes a
 * direct chat that leaves the listeners running. The picker and the Room row that records the
 * connection state are reached through two private helpers.
 */
package com.bellatia.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerInitializer;

import com.bellatia.R;
import com.bellatia.addbehaviour.AddBehaviourActivity;
import com.bellatia.chat_sdk_21.ui.chat_groups.activities.AddMemberToChatGroupActivity;
import com.bellatia.chat_sdk_21.ui.messages.activities.MessageListActivity;
import com.bellatia.dashboard.HomeActivity;
import com.bellatia.firebasechat.ConversationConnectionEntity;
import com.bellatia.firebasechat.WorkerUtilKt;
import com.bellatia.psp.roomdb.KickBoardRoomDataBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

/** Job 5: a broadcast from the group's add-behaviour screen to the parents picked in it. */
public class BroadcastTest extends ChatTest {

    /** Android starts the manifest's WorkManagerInitializer with the process; Robolectric leaves that to the test. */
    @Before
    public void workManagerAsAtStart() {
        // WorkManagerImpl's instance lives for the whole process, so only the first test in a
        // process runs the initializer. Later tests reuse that instance.
        if (WorkManagerImpl.getInstance() == null) Robolectric.setupContentProvider(WorkManagerInitializer.class);
    }

    @Test
    public void broadcastToTheGroupsParentsReachesEachAndPausesTheListeners() throws Exception {
        HomeActivity home = staffDashboard();
        AddBehaviourActivity behaviour = open(groupScreen(home));
        View chatIcon = behaviour.findViewById(R.id.action_show_chat);
        AddMemberToChatGroupActivity picker = parentPicker(behaviour);
        picker.findViewById(R.id.selectAllRadioButton).performClick();
        waitUntil("both ticked", () -> ((android.widget.RadioButton) picker.findViewById(R.id.selectAllRadioButton)).isChecked());
        shadowOf(picker).clickMenuItem(R.id.action_next);
        // The picker starts the message screen for a result, so the test takes that intent and
        // opens the screen itself.
        MessageListActivity broadcast = open(shadowOf(picker).getNextStartedActivityForResult().intent);
        assertEquals("Homeroom 6A", ((TextView) broadcast.findViewById(R.id.toolbar_title_message_list)).getText().toString());

        type(broadcast, R.id.message_activity_chat_bottom_message_edittext, "Field trip forms are due Friday.");
        click(broadcast, R.id.main_activity_send);
        // Both parents must each get the staff member's conversation under their own user node,
        // marked new and holding exactly one message.
        for (String parent : new String[]{PAT_UID, SAM_UID}) {
            String path = "users/" + parent + "/conversations/" + STAFF_UID;
            waitUntil("the broadcast at " + parent, () -> db(path) != null);
            Map<?, ?> conversation = (Map<?, ?>) db(path);
            assertEquals("Field trip forms are due Friday.", conversation.get("last_message_text"));
            assertEquals(true, conversation.get("is_new"));
            assertEquals(1, ((Map<?, ?>) db("users/" + parent + "/messages/" + STAFF_UID)).size());
        }

        // The conversation listeners pause: the connection row is off and the chat icon gives way to the sync icon.
        assertFalse(connectionRow().isEnabled());
        // Polled rather than asserted, because the icon swap can happen after the send returns.
        waitUntil("the sync icon", () -> behaviour.findViewById(R.id.syncIconAddBehaviorActivity).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, chatIcon.getVisibility());
        // The unique-work name gives at most one chain. Its first entry must still be waiting on
        // its delay.
        List<WorkInfo> work = WorkManager.getInstance().getWorkInfosForUniqueWork(WorkerUtilKt.WORKER_TAG_CONVERSATION_CONNECTION).get();
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());

        // The worker's delay passes: the row turns on and the listeners reconnect.
        WorkManagerImpl.getInstance(broadcast).getProcessor().startWork(work.get(0).getId().toString());
        waitUntil("the connection row on", () -> connectionRow().isEnabled());
        waitUntil("the chat icon back", () -> chatIcon.getVisibility() == View.VISIBLE);
        // The staff chat is already running, so send writes as the parent without starting or
        // disposing a chat core.
        send(pat(), staff(), "Thanks, will do.");
        String staffSide = "users/" + STAFF_UID + "/conversations/" + PAT_UID;
        assertEquals("Thanks, will do.", ((Map<?, ?>) db(staffSide)).get("last_message_text"));
        // Reading the running ChatManager's conversation list shows the reply came through the
        // reconnected listeners, not only through the database.
        waitUntil("the reply in the staff's chat", () -> com.bellatia.chat_sdk_21.core.ChatManager.getInstance().getConversationsHandler()
                .getAllConversations().stream().anyMatch(c -> "Thanks, will do.".equals(c.getLast_message_text())));
    }

    @Test
    public void oneParentPickedGetsADirectChatThatKeepsTheListenersOn() {
        AddBehaviourActivity behaviour = open(groupScreen(staffDashboard()));
        AddMemberToChatGroupActivity picker = parentPicker(behaviour);
        RecyclerView parents = picker.findViewById(R.id.recyclerViewMembers);
        // Only the first row is ticked, so the next screen opens a chat with a single parent
        // instead of a broadcast.
        row(parents, 0).performClick();
        waitUntil("one ticked", () -> ((android.widget.RadioButton) row(parents, 0).findViewById(R.id.userSelect)).isChecked());
        shadowOf(picker).clickMenuItem(R.id.action_next);
        MessageListActivity direct = open(shadowOf(picker).getNextStartedActivityForResult().intent);

        type(direct, R.id.message_activity_chat_bottom_message_edittext, "Can we meet on Monday?");
        click(direct, R.id.main_activity_send);
        waitUntil("the message in the chat", () -> messageTexts(direct).contains("Can we meet on Monday?"));
        // The conversation listeners stay on: a parent's new message reaches the staff's conversations at once.
        send(sam(), staff(), "Noah was ill today.");
        waitUntil("Sam's message in the staff's chat", () -> com.bellatia.chat_sdk_21.core.ChatManager.getInstance().getConversationsHandler()
                .getAllConversations().stream().anyMatch(c -> "Noah was ill today.".equals(c.getLast_message_text())));
    }

    /** The group screen's chat icon opens the picker of the group's parents. */
    private static AddMemberToChatGroupActivity parentPicker(AddBehaviourActivity behaviour) {
        // The icon may be hidden at first, so the click waits until it shows.
        View chatIcon = behaviour.findViewById(R.id.action_show_chat);
        waitUntil("the chat icon", () -> chatIcon.getVisibility() == View.VISIBLE);
        chatIcon.performClick();
        AddMemberToChatGroupActivity picker = follow(behaviour, AddMemberToChatGroupActivity.class);
        RecyclerView parents = picker.findViewById(R.id.recyclerViewMembers);
        // Both tests depend on the group having exactly two parents. Select-all and the single
        // first-row tick are checked against that count.
        waitUntil("the group's parents", () -> parents.getAdapter().getItemCount() == 2);
        return picker;
    }

    /**
     * Observes the Room LiveData and returns the first non-null row seen. Calls inside waitUntil
     * register a fresh observer each time, so every poll reads a current value.
     */
    private static ConversationConnectionEntity connectionRow() {
        ConversationConnectionEntity[] row = new ConversationConnectionEntity[1];
        // The one-slot array lets the observer lambda store a value into a variable the method can
        // read back, since the lambda can only capture effectively final locals.
        KickBoardRoomDataBase.Companion.getDataBase().getConversationConnectionDao().getData().observeForever(e -> row[0] = e);
        waitUntil("the connection row", () -> row[0] != null);
        return row[0];
    }
}
