/*
 * Walks a parent through changing their password from the dashboard's settings sheet and checks
 * what follows. A dialog activity asks them to sign in again, and confirming it starts the role
 * screen, sets passwordChanged back to false in the contact record, clears the stored token and
 * finishes the dialog. Signing in with the new password at the end shows the change took effect.
 */
package com.bellatia.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bellatia.R;
import com.bellatia.account.LoginActivity;
import com.bellatia.account.RoleActivity;
import com.bellatia.customwidget.popup.DialogMessageActivity;
import com.bellatia.portal.PortalTest;
import com.bellatia.psp.DashBoardPSPActivity;
import com.bellatia.psp.fragments.ChangePasswordBottomSheetDialogFragment;
import com.bellatia.util.DataBaseUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 8: a password change makes the chat backend ask for a new login. */
public class PasswordChangedTest extends ChatTest {

    @Test
    public void passwordChangeInThePortalForcesANewLogin() {
        LoginActivity login = signIn(R.id.rb_parent, SAM_EMAIL, PARENT_PASSWORD);
        waitForChatOf(SAM_UID);
        DashBoardPSPActivity dash = follow(login, DashBoardPSPActivity.class);

        // The settings fragment is shown through the header's settings button before its
        // change-password link exists.
        click(dash, R.id.settingHeaderBtnV2);
        Fragment settings = PortalTest.fragment(dash, R.id.settingFragmentPSP);
        settings.requireView().findViewById(R.id.textViewChangePassword).performClick();
        View sheet = PortalTest.sheet(settings, ChangePasswordBottomSheetDialogFragment.class).requireView();
        PortalTest.typeIn(sheet, R.id.txt_input_layout_existing_password, PARENT_PASSWORD);
        PortalTest.typeIn(sheet, R.id.txt_input_layout_new_password, "Sam#2025");
        PortalTest.typeIn(sheet, R.id.txt_input_layout_confirm_password, "Sam#2025");
        sheet.findViewById(R.id.buttonChangePassword).performClick();

        // A one-element array lets the lambda keep the intent it polled, since captured locals
        // must be effectively final.
        Intent[] dialogIntent = new Intent[1];
        waitUntil("the sign-in-again dialog", () ->
                (dialogIntent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(DialogMessageActivity.class.getName(), dialogIntent[0].getComponent().getClassName());
        DialogMessageActivity dialog = open(dialogIntent[0]);
        assertEquals(dialog.getString(R.string.please_login_with_updated_credentials),
                ((android.widget.TextView) dialog.findViewById(R.id.txt_message)).getText().toString());
        click(dialog, R.id.btn_positive);

        assertEquals(RoleActivity.class.getName(), nextStarted(dialog).getComponent().getClassName());
        // The flag is reset to false after the confirm, so the next sign-in is not asked again.
        assertEquals(false, db("contacts/" + SAM_UID + "/" + SAM_UID + "/passwordChanged"));
        assertNull(DataBaseUtil.Companion.getToken());
        assertTrue(dialog.isFinishing());

        // The new password signs in and reaches the dashboard.
        follow(signIn(R.id.rb_parent, SAM_EMAIL, "Sam#2025"), DashBoardPSPActivity.class);
    }
}
