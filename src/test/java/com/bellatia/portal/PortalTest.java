package com.bellatia.portal;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.AppTest;
import com.bellatia.R;
import com.bellatia.psp.DashBoardPSPActivity;
import com.bellatia.psp.StudentListingActivity;
import com.bellatia.standin.StandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Shared steps of the parent/student portal tests: sign in through the screens, pick rows. */
public abstract class PortalTest extends AppTest {

    /** Signs the seed parent in and returns the student list the login opens. */
    static StudentListingActivity parentStudentList() {
        // The seed parent's sign-in opens the student list rather than a dashboard, since that
        // parent has two students.
        return follow(signIn(R.id.rb_parent, PARENT_EMAIL, PARENT_PASSWORD), StudentListingActivity.class);
    }

    /** Signs the seed parent in and opens the dashboard of the first student. */
    static DashBoardPSPActivity parentDashboard() {
        StudentListingActivity list = parentStudentList();
        // Waiting for both rows means the list is bound before row 0 is clicked.
        clickRow(rows(list, R.id.studentListingRecyclerView, 2), 0);
        return follow(list, DashBoardPSPActivity.class);
    }

    /** Signs the seed student in and returns the dashboard the login opens. */
    static DashBoardPSPActivity studentDashboard() {
        return follow(signIn(R.id.rb_student, STUDENT_EMAIL, STUDENT_PASSWORD), DashBoardPSPActivity.class);
    }

    /** The list, once it shows at least {@code rows} rows. */
    static RecyclerView rows(Activity activity, int listId, int rows) {
        // Fails at once when the activity has no view with that id, instead of waiting on a null
        // list.
        RecyclerView list = activity.findViewById(listId);
        assertNotNull(list);
        // RecyclerView adds child views only during layout, so each poll measures and lays the
        // list out at a fixed 1080x1920 size. getChildCount counts only rows that fit that screen,
        // so {@code rows} must not exceed what 1920 pixels can hold.
        waitUntil(rows + " rows", () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getAdapter() != null && list.getChildCount() >= rows;
        });
        return list;
    }

    /** Lays the list out scrolled to its end, as a user scrolling down sees it. */
    static void scrollToEnd(RecyclerView list) {
        // Math.max turns an empty list's last position, -1, into 0. The adapter must already be
        // set. The scroll takes effect only at the next layout, hence the measure and layout that
        // follow.
        list.scrollToPosition(Math.max(0, list.getAdapter().getItemCount() - 1));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /**
     * Clicks the row at that adapter position, then runs the main-looper work the click posted.
     * Only rows laid out on the 1080x1920 screen have a view holder; any other position gives null
     * and a NullPointerException.
     */
    static void clickRow(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The app leaves the screen: the process lifecycle, on which the app's Session registers its
     * observer, goes from resumed to stopped. (Robolectric installs no manifest providers, so
     * ProcessLifecycleOwner does not follow the activities by itself; its state may also be left
     * over from an earlier test, hence the start from resumed.)
     */
    static void appToBackground() {
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.setCurrentState(Lifecycle.State.RESUMED);
        // From RESUMED, ON_STOP moves the registry down through paused to created, so observers
        // receive ON_PAUSE and then ON_STOP.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    /**
     * Expects the state that appToBackground leaves. ON_START moves the process lifecycle to
     * started, so observers get ON_START but not ON_RESUME.
     */
    static void appToForeground() {
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    /** The fragment the activity's layout holds under that id. */
    public static Fragment fragment(Activity activity, int id) {
        // Null when no fragment has that id. An activity that is not a FragmentActivity throws
        // ClassCastException.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(id);
    }

    /** The bottom sheet of that type that {@code parent} shows, once its view is there. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T sheet(Fragment parent, Class<T> type) {
        // A one-element array lets the lambda hand back what it found.
        Fragment[] found = new Fragment[1];
        waitUntil(type.getSimpleName(), () -> {
            for (Fragment f : parent.getChildFragmentManager().getFragments()) {
                // A sheet whose view is not created yet is skipped. With several matches, the last
                // one in the manager's list wins.
                if (type.isInstance(f) && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        });
        return (T) found[0];
    }

    /** Types into the text field inside the TextInputLayout with that id. */
    public static void typeIn(View root, int layoutId, String text) {
        ((com.google.android.material.textfield.TextInputLayout) root.findViewById(layoutId)).getEditText().setText(text);
    }

    /**
     * The current text of the field inside the TextInputLayout with that id.
     */
    static String fieldIn(View root, int layoutId) {
        return ((com.google.android.material.textfield.TextInputLayout) root.findViewById(layoutId)).getEditText().getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** One request to the stand-in server, as another client would send it; the JSON answer. */
    static JsonElement call(String method, String path, String... params) throws IOException {
        StringBuilder form = new StringBuilder();
        // params alternate name and value, so "id", "7" gives id=7, and a further pair adds
        // "&name=value". Only values are URL-encoded, so names must be plain. An odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        boolean get = method.equals("GET");
        // GET carries the form in the query string, with a "?" even when there are no params;
        // other methods send it as the body.
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.baseUrl() + path + (get ? "?" + form : "")).openConnection();
        c.setRequestMethod(method);
        if (!get) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // HttpURLConnection throws from getInputStream at status 400 and above, so those statuses
        // read the error stream and a refusal still parses to its JSON body.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The teacher of the seed logs a behaviour for a student through the staff API, as the teacher app does. */
    static void teacherLogs(String behaviourId, String studentId) throws IOException {
        String token = call("POST", "/api/auth", "domain", "northfield", "username", "mokafor", "password", STAFF_PASSWORD)
                .getAsJsonObject().get("token").getAsString();
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.baseUrl() + "/api/culture?session_token=" + token).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            // The ids are put in the JSON as they are, so they must hold no quote or backslash.
            out.write(("{\"school\":\"101\",\"behaviors\":\"" + behaviourId + "\",\"students\":\"" + studentId + "\"}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // Anything but 200 fails the test here, rather than letting it run on without the log.
        org.junit.Assert.assertEquals(200, c.getResponseCode());
    }

    /** A fresh portal session of the account (role Parent or Student), or fails. */
    static String portalToken(String email, String password, String role) throws IOException {
        JsonObject answer = call("POST", "/familyportal/auth", "username", email, "password", password, "role", role).getAsJsonObject();
        // Signs in anew on each call. An answer without a data array throws, which is how a
        // refused login fails the test.
        return answer.getAsJsonArray("data").get(0).getAsJsonObject().get("sessionToken").getAsString();
    }

    /** The server's student list entry of the parent's student with that name. */
    static JsonObject serverStudent(String name) throws IOException {
        // A new token is used, so this works after the app's own session has ended. A name not in
        // the list throws AssertionError; with two equal names, the first wins.
        String token = portalToken(PARENT_EMAIL, PARENT_PASSWORD, "Parent");
        JsonArray list = call("GET", "/familyportal/slist", "id", "7", "session_token", token)
                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("studentList");
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) return e.getAsJsonObject();
        }
        throw new AssertionError("no student " + name);
    }
}
