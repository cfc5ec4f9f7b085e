/*
 * Tests the conversation list reached from a dashboard's chat widget. A staff member sees every
 * parent who wrote and can filter by name. A parent gets the list without a search box and an
 * unread badge on the dashboard. A student whose family has no portal account gets the server's
 * message instead of a list. The new-chat sheet keeps each parent's tick with that parent, not
 * with the recycled row view.
 */
package com.bellatia.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.R;
import com.bellatia.addbehaviour.AddBehaviorActivityViewModal;
import com.bellatia.addbehaviour.AddBehaviourActivity;
import com.bellatia.dashboard.HomeActivity;
import com.bellatia.firebasechat.ChatActivity;
import com.bellatia.firebasechat.ChatListActivity;
import com.bellatia.psp.DashBoardPSPActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

/** Job 2: the conversation list from the dashboard's chat widget, and the unread badge. */
public class ConversationListTest extends ChatTest {

    @Test
    public void staffSearchesTheirListParentsSeeTheirsAndTheUnreadBadge() {
        // No chat runs yet, so send starts a short-lived core as each parent and disposes it. The
        // staff member's list is already filled when they sign in.
        send(pat(), staff(), "Can we talk about Mia?");
        send(sam(), staff(), "Noah was ill today.");

        HomeActivity home = staffDashboard();
        click(home, R.id.chatHeaderBtnBaseActivity);
        ChatActivity chat = follow(home, ChatActivity.class);
        // Compared as sets, because the list's row order is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("Pat Rivera", "Sam Chen")), new HashSet<>(conversationNames(chat)));
        EditText search = chat.findViewById(R.id.searchEditTxt);
        assertEquals(View.VISIBLE, search.getVisibility());
        // The lowercase query still matches one row, so the filter is checked as ignoring case.
        search.setText("pat");
        waitUntil("the search to apply", () -> conversationNames(chat).size() == 1);
        assertEquals(Arrays.asList("Pat Rivera"), conversationNames(chat));

        // The staff chat is running now, so these replies go through it and it stays up.
        send(staff(), sam(), "Thanks, I hope he feels better.");
        send(staff(), pat(), "Of course, any time.");
        signIn(R.id.rb_parent, SAM_EMAIL, PARENT_PASSWORD);
        waitForChatOf(SAM_UID);
        // Sam's login has already started chat. restartApp then opens the parent dashboard from
        // the stored session, where the badge is read.
        DashBoardPSPActivity dashboard = follow(restartApp(), DashBoardPSPActivity.class);
        TextView badge = dashboard.findViewById(R.id.msgCountView);
        // Sam has one conversation, with the staff member, and it holds the unread reply, so the
        // badge reads 1.
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        click(dashboard, R.id.chatHeaderBtnBaseActivity);
        ChatActivity samChat = follow(dashboard, ChatActivity.class);
        assertEquals(Arrays.asList("Maya Okafor"), conversationNames(samChat));
        assertEquals(View.GONE, samChat.findViewById(R.id.searchEditTxt).getVisibility());
        // Opening the list alone leaves the conversation marked new. In ConversationTest, only
        // tapping the row clears it.
        assertEquals(true, db("users/" + SAM_UID + "/conversations/" + STAFF_UID + "/is_new"));
    }

    @Test
    public void studentWithoutAParentAccountShowsTheServersMessageInsteadOfAList() {
        HomeActivity home = staffDashboard();
        // Ava's add-behaviour screen, as her student tile opens it: her family has no portal account.
        AddBehaviourActivity behaviour = open(studentScreen(home, "1003", "Ava Patel", "Ava"));
        View chatIcon = behaviour.findViewById(R.id.action_show_chat);
        waitUntil("the chat icon", () -> chatIcon.getVisibility() == View.VISIBLE);
        chatIcon.performClick();
        ChatActivity chat = follow(behaviour, ChatActivity.class);
        // The chat screen itself shows the server's explanation. Confirming it closes that screen
        // instead of leaving an empty list.
        assertEquals("No family members of these students have a family portal account yet.", dialogMessage());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the chat screen to close", chat::isFinishing);
    }

    @Test
    public void newChatSheetShowsEachParentsOwnTick() {
        AddBehaviourActivity behaviour = open(groupScreen(staffDashboard()));
        AddBehaviorActivityViewModal parentsForChat = ViewModelProviders.of(behaviour).get(AddBehaviorActivityViewModal.class);
        // The sheet's rows come from the parents the group screen loads. Waiting for both to
        // arrive in the view model keeps the sheet from opening empty.
        waitUntil("the group's parents", () -> parentsForChat.getParentsForChat().size() == 2);
        ChatListActivity chatList = open(ChatListActivity.class);
        click(chatList, R.id.newChat);
        // The sheet is found by its fragment tag, since the click shows it without starting a new
        // screen.
        DialogFragment sheet = (DialogFragment) chatList.getSupportFragmentManager().findFragmentByTag("ContactBottomSheet");
        RecyclerView parents = sheet.requireView().findViewById(R.id.contactList);
        assertEquals(2, parents.getAdapter().getItemCount());
        row(parents, 0).performClick();
        RecyclerView.ViewHolder first = parents.findViewHolderForAdapterPosition(0);
        RadioButton tick = first.itemView.findViewById(R.id.userSelect);
        assertTrue(tick.isChecked());

        // The first row's view is recycled for the second parent, who is not ticked; a tap ticks that parent.
        parents.getAdapter().bindViewHolder(first, 1);
        assertFalse(tick.isChecked());
        first.itemView.performClick();
        // Rebinding the one holder to each position in turn shows the tick follows the parent
        // bound to it. Both parents read as ticked after the second tap.
        parents.getAdapter().bindViewHolder(first, 0);
        assertTrue(tick.isChecked());
        parents.getAdapter().bindViewHolder(first, 1);
        assertTrue(tick.isChecked());
    }
}
