/*
 * Drives two chat flows end to end through real activities and the database helpers of ChatTest.
 * The first deletes a conversation by its swipe menu and finds it again in the archive. The second
 * creates a group from two picked parents, then checks its database record, the summary its first
 * message writes for each member, its admin panel and the groups list. Each test seeds state
 * first, then follows the screens one started intent at a time, asserting both on views and on
 * paths under users/ and groups/.
 */
package com.bellatia.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.R;
import com.bellatia.addbehaviour.AddBehaviourActivity;
import com.bellatia.chat_sdk_21.ui.archived_conversations.activities.ArchivedConversationListActivity;
import com.bellatia.dashboard.HomeActivity;
import com.bellatia.firebasechat.ChatActivity;

import com.bellatia.chat_sdk_21.ui.chat_groups.WizardNewGroup;
import com.bellatia.chat_sdk_21.ui.chat_groups.activities.ChatGroupsListActivity;
import com.bellatia.chat_sdk_21.ui.chat_groups.activities.GroupAdminPanelActivity;
import com.bellatia.chat_sdk_21.ui.chat_groups.activities.NewGroupActivity;
import com.bellatia.chat_sdk_21.ui.messages.activities.MessageListActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.HashMap;
import java.util.Map;

/** Job 6: delete a conversation with the swipe menu, archived conversations, and chat groups. */
public class GroupsAndArchiveTest extends ChatTest {

    @Test
    public void swipeDeletesThroughTheChatFunctionAndTheArchiveListsIt() {
        // Each parent writes first, so the staff member has two conversations; the student
        // screen's chat list must keep PAT's and leave out SAM's.
        send(pat(), staff(), "Can we talk about Mia?");
        send(sam(), staff(), "Noah was ill today.");
        HomeActivity home = staffDashboard();
        // Mia's add-behaviour screen, as her student tile opens it; its chat icon lists her parents' conversations.
        AddBehaviourActivity behaviour = open(studentScreen(home, "1001", "Mia Rivera", "Mia"));
        View chatIcon = behaviour.findViewById(R.id.action_show_chat);
        // The icon becomes visible only after some asynchronous work, so the click waits for it.
        waitUntil("the chat icon", () -> chatIcon.getVisibility() == View.VISIBLE);
        chatIcon.performClick();
        ChatActivity chat = follow(behaviour, ChatActivity.class);
        assertEquals(Arrays.asList("Pat Rivera"), conversationNames(chat));

        RecyclerView list = chat.findViewById(R.id.conversations_list);
        // Swiping the row's content reveals the menu behind it, and the delete button is looked up
        // on the row after the swipe.
        swipeLeft(row(list, 0).findViewById(R.id.conversation_content));
        TextView delete = row(list, 0).findViewById(R.id.swipe_menu_close);
        assertEquals(chat.getString(R.string.conversation_swipe_menu_delete), delete.getText().toString());
        delete.performClick();
        // The row leaves the adapter at once, before the database change below can be observed.
        assertEquals(0, list.getAdapter().getItemCount());
        // The chat function files the conversation under the archive; it leaves the user's conversations for good.
        waitUntil("the archived conversation", () -> db("users/" + STAFF_UID + "/archived_conversations/" + PAT_UID) != null);
        assertNull(db("users/" + STAFF_UID + "/conversations/" + PAT_UID));
        // The archive is reached through the chat screen's options menu, which must exist on the
        // activity for the shadow click to resolve.
        shadowOf(chat).clickMenuItem(R.id.action_archived);
        ArchivedConversationListActivity archive = follow(chat, ArchivedConversationListActivity.class);
        RecyclerView archivedList = archive.findViewById(R.id.list);
        // The archived list fills asynchronously, so its count is polled rather than read once.
        waitUntil("the archived conversation", () -> archivedList.getAdapter().getItemCount() == 1);
        assertTrue(((TextView) row(archivedList, 0).findViewById(android.R.id.text1)).getText().toString().contains("Pat Rivera"));
    }

