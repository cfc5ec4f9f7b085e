/*
 * Robolectric tests of the screen lock. A secure PIN or a fingerprint lock is turned on in the
 * settings drawer, asked for when the app returns from the background, and then turned off or
 * cancelled; the school tick in the same drawer is also tested. The lock relies on the app seeing
 * its process go to the background. So processLifecycle creates the lifecycle provider before each
 * test, and the helpers drive activities through pause, stop, restart and resume in Android's
 * order, keeping one screen in front. pinScreen and back share pinIntent: pinScreen records the
 * intent of the PIN screen it launches, and back returns that screen's result under that intent.
 * Each back must therefore follow its own pinScreen.
 */
package com.bellatia.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.hardware.fingerprint.FingerprintManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bellatia.R;
import com.bellatia.account.LoginActivity;
import com.bellatia.account.RoleActivity;
import com.bellatia.hint.HintActivity;
import android.widget.RadioButton;
import org.robolectric.RuntimeEnvironment;
import com.bellatia.constants.Constants;
import com.bellatia.dashboard.HomeActivity;
import com.bellatia.profile.ProfileActivity;
import com.bellatia.setting.PinActivity;
import com.bellatia.util.DataBaseUtil;
import com.kyleduo.switchbutton.SwitchButton;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class SecurityTest extends StaffTest {

    /**
     * Android creates the manifest's providers when the process starts; Robolectric here doesn't,
     * so the one that lets the app see itself go to the background is created as Android would.
     */
    @Before
    public void processLifecycle() {
        // Runs before each test and before any activity exists, so the lifecycle owner is in place
        // when the first screen starts.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.bellatia.lifecycle-process");
    }

    @Test
    public void pinLockIsTurnedOnAskedOnReturnTurnedOffAndCancelledToSignOut() {
        // Signs in through the helper that stops covered screens, so leaving the app later looks
        // like a real trip to the background.
        HomeActivity home = staffHomeCoveringScreensStop();
        // Turning the PIN lock on starts a PIN screen in create mode.
        SwitchButton lock = turnLock(home, true, "Use secure PIN");
        PinActivity create = pinScreen(home, Constants.INSTANCE.getMODE_SECURE_PIN_CREATE());
        assertEquals("Create your secure PIN", header(create));
        // The same four digits are entered twice. After the first entry the header moves from
        // create to confirm.
        enter(create, "2468");
        assertEquals("Confirm your secure PIN", header(create));
        enter(create, "2468");
        back(home, create);
        // Once the PIN screen returns, the lock state is stored and the switch stays checked.
        assertTrue(DataBaseUtil.Companion.getScreenSecurityState(home));
        assertTrue(lock.isChecked());

        // Leaving the app and coming back starts a PIN screen in verify mode.
        backgroundAndBack(home);
        PinActivity verify = pinScreen(home, Constants.INSTANCE.getMODE_SECURE_PIN_VERIFY());
        assertEquals(View.GONE, verify.findViewById(R.id.img_header).getVisibility());
        // A wrong PIN and the back key both leave the verify screen open. Only the right PIN
        // finishes it, with RESULT_OK.
        enter(verify, "1357");
        assertFalse("a wrong PIN is refused", verify.isFinishing());
        verify.onBackPressed();
        assertFalse("back doesn't get past the lock", verify.isFinishing());
        enter(verify, "2468");
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        back(home, verify);
        assertFalse(home.isFinishing());

        // On a student's profile a return asks once, and the right PIN leads back to the profile.
        ProfileActivity profile = openProfile(home, "Mia Rivera");
        backgroundAndBack(profile);
        PinActivity once = pinScreen(profile, Constants.INSTANCE.getMODE_SECURE_PIN_VERIFY());
        // getNextStartedActivity consumes the intent it returns, so null here means no second PIN
        // screen was started after the one pinScreen took.
        assertNull("one PIN screen", shadowOf(profile).getNextStartedActivity());
        enter(once, "2468");
        back(profile, once);
        assertNull("no PIN screen after the right PIN", shadowOf(profile).getNextStartedActivity());
        assertFalse(profile.isFinishing());
        closeProfile(home, profile);

        // One click turns the lock off without asking for a PIN, and a later return starts
        // nothing.
        lock.performClick();
        assertFalse(lock.isChecked());
        assertFalse(DataBaseUtil.Companion.getScreenSecurityState(home));
        backgroundAndBack(home);
        idle();
        assertNull("no lock once turned off", shadowOf(home).getNextStartedActivity());

        // On again: cancelling the lock on return signs the staff member out.
        turnLock(home, true, "Use secure PIN");
        PinActivity again = pinScreen(home, Constants.INSTANCE.getMODE_SECURE_PIN_CREATE());
        enter(again, "2468");
        enter(again, "2468");
        back(home, again);
        backgroundAndBack(home);
        PinActivity cancelled = pinScreen(home, Constants.INSTANCE.getMODE_SECURE_PIN_VERIFY());
        // Cancel on the verify screen, once its result is back in home, opens RoleActivity and
        // clears the stored token.
        click(cancelled, R.id.txt_cancel);
        back(home, cancelled);
        assertEquals(RoleActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertNull(DataBaseUtil.Companion.getToken());
    }

    @Test
    public void fingerprintLockIsTurnedOnAskedOnceOnReturnAndPassedWithARecognisedFinger() {
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        // The shadowed sensor reports hardware and an enrolled finger, and with these the switch
        // shows the Touch ID label.
        sensor.setIsHardwareDetected(true);
        sensor.setHasEnrolledFingerprints(true);
        HomeActivity home = staffHomeCoveringScreensStop();
        turnLock(home, true, "Touch ID");
        // Turning the fingerprint lock on starts no PIN screen.
        assertNull("no PIN to create", shadowOf(home).getNextStartedActivity());
        assertTrue(DataBaseUtil.Companion.getScreenSecurityState(home));

        backgroundAndBack(home);
        // The dialog fragment's view is the status TextView.
        TextView status = (TextView) fingerprintDialog().getView();
        // A failed match only updates the status text, and the dialog stays up.
        sensor.authenticationFails();
        assertEquals("Fingerprint not recognized. Try again.", status.getText().toString());
        assertTrue(fingerprintDialog().isVisible());
        sensor.authenticationSucceeds();
        idle();
        // A recognised finger closes every showing dialog, and home stays open.
        assertTrue("unlocked", showingDialogs().isEmpty());
        assertFalse(home.isFinishing());

        // A return to a student's profile asks once too.
        ProfileActivity profile = openProfile(home, "Mia Rivera");
        backgroundAndBack(profile);
        // fingerprintDialog also asserts exactly one dialog is showing, so a return to the profile
        // raises a single prompt.
        fingerprintDialog();
        sensor.authenticationSucceeds();
        idle();
        assertTrue("unlocked", showingDialogs().isEmpty());
        assertFalse(profile.isFinishing());
        closeProfile(home, profile);
    }

    @Test
    public void anotherSchoolChosenInSettingsTakesTheTickAtOnce() throws Exception {
        restartServer(seed -> {
            // This second school is a plain copy of the first, with only its id and name changed.
            com.google.gson.JsonObject second = seed.getAsJsonArray("schools").get(0).getAsJsonObject().deepCopy();
            second.addProperty("id", "102");
            second.addProperty("name", "Eastbrook Academy");
            seed.getAsJsonArray("schools").add(second);
            seed.getAsJsonArray("staff").get(0).getAsJsonObject().getAsJsonArray("schoolIds").add("102");
        });
        HomeActivity home = staffHomeCoveringScreensStop();
        openDrawer(home, R.id.settingHeaderBtnV2, android.view.Gravity.END);
        androidx.recyclerview.widget.RecyclerView list = home.findViewById(R.id.schoolList);
        waitUntil("both schools listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // Row 1 is the second school, Eastbrook Academy.
        rows(list).get(1).performClick();
        // the rows as drawn right away, before the database's new list reaches the screen
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<Boolean> ticks = new ArrayList<>();
        // A row shows the tick when its image view has a drawable, and null means no tick.
        for (int i = 0; i < 2; i++) ticks.add(((android.widget.ImageView) list.getChildAt(i).findViewById(R.id.imageviewSelectedSchool)).getDrawable() != null);
        // Right after the click, the second school holds the tick and the first has lost it.
        assertEquals(List.of(false, true), ticks);
    }

    /** The one fingerprint dialog showing, titled as the app titles it. */
    private static DialogFragment fingerprintDialog() {
        List<Dialog> showing = showingDialogs();
        assertEquals("one fingerprint dialog", 1, showing.size());
        assertEquals("Unlock", shadowOf(showing.get(0)).getTitle().toString());
        // The dialog is found through its owner activity's platform fragment manager under the tag
        // myFragment. It must be the very dialog that is showing.
        DialogFragment fragment = (DialogFragment) showing.get(0).getOwnerActivity().getFragmentManager().findFragmentByTag("myFragment");
        assertTrue(fragment.getDialog() == showing.get(0));
        return fragment;
    }

    private static List<Dialog> showingDialogs() {
        List<Dialog> showing = new ArrayList<>();
        // ShadowDialog remembers every dialog ever shown, so only those still showing are kept.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) showing.add(d);
        return showing;
    }

    /**
     * Intent of the PIN screen that pinScreen launched last. back passes it to returnResult as the
     * request that screen answers.
     */
    private Intent pinIntent;

    /**
     * Signs in as AppTest.signIn does, but each screen the next one covers or that finishes is
     * stopped as Android stops it, so the app's process lifecycle sees one visible screen.
     */
    private HomeActivity staffHomeCoveringScreensStop() {
        RoleActivity role = launch(new Intent(RuntimeEnvironment.getApplication(), RoleActivity.class));
        ((RadioButton) role.findViewById(R.id.rb_teacher)).setChecked(true);
        click(role, R.id.btnNext);
        LoginActivity login = launch(nextStarted(role));
        // Role is paused and stopped only after login has been launched, the order Android uses
        // when a new screen covers an old one.
        controllerOf(role).pause().stop();
        type(login, R.id.edt_email, STAFF_EMAIL);
        type(login, R.id.edt_password, STAFF_PASSWORD);
        click(login, R.id.btn_login);
        HintActivity hint = launch(nextStarted(login));
        controllerOf(login).pause().stop().destroy();
        // Role was already stopped, and is destroyed once login has finished.
        controllerOf(role).destroy();
        click(hint, R.id.btn_launch_dashboard);
        HomeActivity home = launch(nextStarted(hint));
        controllerOf(hint).pause().stop().destroy();
        // Returns only once the dashboard shows its first group.
        waitUntil("the first group title", () -> "Homeroom 6A".contentEquals(title(home)));
        return home;
    }

    /** A long press on the student's tile opens the profile, which covers the dashboard. */
    private ProfileActivity openProfile(HomeActivity home, String student) {
        tile(home, student).performLongClick();
        ProfileActivity profile = launch(nextStarted(home));
        // Home stops after the profile has started, so only one screen stays started.
        controllerOf(home).pause().stop();
        return profile;
    }

    /** The profile closes and the dashboard comes back to the front, in Android's order. */
    private void closeProfile(HomeActivity home, ProfileActivity profile) {
        // The leaving profile pauses, home restarts and resumes, and only then is the profile
        // stopped and destroyed.
        controllerOf(profile).pause();
        controllerOf(home).restart().resume();
        controllerOf(profile).stop().destroy();
    }

    /** Flips the lock switch in the settings drawer. */
    private static SwitchButton turnLock(HomeActivity home, boolean on, String label) {
        openDrawer(home, R.id.settingHeaderBtnV2, android.view.Gravity.END);
        // With one school, row 1 of the list is the footer that holds the lock switch.
        View footer = rows(home.findViewById(R.id.schoolList)).get(1);
        assertEquals(label, ((TextView) footer.findViewById(R.id.textViewSwitchLabel)).getText().toString());
        SwitchButton lock = footer.findViewById(R.id.securePasswordSwitch);
        // The switch must be in the opposite state before the click.
        assertEquals(!on, lock.isChecked());
        lock.performClick();
        idle();
        return lock;
    }

    /** The PIN screen the activity asked for, checking its mode; it covers the activity. */
    private PinActivity pinScreen(Activity from, int mode) {
        // The intent is also kept in pinIntent for the back call that follows.
        Intent intent = pinIntent = nextStarted(from);
        assertEquals(PinActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(mode, intent.getIntExtra("bundle_mode_pin_screen", 0));
        PinActivity pin = launch(intent);
        // The activity underneath stops once the PIN screen is up, as it does on Android.
        controllerOf(from).pause().stop();
        return pin;
    }

    /** The PIN screen closes: its result reaches the activity under it, which comes back to the front. */
    private void back(Activity from, PinActivity pin) {
        // The result is returned under pinIntent, the request this PIN screen was started with.
        returnResult(from, pin, pinIntent);
        controllerOf(from).restart().resume();
        controllerOf(pin).pause().stop().destroy();
        idle();
    }

    private static void enter(PinActivity pin, String digits) {
        for (char d : digits.toCharArray()) {
            // Each digit key is found by its resource name, txt_ followed by the digit, so every
            // character must have a matching id. getIdentifier gives 0 when none exists.
            click(pin, pin.getResources().getIdentifier("txt_" + d, "id", pin.getPackageName()));
        }
    }

    private static String header(PinActivity pin) {
        return ((TextView) pin.findViewById(R.id.txt_header)).getText().toString();
    }

    /** The user leaves the app and comes back to it. */
    private void backgroundAndBack(Activity screen) {
        ActivityController<?> c = controllerOf(screen);
        c.pause().stop();
        // The process lifecycle reports the app stopped only after a delay, so two seconds of
        // main-looper time pass before the return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        c.restart().resume(); // restart() starts it too
        // Lets the lock react to the return before the caller looks for a PIN screen or a dialog.
        idle();
    }
}

