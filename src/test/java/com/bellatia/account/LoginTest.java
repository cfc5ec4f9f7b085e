package com.bellatia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.AppTest;
import com.bellatia.R;
import com.bellatia.dashboard.HomeActivity;
import com.bellatia.hint.HintActivity;
import com.bellatia.network.WebServiceUtil;
import com.bellatia.psp.DashBoardPSPActivity;
import com.bellatia.psp.StudentListingActivity;
import com.bellatia.standin.StandInServer;
import com.bellatia.util.DataBaseUtil;
import com.bellatia.util.Utility;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


/** Jobs 2-4 and 6: choosing a role, staff and family sign-in, forgot password. */
public class LoginTest extends AppTest {

    /**
     * WebServiceUtil fixes its URLs once per JVM, so the stand-in server is moved to the port the
     * app already talks to.
     */


    @Test
    public void staffSignsInToHintFirstThenHome() {
        // The first staff sign-in lands on the hint screen; the stored domain, username, email,
        // token and chat flag show how the login answer was saved.
        LoginActivity login = signIn(R.id.rb_teacher, STAFF_EMAIL, STAFF_PASSWORD);
        HintActivity hint = follow(login, HintActivity.class);
        assertEquals("northfield", DataBaseUtil.Companion.getUserDomain());
        assertEquals("mokafor", DataBaseUtil.Companion.getUserName());
        assertEquals(STAFF_EMAIL, DataBaseUtil.Companion.getEmail());
        assertFalse(DataBaseUtil.Companion.getToken().isEmpty());
        assertTrue("the server's canChat, as given", DataBaseUtil.Companion.getCanChatState());

        hint.findViewById(R.id.btn_launch_dashboard).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(hint).getComponent().getClassName());

