/*
 * Tests three ways a session ends. A staff member and a student each sign out from the settings
 * drawer, and the staff and family screens each meet a 401 from the server. Every path ends on
 * RoleActivity with the stored token and user type cleared. The family case also polls
 * StandInServer until it refuses the old token. staffHome and assertSignedOut hold the sign-in and
 * the final check that these tests share.
 */
package com.bellatia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.bellatia.AppTest;
import com.bellatia.R;
import com.bellatia.dashboard.HomeActivity;
import com.bellatia.hint.HintActivity;
import com.bellatia.psp.DashBoardPSPActivity;
import com.bellatia.standin.StandInServer;
import com.bellatia.util.DataBaseUtil;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;

/** Job 7: signing out from the settings drawers, and an expired session. */
public class LogoutTest extends AppTest {


    /** The HTTP code the stand-in server gives a family-portal call with this token. */
    private static int portalCode(String token, String userId) throws Exception {
        // The token and user id go straight into the query string. The code comes from
        // getResponseCode, which returns an error status such as 401 as a number instead of
        // throwing, so callers can compare it.
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.baseUrl()
                + "/familyportal/slist?id=" + userId + "&session_token=" + token).openConnection();
        // The connection is released in finally, so each poll below leaves no connection open,
        // even when reading the code fails.
        try {
            return c.getResponseCode();
        } finally {
            c.disconnect();
        }
    }

    /**
     * Signs in through the teacher role, leaves the hint screen and waits until the first group
     * title is drawn. A test that starts here therefore acts on a home screen whose data has
     * already arrived.
     */
    private static HomeActivity staffHome() {
        HintActivity hint = follow(signIn(R.id.rb_teacher, STAFF_EMAIL, STAFF_PASSWORD), HintActivity.class);
        hint.findViewById(R.id.btn_launch_dashboard).performClick();
        HomeActivity home = follow(hint, HomeActivity.class);
        waitUntil("the first group title", () -> "Homeroom 6A".contentEquals(
                ((android.widget.TextView) home.findViewById(R.id.txt_profile_screen_title_v2)).getText()));
        return home;
    }

    private static void assertSignedOut() {
        // isEmpty treats null and "" alike, so either cleared form passes.
        assertTrue(TextUtils.isEmpty(DataBaseUtil.Companion.getToken()));
        assertTrue(TextUtils.isEmpty(DataBaseUtil.Companion.getUserType()));
    }

    @Test
    public void staffSignsOutFromTheSettingsDrawer() {
        HomeActivity home = staffHome();
        DataBaseUtil.Companion.saveScreenSecurityState(home, true); // the drawer's screen lock, on
        waitUntil("the sign-out row", () -> home.findViewById(R.id.textViewSignout) != null);
        home.findViewById(R.id.textViewSignout).performClick();
        follow(home, RoleActivity.class);
        assertSignedOut();
        // The default of true makes the assertion fail if the key was removed instead of written
        // as false. Only an explicit false passes.
        assertFalse("this account's screen lock is reset", home.getSharedPreferences("security_pref", 0)
                .getBoolean("mokafor_northfield_security_state", true));
    }

    @Test
    public void familySignsOutFromTheSettingsDrawer() throws Exception {
        DashBoardPSPActivity dashboard = follow(signIn(R.id.rb_student, STUDENT_EMAIL, STUDENT_PASSWORD),
                DashBoardPSPActivity.class);
        String token = DataBaseUtil.Companion.getToken();
        // A 200 before sign-out shows the token works. The later 401 can then only come from the
        // sign-out ending the session.
        assertEquals(200, portalCode(token, "8"));
        dashboard.findViewById(R.id.textViewSignout).performClick();
        follow(dashboard, RoleActivity.class);
        assertSignedOut();
        // Polls until the server answers 401 for the old token. A connection failure is rethrown
        // unchecked as an AssertionError, since the lambda cannot throw a checked exception.
        waitUntil("the server to end the session", () -> {
            try {
                return portalCode(token, "8") == 401;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void expiredSessionReturnsToRoleChoice() throws Exception {
        // Staff home: the school fetch gets a 401.
        staffHome();
        // The restart comes after sign-in has stored a session and before the home screen opens.
        // It reuses the current port, so the screen's first fetch reaches the restarted server.
        StandInServer.start(StandInServer.port());
        HomeActivity home = open(HomeActivity.class);
        AlertDialog expired = dialog();
        assertEquals("Session Expired! Please login again.", shadowOf(expired).getMessage().toString());
        expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        follow(home, RoleActivity.class);
        assertSignedOut();

        // Family dashboard: the behaviour list gets a 401.
        Intent open = nextStarted(signIn(R.id.rb_parent, "sam.chen@example.com", PARENT_PASSWORD));
        StandInServer.start(StandInServer.port());
        DashBoardPSPActivity dashboard = open(open);
        expired = dialog();
        assertEquals("Session Expired! Please login again.", shadowOf(expired).getMessage().toString());
        expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        follow(dashboard, RoleActivity.class);
        assertSignedOut();
    }
}
