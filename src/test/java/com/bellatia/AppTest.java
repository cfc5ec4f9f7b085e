package com.bellatia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.arch.core.executor.ArchTaskExecutor;

import com.bellatia.account.LoginActivity;
import com.bellatia.account.RoleActivity;
import com.bellatia.standin.AndroidKeyStoreStandIn;
import com.bellatia.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Base of the job tests: the stand-in server runs in-process on a free port, the app is pointed
 * at it, and the helpers below drive screens as a user does, letting the main looper run while
 * the app's network calls finish on their own threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * The credentials the tests sign in with; they must match accounts in stubs/server/seed.json.
     */
    public static final String STAFF_EMAIL = "maya.okafor@northfield.example";
    public static final String STAFF_PASSWORD = "Teacher#2024";
    public static final String PARENT_EMAIL = "pat.rivera@example.com";
    public static final String PARENT_PASSWORD = "Parent#2024";
    public static final String STUDENT_EMAIL = "mia.rivera@example.com";
    /**
     * The &, = and + in this password must reach the server unchanged for this sign-in to succeed.
     */
    public static final String STUDENT_PASSWORD = "Moss&Home=1+2";

    /** The app fixes its server URLs once per JVM, so every test's server takes the first one's port. */
    private static int port;

    @Before
    public void startServer() throws Exception {
        // Android installs the device's key store in each app process; Robolectric doesn't.
        AndroidKeyStoreStandIn.install();
        // port is 0 before the first test; later tests pass the port already in use, so it never
        // changes.
        port = StandInServer.start(port);
        // Set before every test, but the app reads it only once per JVM, so the port must not
        // change.
        System.setProperty("bellatia.server", StandInServer.baseUrl());
        // The backend's Firebase database starts anew with the server's data.
        FirebaseDatabase.getInstance().getReference().setValue(null);
        // Lets the callbacks the database reset posts to the main looper run before the test
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        // Settled before the server stops, so work still running can finish against it.
        settleBackgroundWork();
        StandInServer.stop();
    }

    /**
     * The app's database and paging work runs on the architecture components' disk threads and
     * posts its results to the main looper; they are let end here, so none lands in the next test.
     */
    private static void settleBackgroundWork() {
        // Reads private fields of ArchTaskExecutor's default executor by name; a library update
        // that renames them breaks this.
        ThreadPoolExecutor disk = ReflectionHelpers.getField(
                ReflectionHelpers.getField(ArchTaskExecutor.getInstance(), "mDefaultTaskExecutor"), "mDiskIO");
        // Both checks are needed: a task taken off the queue shows only in the active count until
        // it ends.
        waitUntil("the app's background work", () -> disk.getActiveCount() == 0 && disk.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, failing after 15 seconds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // Wall-clock time, because the network threads run in real time while the looper is idled.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                // The pause between polls lets the background threads make progress.
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the app starts, waiting for it. */
    public static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes what it returns, so the result is kept in next[0] and
        // each call uses up one start.
        waitUntil("an activity to start", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the activity an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start and resume, so the screen is in front and its onResume
            // work has run.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Follows the next started activity of {@code from}, checking its class. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = nextStarted(from);
        org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(next);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Fails with the view's resource name instead of a NullPointerException.
        assertNotNull("view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        // Idled so that work a click handler posts runs before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The latest message dialog (not a loader), waiting for it to show. */
    public static AlertDialog dialog() {
        waitUntil("a dialog", () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog extends AlertDialog, so loaders must be skipped explicitly.
            return d != null && !(d instanceof ProgressDialog) && d.isShowing();
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for a dialog, returns its message and closes it. */
    public static String closeDialog() {
        AlertDialog d = dialog();
        // String.valueOf gives "null" for a dialog without a message, where dialogMessage's
        // toString would throw.
        String message = String.valueOf(shadowOf(d).getMessage());
        d.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /** Restarts the stand-in server on its port with seed.json changed by {@code edit}. */
    public static void restartServer(Consumer<JsonObject> edit) throws IOException {
        // The path is relative to the working directory, so the tests must run from the module
        // root.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(seed);
        Path file = Files.createTempFile("seed", ".json");
        // Deleted when the JVM exits, not when the test ends.
        file.toFile().deleteOnExit();
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        // Restarted on the same port, because the app's URLs stay fixed.
        StandInServer.start(StandInServer.port(), file);
    }

    public static String dialogMessage() {
        return shadowOf(dialog()).getMessage().toString();
    }

    /** Chooses a role on RoleActivity, signs in on LoginActivity and returns the login screen. */
    public static LoginActivity signIn(int roleButton, String email, String password) {
        RoleActivity role = open(RoleActivity.class);
        ((RadioButton) role.findViewById(roleButton)).setChecked(true);
        click(role, R.id.btnNext);
        LoginActivity login = follow(role, LoginActivity.class);
        type(login, R.id.edt_email, email);
        type(login, R.id.edt_password, password);
        click(login, R.id.btn_login);
        // Returns straight after the click; the sign-in result arrives later, so callers wait for
        // a dialog or the next activity.
        return login;
    }
}