        // The hint shows once per account: the next sign-in goes straight home.
        LoginActivity again = signIn(R.id.rb_teacher, STAFF_EMAIL, STAFF_PASSWORD);
        assertEquals(HomeActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void staffWithTwoAccountsPicksOneInTheDomainPicker() throws Exception {
        // A copy of the seeded staff record under a new id and username gives the email two
        // accounts in one domain, so the app shows its domain picker instead of signing straight
        // in.
        restartServer(seed -> {
            JsonObject second = seed.getAsJsonArray("staff").get(0).getAsJsonObject().deepCopy();
            second.addProperty("id", "502");
            second.addProperty("username", "mokafor2");
            seed.getAsJsonArray("staff").add(second);
        });
        LoginActivity login = signIn(R.id.rb_teacher, STAFF_EMAIL, STAFF_PASSWORD);
        waitUntil("the domain picker", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.domain_list) != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView list = picker.findViewById(R.id.domain_list);
        // An explicit measure and layout make the RecyclerView create and bind its rows, so both
        // accounts appear as children.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, list.getChildCount());
        // The second row is the copied account, shown as domain with the username in parentheses;
        // clicking it signs in with that account, closes the picker and stores its username.
        View row = list.getChildAt(1).findViewById(R.id.txt_username);
        assertEquals("northfield (mokafor2)", ((TextView) row).getText().toString());
        row.performClick();

        follow(login, HintActivity.class);
        assertFalse(picker.isShowing());
        assertEquals("mokafor2", DataBaseUtil.Companion.getUserName());
    }

    @Test
    public void staffLoginRefusalsAndServerMessages() {
        // An empty password is refused by the screen: no request, no dialog, no next screen.
        LoginActivity login = signIn(R.id.rb_teacher, STAFF_EMAIL, "");
        // Idling runs anything the click posted, so the absence of a started screen and of an
        // alert is checked after the screen had its chance to act.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // No account for the email: the domain lookup finds none.
        signIn(R.id.rb_teacher, "nobody@northfield.example", STAFF_PASSWORD);
        assertEquals("We could not find any existing accounts for that email. Please contact your school administrator",
                closeDialog());

        // Wrong password: the server's own message.
        LoginActivity wrong = signIn(R.id.rb_teacher, STAFF_EMAIL, "wrong");
        assertEquals("The username or password you entered is incorrect.", closeDialog());
        // A refused sign-in starts nothing and stores no token; null and empty both count as no
        // token.
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertTrue(DataBaseUtil.Companion.getToken() == null || DataBaseUtil.Companion.getToken().isEmpty());
    }

    @Test
    public void familySignInOpensStudentListOrDashboard() {
        // A parent with two students picks one on the student list.
        LoginActivity parent = signIn(R.id.rb_parent, PARENT_EMAIL, PARENT_PASSWORD);
        // A parent with two students lands on the list; the stored login data holds the parent's
        // email, and the test waits until the adapter has both seeded students.
        StudentListingActivity list = follow(parent, StudentListingActivity.class);
        assertEquals("Parent", DataBaseUtil.Companion.getUserType());
        assertEquals(PARENT_EMAIL, DataBaseUtil.Companion.getLogindataPSP().getData().get(0).getUserData().getEmail());
        RecyclerView rows = list.findViewById(R.id.studentListingRecyclerView);
        waitUntil("the student rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);

        // A student goes straight to the dashboard. The password, typed before the email, holds
        // the form's own characters (&, = and +).
        RoleActivity role = open(RoleActivity.class);
        ((RadioButton) role.findViewById(R.id.rb_student)).setChecked(true);
        click(role, R.id.btnNext);
        LoginActivity student = follow(role, LoginActivity.class);
        type(student, R.id.edt_password, STUDENT_PASSWORD);
        type(student, R.id.edt_email, STUDENT_EMAIL);
        // LOGIN must be enabled with the password typed before the email.
        assertTrue("LOGIN is enabled", student.findViewById(R.id.btn_login).isEnabled());
        click(student, R.id.btn_login);
        Intent dashboard = nextStarted(student);
        assertEquals(DashBoardPSPActivity.class.getName(), dashboard.getComponent().getClassName());
        // The dashboard gets the student's record in "studentdata", the stored type is Student,
        // and the seeded student may not chat.
        assertTrue(dashboard.getStringExtra("studentdata").contains("\"name\":\"Mia Rivera\""));
        assertEquals("Student", DataBaseUtil.Companion.getUserType());
        assertFalse("this student may not chat", DataBaseUtil.Companion.getCanChatState());
    }

    @Test
    public void familyLoginShowsTheServersMessage() {
        LoginActivity wrong = signIn(R.id.rb_parent, PARENT_EMAIL, "wrong");
        // The family endpoint's own wording differs from the staff one, and a parent account used
        // under the student role is refused with its own message.
        assertEquals("The email or password you entered is incorrect.", closeDialog());
        assertNull(shadowOf(wrong).getNextStartedActivity());

        signIn(R.id.rb_student, PARENT_EMAIL, PARENT_PASSWORD);
        assertEquals("This account is not a Student account.", closeDialog());

        // With the server stopped the app shows its fixed network-error text.
        StandInServer.stop();
        signIn(R.id.rb_parent, PARENT_EMAIL, PARENT_PASSWORD);
        assertEquals(com.bellatia.util.ErrorMsg.NETWORK_ERROR, closeDialog());
    }

    /** Server errors during a family sign-in end in a dialog with no loader left over the screen. */
    @Test
    public void familySignInServerErrorsShowADialogAndCloseTheLoader() throws Exception {
        // The login itself fails with a server error (500).
        restartServer(seed -> seed.getAsJsonArray("portalUsers").get(0).getAsJsonObject().remove("canChat"));
        // Removing canChat from the seeded parent record is what makes the login answer fail here;
        // the generic message shows and nothing is started.
        LoginActivity login = signIn(R.id.rb_parent, PARENT_EMAIL, PARENT_PASSWORD);
        assertEquals("We encountered an error. Please try again later.", closeDialog());
        assertNull(shadowOf(login).getNextStartedActivity());

        // The login succeeds and the student listing after it fails (500).
        restartServer(seed -> seed.getAsJsonArray("portalUsers").get(0).getAsJsonObject()
                .getAsJsonArray("studentIds").add("9999"));
        // The added id 9999 makes the listing after the login fail; the connection message shows,
        // and isLoaderShowing must be false so no progress overlay stays over the sign-in screen.
        login = signIn(R.id.rb_parent, PARENT_EMAIL, PARENT_PASSWORD);
        assertEquals("Seems your internet is not working properly.", closeDialog());
        assertFalse("the loader is closed", Utility.isLoaderShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordOpensThePageForTheRole() {
        String server = StandInServer.baseUrl();
        RoleActivity role = open(RoleActivity.class);
        ((android.widget.RadioButton) role.findViewById(R.id.rb_teacher)).setChecked(true);
        click(role, R.id.btnNext);
        LoginActivity staff = follow(role, LoginActivity.class);
        // Staff get /auth/recover-password, opened with ACTION_VIEW on the server's base URL.
        assertEquals("Teacher", DataBaseUtil.Companion.getUserType());
        click(staff, R.id.btn_forgot_password);
        Intent page = nextStarted(staff);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(server + "/auth/recover-password", page.getDataString());

        ((android.widget.RadioButton) role.findViewById(R.id.rb_parent)).setChecked(true);
        click(role, R.id.btnNext);
        LoginActivity parent = follow(role, LoginActivity.class);
        assertEquals("Parent", DataBaseUtil.Companion.getUserType());
        click(parent, R.id.btn_forgot_password);
        page = nextStarted(parent);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(server + "/home/forgotpassword", page.getDataString());
    }
}
