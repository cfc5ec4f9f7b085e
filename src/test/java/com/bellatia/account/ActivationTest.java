package com.bellatia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.bellatia.AppTest;
import com.bellatia.R;
import com.bellatia.network.TaskState;
import com.bellatia.network.TaskStatus;
import com.bellatia.psp.ActivateUserActivity;
import com.bellatia.psp.DashBoardPSPActivity;
import com.bellatia.psp.StudentListingActivity;
import com.bellatia.psp.fragments.Step2Fragment;
import com.bellatia.psp.fragments.Step3Fragment;
import com.bellatia.psp.viewmodals.ActivateUserViewModal;
import com.bellatia.standin.StandInServer;
import com.bellatia.util.DataBaseUtil;
import com.google.android.material.textfield.TextInputLayout;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Job 5: activating a family account in three steps, then the automatic sign-in. */
public class ActivationTest extends AppTest {


    /**
     * Checks the parent role before Next so the sign-in screen reached is the family one, whose
     * activate-account button leads to activation.
     */
    private static ActivateUserActivity openActivation() {
        RoleActivity role = open(RoleActivity.class);
        ((RadioButton) role.findViewById(R.id.rb_parent)).setChecked(true);
        click(role, R.id.btnNext);
        LoginActivity login = follow(role, LoginActivity.class);
        click(login, R.id.btn_activate_account);
        return follow(login, ActivateUserActivity.class);
    }

    /**
     * Each field is a TextInputLayout: errors are read from the layout, text is set on its inner
     * EditText.
     */
    private static TextInputLayout field(ActivateUserActivity a, int id) {
        return a.findViewById(id);
    }

    private static void type(ActivateUserActivity a, int id, String text) {
        field(a, id).getEditText().setText(text);
    }

