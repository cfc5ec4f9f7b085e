/*
 * Drives two sign-out paths of a signed-in parent and checks that each ends on the role screen
 * with the stored token and user type cleared. The first path stops the dashboard, moves the
 * process lifecycle to the background and back, cancels the PIN screen the dashboard then starts,
 * and polls the server until the old token is refused. The second path restarts the server while
 * the dashboard is open, so the profile sheet's request meets an ended session and its dialog
 * leads back to the role screen.
 */
package com.bellatia.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.bellatia.R;
import com.bellatia.account.RoleActivity;
import com.bellatia.psp.DashBoardPSPActivity;
import com.bellatia.psp.StudentListingActivity;
import com.bellatia.setting.PinActivity;
import com.bellatia.standin.StandInServer;
import com.bellatia.util.DataBaseUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class SessionTest extends PortalTest {

    /**
     * Job 5, the portal's own paths: cancelling the PIN lock shown on returning to the app signs
     * the parent out here and on the server; a session that expires while the profile sheet loads
     * is reported there and leads back to the role choice.
     */
    @Test
    public void cancelledLockAndExpiryInProfileSignOut() throws Exception {
        StudentListingActivity list = parentStudentList();
        clickRow(rows(list, R.id.studentListingRecyclerView, 2), 0);
        // The dashboard is built from the intent the list started rather than followed, so the
        // test holds its controller and can drive pause, stop, restart and resume itself.
        ActivityController<DashBoardPSPActivity> screen = Robolectric.buildActivity(DashBoardPSPActivity.class, nextStarted(list)).setup();
        DashBoardPSPActivity dash = screen.get();
        DataBaseUtil.Companion.saveSecurityPin(dash, "1984"); // the drawer's PIN lock, on
        DataBaseUtil.Companion.saveScreenSecurityState(dash, true);
        // The token is read before sign-out so the server can be asked about it afterwards.
        String token = DataBaseUtil.Companion.getToken();

        // The activity is stopped before the process lifecycle moves to the background, and on
        // return the process starts before the activity restarts.
        screen.pause().stop();
        appToBackground();
        appToForeground();
        screen.restart().resume(); // restart() starts it too
        Intent lock = nextStarted(dash);
        PinActivity pin = open(lock);
        click(pin, R.id.txt_cancel);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pin).getResultCode());
        // The cancelled result is handed to the dashboard by hand, since Robolectric does not pass
        // a finished activity's result back to its caller.
        shadowOf(dash).receiveResult(lock, Activity.RESULT_CANCELED, null);
        follow(dash, RoleActivity.class);
        assertSignedOut();
        waitUntil("the server to end the session", () -> {
            try {
                return call("GET", "/familyportal/slist", "id", "7", "session_token", token).getAsJsonObject()
                        .get("message").getAsString().equals("Your session has expired. Please log in again.");
            } catch (Exception e) {
                // Wrapping the IOException lets call be used inside the polling lambda, which
                // takes no checked exceptions.
                throw new AssertionError(e);
            }
        });

        DashBoardPSPActivity again = parentDashboard();
        rows(again, R.id.studentBehaviourRecyclerView, 1);
        // The server is started again on the same port, so the app's requests still reach it.
        StandInServer.start(StandInServer.port()); // a server restart ends every session
        Fragment settings = fragment(again, R.id.settingFragmentPSP);
        settings.requireView().findViewById(R.id.profile_container_psp).performClick();
        waitUntil("the expiry message", () -> "Session Expired! Please login again.".equals(String.valueOf(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog expired = ShadowAlertDialog.getLatestAlertDialog();
        expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        follow(again, RoleActivity.class);
        assertSignedOut();
    }

    /**
     * TextUtils.isEmpty passes for both null and "", so either form of a cleared value counts as
     * signed out.
     */
    private static void assertSignedOut() {
        assertTrue(TextUtils.isEmpty(DataBaseUtil.Companion.getToken()));
        assertTrue(TextUtils.isEmpty(DataBaseUtil.Companion.getUserType()));
    }
}
