package com.bellatia.staff;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.List;

import com.bellatia.AppTest;
import com.bellatia.R;
import com.bellatia.account.LoginActivity;
import com.bellatia.dashboard.HomeActivity;
import com.bellatia.hint.HintActivity;
import com.bellatia.standin.StandInServer;

import org.junit.Before;

/**
 * Base of the staff job tests: signs Maya Okafor in through the role and login screens, passes
 * the first-login hints, and waits on the dashboard until the first group is shown.
 */
public abstract class StaffTest extends AppTest {

    /** The Room database object outlives each test's app; a fresh install starts empty. */
    @Before
    public void freshDatabase() {
        // Runs before every test, so rows written by an earlier test are gone before the next one
        // signs in.
        new com.bellatia.network.KickBoardRepository().getDBInstance().clearAllTables();
    }

    /**
     * Kept in launch order; closeLaunched walks it backwards so the newest screen is destroyed
     * first.
     */
    private final List<org.robolectric.android.controller.ActivityController<?>> launched = new ArrayList<>();

    /**
     * Opens the activity an intent names and closes it after the test, so its observers on the
     * database and the bus (both live for the whole JVM) don't act in later tests.
     */
    @SuppressWarnings("unchecked")
    protected <T extends android.app.Activity> T launch(Intent intent) {
        try {
            // The class is read from the intent's component, so the intent must name an explicit
            // class. An implicit intent has no component and fails here.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() drives the activity through create, start, resume and visible before it is
            // returned.
            org.robolectric.android.controller.ActivityController<T> c = org.robolectric.Robolectric.buildActivity(type, intent).setup();
            launched.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The controller of an activity opened with launch, to take it to the background and back. */
    protected org.robolectric.android.controller.ActivityController<?> controllerOf(android.app.Activity activity) {
        // Matches by identity, so only the exact instance that launch returned is found.
        for (org.robolectric.android.controller.ActivityController<?> c : launched) if (c.get() == activity) return c;
        throw new AssertionError("not launched: " + activity);
    }

    @org.junit.After
    public void closeLaunched() {
        for (int i = launched.size() - 1; i >= 0; i--) {
            // Skips an activity the test already destroyed through controllerOf, so it is not
            // taken through the lifecycle a second time.
            if (!launched.get(i).get().isDestroyed()) launched.get(i).pause().stop().destroy();
        }
        // the app's process lifecycle hears of the last screen going away after its delay
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** Signs the staff member in and returns the dashboard once its first group is open. */
    protected HomeActivity staffHome() {
        HomeActivity home = signedInHome();
        // The title fills in only after the dashboard loads its groups, so it may still be empty
        // when signedInHome returns.
        waitUntil("the first group title", () -> "Homeroom 6A".contentEquals(title(home)));
        return home;
    }

    /** Signs the staff member in and returns the dashboard as it opens. */
    protected HomeActivity signedInHome() {
        LoginActivity login = signIn(R.id.rb_teacher, STAFF_EMAIL, STAFF_PASSWORD);
        Intent next = nextStarted(login);
        // The hints screen may come between login and the dashboard. When it does, its launch
        // button starts the dashboard.
        if (next.getComponent().getClassName().equals(HintActivity.class.getName())) {
            HintActivity hint = open(next);
            click(hint, R.id.btn_launch_dashboard);
            next = nextStarted(hint);
        }
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return launch(next);
    }

    protected static CharSequence title(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.txt_profile_screen_title_v2)).getText();
    }

    /** Taps a header button and lets its drawer slide fully open. */
    protected static void openDrawer(HomeActivity home, int button, int gravity) {
        click(home, button);
        androidx.drawerlayout.widget.DrawerLayout drawer = home.findViewById(
                gravity == android.view.Gravity.START ? R.id.drawer : R.id.right_drawer);
        View decor = home.getWindow().getDecorView();
        // A bitmap needs at least 1×1 pixels, and the decor view may still measure zero.
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), android.graphics.Bitmap.Config.ARGB_8888));
        // The slide settles as frames are drawn (DrawerLayout.computeScroll)
        for (int i = 0; i < 100 && !drawer.isDrawerOpen(gravity); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            decor.draw(frame);
        }
        org.junit.Assert.assertTrue("drawer open", drawer.isDrawerOpen(gravity));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays a list out tall enough for all its rows and returns them in order. */
    protected static List<View> rows(ViewGroup list) {
        idle();
        // A fixed 1080×20000 px box makes a RecyclerView bind every row at once, not just the
        // visible ones. Rows beyond 20000 px would still be left out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** The text of view {@code id} in each row of the list. */
    protected static List<String> texts(ViewGroup list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            TextView text = row.findViewById(id);
            // A null entry keeps the list aligned row for row when a row lacks the view.
            texts.add(text == null ? null : text.getText().toString());
        }
        return texts;
    }

    /** The row of the list whose view {@code id} shows the text. */
    protected static View row(ViewGroup list, int id, String text) {
        for (View row : rows(list)) {
            TextView view = row.findViewById(id);
            if (view != null && text.contentEquals(view.getText())) return row;
        }
        throw new AssertionError("no row " + text + " in " + texts(list, id));
    }

    /** The names on the student grid's tiles, "First Last" (the group tile shows one name). */
    protected static List<String> tiles(HomeActivity home) {
        List<String> names = new ArrayList<>();
        for (View tile : rows(home.findViewById(R.id.studentGrid))) {
            TextView first = tile.findViewById(R.id.stuFirstName);
            TextView last = tile.findViewById(R.id.stuLastName);
            // The last name is added only while it is visible. The group tile hides it and yields
            // one word, e.g. "Group".
            names.add((first.getText() + (last.getVisibility() == View.VISIBLE ? " " + last.getText() : "")).trim());
        }
        return names;
    }

    /** Waits until the grid shows exactly these tiles. */
    protected static void waitForTiles(HomeActivity home, String... names) {
        List<String> expected = java.util.Arrays.asList(names);
        try {
            waitUntil("tiles " + expected, () -> tiles(home).equals(expected));
        } catch (AssertionError e) {
            // Reads the tiles again so the failure shows what the grid held when the wait gave up.
            throw new AssertionError(e.getMessage() + ", shown " + tiles(home));
        }
    }

    /** Opens a group from the left drawer and waits for its title. */
    protected static void openGroup(HomeActivity home, String name) {
        openDrawer(home, R.id.leftHeaderBtnV2, android.view.Gravity.START);
        row(home.findViewById(R.id.groupRecyclerView), R.id.title, name).performClick();
        waitUntil("group " + name, () -> name.contentEquals(title(home)));
    }

    /** Opens Homeroom 7B and long-presses Leo Rivera's tile; returns the profile screen it starts. */
    protected static Intent leoRiverasProfile(HomeActivity home) {
        openGroup(home, "Homeroom 7B");
        waitForTiles(home, "Group", "Chloe Dubois", "Emma Kowalski", "Lucas Moreau", "Isla Okoro", "Leo Rivera", "Mason Silva");
        tile(home, "Leo Rivera").performLongClick();
        return nextStarted(home);
    }

    /** The tile (its clickable container) of a student on the grid. */
    protected static View tile(HomeActivity home, String name) {
        List<String> names = tiles(home);
        int i = names.indexOf(name);
        if (i < 0) throw new AssertionError("no tile " + name + " in " + names);
        // Relies on rows and tiles giving the same order, so the index found in names picks the
        // same tile.
        View row = rows(home.findViewById(R.id.studentGrid)).get(i);
        // The clickable container is either the row itself or nested inside it.
        return row.getId() == R.id.container ? row : row.findViewById(R.id.container);
    }

    /** The student as the stand-in server holds it (GET /api/students/{id} with this session). */
    protected static com.google.gson.JsonObject serverStudent(String id) {
        try {
            java.net.URL url = new java.net.URL(StandInServer.baseUrl() + "/api/students/" + id + "?session_token="
                    + com.bellatia.util.DataBaseUtil.Companion.getToken() + "&related=behaviorLogs,consequenceRosters");
            try (java.io.InputStream in = url.openStream()) {
                return com.google.gson.JsonParser.parseString(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonArray("students").get(0).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    protected static int serverTotal(String id) {
        return serverStudent(id).getAsJsonObject("cultureMetric").get("value").getAsInt();
    }

    /** The merit total on a student's tile, or null while the grid doesn't show it. */
    protected static String merit(HomeActivity home, String name) {
        if (!tiles(home).contains(name)) return null;
        return ((TextView) tile(home, name).findViewById(R.id.merit)).getText().toString();
    }

    /** Runs a started activity and hands its result back to the one that started it. */
    protected static void returnResult(android.app.Activity from, android.app.Activity started, Intent intent) {
        // The result code and intent are final only once the started screen is finishing.
        waitUntil("the screen to close", started::isFinishing);
        org.robolectric.shadows.ShadowActivity shadow = shadowOf(started);
        // Activities built by separate controllers don't pass results to each other, so the result
        // is delivered to from by hand.
        shadowOf(from).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
        idle();
    }
}