    /**
     * The current step is whichever fragment occupies fragmentContainer; findFragmentById gives
     * null while none is attached.
     */
    private static Fragment step(ActivateUserActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** Presses the screen's action button and waits for the next step's view. */
    private static void nextStep(ActivateUserActivity a, Class<? extends Fragment> shown) {
        click(a, R.id.nextBtnActivateUser);
        // Waiting for the view as well as the fragment class keeps later findViewById calls from
        // running before the new step's fields are inflated.
        waitUntil(shown.getSimpleName(), () -> shown.isInstance(step(a)) && step(a).getView() != null);
    }

    /** Picks the date of birth in the screen's own date picker. */
    private static void pickBirthday(ActivateUserActivity a, int year, int month, int day) {
        // Clicking the date field opens the picker; DatePickerDialog counts months from zero, so
        // month - 1 turns the calendar month given here into the picker's value, e.g. 4 becomes 3
        // for April, and idling the looper runs the date-set callback.
        field(a, R.id.dob_activate_user).getEditText().performClick();
        waitUntil("the date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newParentActivatesAndIsSignedIn() {
        String email = "dana.patel@example.com";
        ActivateUserActivity activate = openActivation();

        type(activate, R.id.access_code, "NF-7Q4K");
        pickBirthday(activate, 2014, 4, 12);
        // The pick of 2014, 4, 12 comes back as month/day/year with two-digit padding.
        assertEquals("04/12/2014", field(activate, R.id.dob_activate_user).getEditText().getText().toString());
        nextStep(activate, Step2Fragment.class);
        // Moving to step 2 must leave no error on the email field that has not been typed into
        // yet.
        assertNull("no stale click refuses the empty email", field(activate, R.id.email_activate_user).getError());

        type(activate, R.id.email_activate_user, email);
        nextStep(activate, Step3Fragment.class);
        assertNull(field(activate, R.id.create_password_activate_user).getError());
        String code = StandInServer.verificationCode(email);

        type(activate, R.id.create_password_activate_user, "Dana#2024x");
        type(activate, R.id.confirm_password_activate_user, "Dana#2024x");
        type(activate, R.id.enter_verification_code, code);
        // This press submits password and code; success opens the sign-in screen, which signs in
        // with the new account by itself.
        click(activate, R.id.nextBtnActivateUser);

        // The automatic sign-in with the new account, straight to the one student's dashboard.
        LoginActivity login = follow(activate, LoginActivity.class);
        Intent dashboard = nextStarted(login);
        assertEquals(DashBoardPSPActivity.class.getName(), dashboard.getComponent().getClassName());
        assertTrue(dashboard.getStringExtra("studentdata").contains("\"name\":\"Ava Patel\""));
        // The stored user type and the email in the stored login data show the session belongs to
        // the new parent.
        assertEquals("Parent", DataBaseUtil.Companion.getUserType());
        assertEquals(email, DataBaseUtil.Companion.getLogindataPSP().getData().get(0).getUserData().getEmail());
        assertNull("the code is spent", StandInServer.verificationCode(email));
    }

    /** A parent who already has an account confirms with the current password and gets the student added. */
    @Test
    public void registeredParentConfirmsWithCurrentPassword() {
        // This email already has an account on the server, so step 3 shows the registered-user
        // container with the current-password field.
        ActivateUserActivity activate = openActivation();
        type(activate, R.id.access_code, "NF-3M8T");
        // Typing the date straight into the field also passes step 1; the picker is exercised only
        // in the first test.
        type(activate, R.id.dob_activate_user, "02/17/2013");
        nextStep(activate, Step2Fragment.class);
        type(activate, R.id.email_activate_user, "sam.chen@example.com");
        nextStep(activate, Step3Fragment.class);
        assertEquals(android.view.View.VISIBLE, activate.findViewById(R.id.registeredUserContainer).getVisibility());
        type(activate, R.id.enter_old_password_activate_user, PARENT_PASSWORD);
        click(activate, R.id.nextBtnActivateUser);

        // Signed in again with the current password; two students now, so the student list.
        LoginActivity login = follow(activate, LoginActivity.class);
        assertEquals(StudentListingActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // The stored login data carries the email the activation was confirmed with.
        assertEquals("sam.chen@example.com", DataBaseUtil.Companion.getLogindataPSP().getData().get(0).getUserData().getEmail());
    }

    @Test
    public void activationShowsTheServersMessages() throws Exception {
        // A wrong access code is refused in step 1 with the server's message in a dialog;
        // closeDialog closes it and returns its text.
        ActivateUserActivity activate = openActivation();
        type(activate, R.id.access_code, "NF-0000");
        type(activate, R.id.dob_activate_user, "04/12/2014");
        click(activate, R.id.nextBtnActivateUser);
        assertEquals("That access code is not valid.", closeDialog());

        type(activate, R.id.access_code, "NF-7Q4K");
        // The valid code with a birth date one day off, so only the date check fails.
        type(activate, R.id.dob_activate_user, "04/13/2014");
        click(activate, R.id.nextBtnActivateUser);
        assertEquals("The date of birth does not match our records.", closeDialog());

        // A page in place of the server's JSON (as from a captive portal) fails the step too.
        int port = StandInServer.port();
        StandInServer.stop();
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        page.createContext("/", ex -> {
            byte[] body = "<html><body>Sign in to the network</body></html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        page.start();
        // The finally frees the port whatever the assertion's result.
        try {
            click(activate, R.id.nextBtnActivateUser);
            assertEquals("We encountered an error. Please try again later.", closeDialog());
        } finally {
            page.stop(0);
        }
    }

    /** A step-2 answer that lacks its data is reported, and the screen stays on step 2. */
    @Test
    public void stepTwoAnswerWithoutDataIsReported() {
        // The step-2 live data is taken from the activity's own view model, so a LOADED status
        // whose JSON carries no data reaches the same observer as a server answer; the generic
        // error must show and the screen must stay on step 2.
        ActivateUserActivity activate = openActivation();
        type(activate, R.id.access_code, "NF-7Q4K");
        type(activate, R.id.dob_activate_user, "04/12/2014");
        nextStep(activate, Step2Fragment.class);
        ViewModelProviders.of(activate).get(ActivateUserViewModal.class).getNetwrokResponseLiveDataStep2()
                .setValue(new TaskStatus(TaskState.LOADED, "{\"error\":false,\"message\":\"\"}", "", null, null, null));
        assertEquals("We encountered an error. Please try again later.", closeDialog());
        assertTrue(step(activate) instanceof Step2Fragment);
    }
}
