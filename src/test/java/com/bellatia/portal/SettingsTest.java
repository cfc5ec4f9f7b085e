/*
 * Exercises the parent's settings drawer on the dashboard: what it shows, turning on the PIN lock,
 * editing the profile and changing the password. Each change is checked both in the app, through
 * its views or its local store, and on the server. Server checks use fresh portal tokens from
 * portalToken and call, so they read what the server stored rather than what the app holds. The
 * second test covers the password sheet's two refusals: one found in the app before any request,
 * and one returned by the server.
 */
package com.bellatia.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bellatia.R;
import com.bellatia.psp.DashBoardPSPActivity;
import com.bellatia.psp.fragments.ChangePasswordBottomSheetDialogFragment;
import com.bellatia.psp.fragments.ProfileBottomSheetDialogFragment;
import com.bellatia.setting.PinActivity;
import com.bellatia.util.DataBaseUtil;
import com.google.gson.JsonObject;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends PortalTest {

    /**
     * Job 3: the settings drawer shows the parent's name, email, phone and the app version; the
     * lock switch sets a PIN; the profile sheet edits the name and phone on the server; the
     * password sheet changes the password on the server.
     */
    @Test
    public void drawerPinProfileAndPassword() throws Exception {
        DashBoardPSPActivity dash = parentDashboard();
        click(dash, R.id.settingHeaderBtnV2);
        Fragment settings = fragment(dash, R.id.settingFragmentPSP);
        View drawer = settings.requireView();
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("Pat Rivera", text(drawer, R.id.nameTextVuewSettingFragmentPsp));
        assertEquals(PARENT_EMAIL, text(drawer, R.id.emailTextViewSettingFragmentPsp));
        assertEquals("555-0101", text(drawer, R.id.phoneTextViewSettingFragmentPsp));
        // Only containment of the package's versionName is checked, so any text around it in the
        // label is allowed.
        assertTrue(text(drawer, R.id.textViewAppVersion).contains(
                app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName));

        assertEquals("Use secure PIN", text(drawer, R.id.textViewSwitchLabel));
        // Turning the switch on starts the PIN screen; the stored setting is checked only after
        // that screen's result comes back.
        drawer.findViewById(R.id.securePasswordSwitch).performClick();
        Intent pinIntent = nextStarted(dash);
        PinActivity pin = open(pinIntent);
        // The four digits are entered twice, to choose the PIN and then to confirm it; after the
        // eighth press the screen finishes with RESULT_OK and the stored PIN is 1984.
        for (int digit : new int[]{R.id.txt_1, R.id.txt_9, R.id.txt_8, R.id.txt_4, R.id.txt_1, R.id.txt_9, R.id.txt_8, R.id.txt_4}) {
            click(pin, digit);
        }
        assertTrue(pin.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
        // The result is delivered by hand, since Robolectric does not pass a finished activity's
        // result back to its caller.
        shadowOf(dash).receiveResult(pinIntent, Activity.RESULT_OK, null);
        assertTrue(DataBaseUtil.Companion.getScreenSecurityState(app));
        assertEquals("1984", DataBaseUtil.Companion.getSecurityPin(app));

        click(dash, R.id.settingHeaderBtnV2);
        drawer.findViewById(R.id.profile_container_psp).performClick();
        // sheet polls until the bottom sheet is a child of the settings fragment and has a view,
        // because showing a dialog fragment does not happen at once.
        View profile = sheet(settings, ProfileBottomSheetDialogFragment.class).requireView();
        assertEquals("Pat", fieldIn(profile, R.id.txt_input_layout_First_Name));
        typeIn(profile, R.id.txt_input_layout_First_Name, "Patricia");
        typeIn(profile, R.id.txt_input_layout_phone, "555-0199");
        profile.findViewById(R.id.buttonSaveProfile).performClick();
        // The drawer shows the new first name followed by the unchanged last name, so it is
        // refilled from the saved profile.
        waitUntil("the drawer to show the new name", () -> text(drawer, R.id.nameTextVuewSettingFragmentPsp).equals("Patricia Rivera"));
        assertEquals("555-0199", text(drawer, R.id.phoneTextViewSettingFragmentPsp));
        // A new token is taken for this read, so the check does not rest on the app's own session.
        JsonObject stored = call("GET", "/familyportal/profile", "id", "7", "session_token",
                portalToken(PARENT_EMAIL, PARENT_PASSWORD, "Parent")).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonObject("userinfo");
        assertEquals("Patricia", stored.get("firstname").getAsString());
        assertEquals("555-0199", stored.get("phoneno").getAsString());

        drawer.findViewById(R.id.textViewChangePassword).performClick();
        ChangePasswordBottomSheetDialogFragment passwordSheet = sheet(settings, ChangePasswordBottomSheetDialogFragment.class);
        View password = passwordSheet.requireView();
        typeIn(password, R.id.txt_input_layout_existing_password, PARENT_PASSWORD);
        typeIn(password, R.id.txt_input_layout_new_password, "Parent#2025");
        typeIn(password, R.id.txt_input_layout_confirm_password, "Parent#2025");
        password.findViewById(R.id.buttonChangePassword).performClick();
        // The sheet closes once the change succeeds; isAdded turns false when the dialog fragment
        // is dismissed.
        waitUntil("the sheet to close", () -> !passwordSheet.isAdded());
        assertEquals("Your password has been changed.", ShadowToast.getTextOfLatestToast());
        // A new sign-in with the new password returning a token shows the server holds it.
        assertFalse(portalToken(PARENT_EMAIL, "Parent#2025", "Parent").isEmpty());
    }

    /**
     * The password sheet refuses a confirmation that differs from the new password without asking
     * the server, and shows the server's refusal of a wrong current password.
     */
    @Test
    public void passwordMismatchAndWrongCurrentPassword() throws Exception {
        DashBoardPSPActivity dash = parentDashboard();
        // The drawer is not opened here; clicking the row in the fragment's view is enough to show
        // the sheet.
        Fragment settings = fragment(dash, R.id.settingFragmentPSP);
        settings.requireView().findViewById(R.id.textViewChangePassword).performClick();
        View password = sheet(settings, ChangePasswordBottomSheetDialogFragment.class).requireView();
        typeIn(password, R.id.txt_input_layout_existing_password, PARENT_PASSWORD);
        typeIn(password, R.id.txt_input_layout_new_password, "Parent#2025");
        typeIn(password, R.id.txt_input_layout_confirm_password, "Parent#2026");
        password.findViewById(R.id.buttonChangePassword).performClick();
        // No wait comes before this check, so the mismatch dialog appears during the click itself,
        // before any request could answer.
        assertEquals(dash.getString(R.string.validation_both_password_must_match), dialogMessage());
        dialog().dismiss();

        // Only the current password and the confirmation are retyped; the new-password field still
        // holds "Parent#2025", so both new fields now match and the request reaches the server.
        typeIn(password, R.id.txt_input_layout_existing_password, "Wrong#2024");
        typeIn(password, R.id.txt_input_layout_confirm_password, "Parent#2025");
        password.findViewById(R.id.buttonChangePassword).performClick();
        waitUntil("the server's refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Your current password is incorrect.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // The old password still signs in, showing that the refused change left the account as it
        // was.
        assertFalse(portalToken(PARENT_EMAIL, PARENT_PASSWORD, "Parent").isEmpty());
    }
}
