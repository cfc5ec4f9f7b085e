/*
 * Tests when the chat core starts. A staff login starts it, writes the user's own contact record
 * and matches the Firebase user to the stored uid. A restart with only the stored session starts
 * it again. A student login, where the server does not allow chat, leaves the core, the Firebase
 * sign-in, the stored uid and the contact node all unset.
 */
package com.bellatia.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.bellatia.R;
import com.bellatia.account.LoginActivity;
import com.bellatia.chat_sdk_21.core.ChatManager;
import com.bellatia.dashboard.HomeActivity;
import com.bellatia.psp.DashBoardPSPActivity;
import com.bellatia.util.DataBaseUtil;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;

import java.util.Map;

/** Job 1: chat starts after a login that allows it and at start-up with a stored session. */
public class ChatStartTest extends ChatTest {

    @Test
    public void chatStartsAfterStaffLoginAndAgainAtStartUp() {
        staffDashboard();
        assertEquals(STAFF_UID, DataBaseUtil.Companion.getUid());
        assertEquals(STAFF_UID, FirebaseAuth.getInstance().getCurrentUser().getUid());
        Map<?, ?> me = (Map<?, ?>) db("contacts/" + STAFF_UID + "/" + STAFF_UID);
        assertEquals("Maya", me.get("firstname"));
        assertEquals(STAFF_EMAIL, me.get("email"));
        assertEquals("555-0150", me.get("phonenumber"));

        // A new process: nothing runs and nobody is signed in, only the stored session is left.
        follow(restartApp(), HomeActivity.class);
        waitForChatOf(STAFF_UID);
        assertEquals("Maya Okafor", ChatManager.getInstance().getLoggedUser().getFullName());
    }

    @Test
    public void chatStaysOffWhereTheServerDoesNotAllowIt() {
        LoginActivity login = signIn(R.id.rb_student, STUDENT_EMAIL, STUDENT_PASSWORD);
        follow(login, DashBoardPSPActivity.class);
        assertFalse(DataBaseUtil.Companion.getCanChatState());
        assertFalse(ChatManager.getIsChatManagerInitialized());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("", DataBaseUtil.Companion.getUid());
        assertNull(db("contacts/student-8"));
    }
}
