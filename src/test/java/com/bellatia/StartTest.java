package com.bellatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.bellatia.account.RoleActivity;
import com.bellatia.splash.SplashActivity;
import com.bellatia.dashboard.HomeActivity;
import com.bellatia.hint.HintActivity;
import com.bellatia.psp.DashBoardPSPActivity;
import com.bellatia.psp.StudentListingActivity;
import com.bellatia.setting.KickBoardFeatureConfig;
import com.bellatia.standin.StandInServer;
import com.bellatia.util.ErrorMsg;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    /** The README's Run command: the launcher's activity, with nobody signed in, reaches RoleActivity. */
    @Test
    public void launcherWithNoSessionOpensRoleChoice() {
        Context app = RuntimeEnvironment.getApplication();
        // The intent comes from the package manager, so this checks what the manifest names as
        // launcher instead of opening the splash by class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(launch);
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity reached = follow(splash, RoleActivity.class);
        System.out.println("Screen reached: " + reached.getLocalClassName());
    }


    /**
     * Opens whatever the manifest names as launcher, as tapping the icon would; every later test
     * reaches the splash only through here.
     */
    private static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private static void serverVersion(int version, boolean forced) throws Exception {
        restartServer(seed -> {
            JsonObject android = seed.getAsJsonObject("platforms").getAsJsonObject("android");
            android.addProperty("version", version);
            android.addProperty("isForceUpdate", forced);
        });
    }

    /** A newer forced version blocks with Update only; a newer optional one offers Skip; a failed call offers Retry. */
    @Test
    public void updateCheckShowsItsDialogs() throws Exception {
        serverVersion(41, true);
        Activity splash = launch();
        // Forced case: the dialog cannot be cancelled and its negative button is gone, so Update
        // is the only way out; it opens the configured store URL and finishes the splash.
        android.app.AlertDialog update = dialog();
        assertEquals("Update available", shadowOf(update).getTitle().toString());
        assertFalse(shadowOf(update).isCancelable());
        assertEquals(View.GONE, update.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent store = nextStarted(splash);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(KickBoardFeatureConfig.Companion.getInstance().getStoreUrl(), store.getDataString());
        assertTrue(splash.isFinishing());

        // Same version, not forced: the negative button reads Skip, and pressing it lets the
        // splash go on to the role choice.
        serverVersion(41, false);
        splash = launch();
        android.app.AlertDialog optional = dialog();
        assertEquals("Skip", optional.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        optional.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        follow(splash, RoleActivity.class);

        // The port is kept so the server can come back where the app already sends requests; while
        // it is down the version call fails with the network error and Retry, and restarting
        // before the click lets the retried call pass.
        int port = StandInServer.port();
        StandInServer.stop();
        splash = launch();
        android.app.AlertDialog failed = dialog();
        assertEquals(ErrorMsg.NETWORK_ERROR, shadowOf(failed).getMessage().toString());
        assertEquals("Retry", failed.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        StandInServer.start(port);
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        follow(splash, RoleActivity.class);
    }

    /** A stored staff session opens the staff home screen. */
    @Test
    public void staffSessionOpensHome() {
        // Staff sign-in stores the session; following to the hint screen lets that sign-in finish
        // before the splash is launched again.
        follow(signIn(R.id.rb_teacher, STAFF_EMAIL, STAFF_PASSWORD), HintActivity.class);
        Activity splash = launch();
        assertEquals(HomeActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    /** A stored parent session opens the student list; a student session the student's dashboard. */
    @Test
    public void familySessionsOpenStudentListOrDashboard() {
        // Taking the intent the sign-in started lets it finish; the relaunched splash then routes
        // by the stored parent session.
        nextStarted(signIn(R.id.rb_parent, PARENT_EMAIL, PARENT_PASSWORD));
        Activity splash = launch();
        assertEquals(StudentListingActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        // A second sign-in as student wins over the parent session, so this launch starts the
        // dashboard with the student's record as JSON in "studentdata".
        nextStarted(signIn(R.id.rb_student, STUDENT_EMAIL, STUDENT_PASSWORD));
        splash = launch();
        Intent dashboard = nextStarted(splash);
        assertEquals(DashBoardPSPActivity.class.getName(), dashboard.getComponent().getClassName());
        assertTrue(dashboard.getStringExtra("studentdata").contains("\"name\":\"Mia Rivera\""));
    }
}