    @Test
    public void groupIsCreatedWithItsMembersChatsAndShowsItsAdminPanel() {
        HomeActivity home = staffDashboard();
        // The contact picker hands over the picked parents: in the wizard and as KEY_CHAT_USERS.
        Map<String, Integer> picked = new HashMap<>();
        picked.put(PAT_UID, 1);
        picked.put(SAM_UID, 1);
        // Both the wizard's temporary group and the intent extra carry the same two parents; the
        // members list below counts 2 from them.
        WizardNewGroup.getInstance().getTempChatGroup().addMembersFromContactListFragment(picked);
        NewGroupActivity newGroup = open(new Intent(home, NewGroupActivity.class)
                .putExtra("KEY_CHAT_USERS", new ArrayList<>(Arrays.asList(pat(), sam()))));
        assertEquals(2, ((RecyclerView) newGroup.findViewById(R.id.members)).getAdapter().getItemCount());
        type(newGroup, R.id.group_name, "Homeroom 6A parents");
        click(newGroup, R.id.create_group);

        // Creating the group opens its chat screen directly.
        MessageListActivity groupChat = follow(newGroup, MessageListActivity.class);
        Map<?, ?> groups = (Map<?, ?>) db("groups");
        // The test expects exactly one group, so the first key is taken as the new group's id.
        String groupId = (String) groups.keySet().iterator().next();
        Map<?, ?> group = (Map<?, ?>) groups.get(groupId);
        assertEquals("Homeroom 6A parents", group.get("name"));
        assertEquals(STAFF_UID, group.get("owner"));
        // The creator is stored among the members next to the two picked parents, giving three
        // uids.
        assertEquals(new HashSet<>(Arrays.asList(STAFF_UID, PAT_UID, SAM_UID)), ((Map<?, ?>) group.get("members")).keySet());
        assertEquals("Homeroom 6A parents", ((TextView) groupChat.findViewById(R.id.toolbar_title_message_list)).getText().toString());
        // The subtitle counts only the two picked members, while the admin panel below lists three
        // rows, the creator included.
        assertEquals("2 Family members", ((TextView) groupChat.findViewById(R.id.toolbar_subtitle_message_list_activity)).getText().toString());

        type(groupChat, R.id.message_activity_chat_bottom_message_edittext, "Welcome to the class group.");
        click(groupChat, R.id.main_activity_send);
        // A group message writes a conversation summary under each member's own conversations,
        // keyed by the group id and typed "group".
        for (String member : new String[]{PAT_UID, SAM_UID}) {
            Map<?, ?> conversation = (Map<?, ?>) db("users/" + member + "/conversations/" + groupId);
            assertEquals("group", conversation.get("channel_type"));
            assertEquals("Homeroom 6A parents", conversation.get("convers_with_fullname"));
            assertEquals("Welcome to the class group.", conversation.get("last_message_text"));
        }
        waitUntil("the message in the group chat", () -> messageTexts(groupChat).contains("Welcome to the class group."));

        // Tapping the toolbar of a group chat opens its admin panel.
        groupChat.findViewById(R.id.toolbarMessageListActivity).performClick();
        GroupAdminPanelActivity panel = follow(groupChat, GroupAdminPanelActivity.class);
        assertEquals("Homeroom 6A parents", ((TextView) panel.findViewById(R.id.group_name)).getText().toString());
        assertEquals(3, ((RecyclerView) panel.findViewById(R.id.members)).getAdapter().getItemCount());

        // The groups list is opened fresh from the dashboard, so it reads the group from the
        // database.
        ChatGroupsListActivity groupsList = open(new Intent(home, ChatGroupsListActivity.class));
        RecyclerView listed = groupsList.findViewById(R.id.list);
        assertEquals(1, listed.getAdapter().getItemCount());
        assertEquals("Homeroom 6A parents", ((TextView) row(listed, 0).findViewById(android.R.id.text1)).getText().toString());
    }
}
