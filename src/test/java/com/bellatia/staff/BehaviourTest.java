/*
 * Drives the staff dashboard and its add-behaviour screen against the test server: assigning a
 * behaviour to one student, to a multiple selection and to the whole group, then reading totals
 * and logs back from the server and checking the tiles in the grid. restartServer edits the seed
 * JSON before the server runs again, which lets a test alter behaviours or remove logs. Two tests
 * cover other cases: a request the server refuses, or that cannot reach it, must end in a dialog
 * with no loader showing, and with no quick adds every category shows its section title. latestLog
 * and ribbons read the server's logs and a tile's flags for these checks.
 */
package com.bellatia.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellatia.R;
import com.bellatia.addbehaviour.AddBehaviourActivity;
import com.bellatia.dashboard.HomeActivity;
import com.bellatia.dashboard.school.Behavior_;
import com.bellatia.standin.StandInServer;
import com.bellatia.util.Utility;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BehaviourTest extends StaffTest {

    /**
     * One behaviour for one student moves the total from 12 to 14 on both the server and the tile
     * and shows the undo bar; undo brings both back to 12 and removes the log.
     */
    @Test
    public void behaviourForOneStudentUpdatesTileAndUndoTakesItBack() {
        HomeActivity home = staffHome();
        waitForTiles(home, "Group", "Zoe Adams", "Liam Brooks", "Noah Chen", "Ethan Nguyen", "Ava Patel", "Mia Rivera");
        assertEquals("12", merit(home, "Mia Rivera"));
        tile(home, "Mia Rivera").performClick();
        Intent start = nextStarted(home);
        AddBehaviourActivity add = launch(start);
        assertEquals("Mia Rivera", ((TextView) add.findViewById(R.id.txt_behavior_screen_title)).getText().toString());
        ViewGroup list = add.findViewById(R.id.behaviourList);
        row(list, R.id.textViewBehaviourName, "Helping").performClick();
        assertEquals("Add 1 Behavior", ((TextView) add.findViewById(R.id.addBehaviourButton)).getText().toString());
        // The note is typed with spaces around it, and the server's log must hold it trimmed.
        type(add, R.id.editTextAddNote, "  Carried the lab kit  ");
        click(add, R.id.addBehaviourButton);
        returnResult(home, add, start);

        // The newest log of behaviour 112 is taken from the student's entry on the server.
        JsonObject log = latestLog(serverStudent("1001"), "112");
        assertEquals("Carried the lab kit", log.get("comments").getAsString());
        assertEquals(14, serverTotal("1001"));
        // The tile is polled because it can change later than the server total.
        waitUntil("tile total", () -> "14".equals(merit(home, "Mia Rivera")));
        assertEquals(View.VISIBLE, home.findViewById(R.id.undo_layout).getVisibility());
        assertEquals("Mia Rivera", ((TextView) home.findViewById(R.id.student_description)).getText().toString());
        assertEquals("Helping Others (2)", ((TextView) home.findViewById(R.id.behaviour_description)).getText().toString());

        // Behaviour drawn as positive colours the tile with the POSITIVE colour.
        assertEquals(Behavior_.PositivityType.POSITIVE.getColor(),
                ((ColorDrawable) tile(home, "Mia Rivera").getBackground()).getColor());

        click(home, R.id.action_undo);
        waitUntil("undone on the server", () -> serverTotal("1001") == 12);
        // the grid is fetched again once the undo window has run out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitUntil("tile total back", () -> "12".equals(merit(home, "Mia Rivera")));
        // After undo, no log of this behaviour is left for the student.
        assertEquals(null, latestLog(serverStudent("1001"), "112"));
    }

    /**
     * With two students selected, a fifth behaviour is refused and the four chosen ones are sent
     * to both students; the group tile then sends one behaviour to every student of the group.
     */
    @Test
    public void selectedStudentsTakeAtMostFourBehavioursAndTheGroupTileTakesTheGroup() {
        HomeActivity home = staffHome();
        waitForTiles(home, "Group", "Zoe Adams", "Liam Brooks", "Noah Chen", "Ethan Nguyen", "Ava Patel", "Mia Rivera");
        StudentsTest.choose(home, R.id.multipleSelection, R.id.selectMupltupelContainer);
        tile(home, "Noah Chen").performClick();
        tile(home, "Zoe Adams").performClick();
        waitUntil("bar", () -> home.findViewById(R.id.addBehaviorsContainer).getVisibility() == View.VISIBLE);
        click(home, R.id.addBehaviorsContainer);
        Intent start = nextStarted(home);
        AddBehaviourActivity add = launch(start);
        ViewGroup list = add.findViewById(R.id.behaviourList);
        for (String b : new String[]{"On Task", "Helping", "Kind", "Disrupt"}) row(list, R.id.textViewBehaviourName, b).performClick();
        // The fifth pick must be refused with the limit dialog, and the button must still count
        // four.
        row(list, R.id.textViewBehaviourName, "Late to Class").performClick();
        assertEquals(add.getString(R.string.behavior_limit_msg), dialogMessage());
        dialog().dismiss();
        assertEquals("Add 4 Behaviors", ((TextView) add.findViewById(R.id.addBehaviourButton)).getText().toString());
        click(add, R.id.addBehaviourButton);
        returnResult(home, add, start);
        assertEquals(13, serverTotal("1002"));
        assertEquals(19, serverTotal("1005"));
        assertEquals(null, latestLog(serverStudent("1002"), "114"));
        waitUntil("tiles", () -> "13".equals(merit(home, "Noah Chen")) && "19".equals(merit(home, "Zoe Adams")));
        // With this set of four behaviours, the tile takes the MIXED colour.
        assertEquals(Behavior_.PositivityType.MIXED.getColor(), ((ColorDrawable) tile(home, "Noah Chen").getBackground()).getColor());
        assertEquals("2 students", ((TextView) home.findViewById(R.id.student_description)).getText().toString());
        assertEquals("4 behaviors", ((TextView) home.findViewById(R.id.behaviour_description)).getText().toString());
        // The same three-second idle as in the first test, followed by waiting for the full tile
        // order again, so the group tile exists before it is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForTiles(home, "Group", "Zoe Adams", "Liam Brooks", "Noah Chen", "Ethan Nguyen", "Ava Patel", "Mia Rivera");

        // the group tile: every student of the group, and its ribbon shows the new consequence
        tile(home, "Group").performClick();
        start = nextStarted(home);
        add = launch(start);
        assertEquals("Homeroom 6A", ((TextView) add.findViewById(R.id.txt_behavior_screen_title)).getText().toString());
        row(add.findViewById(R.id.behaviourList), R.id.textViewBehaviourName, "Disrespect").performClick();
        click(add, R.id.addBehaviourButton);
        returnResult(home, add, start);
        // Each of the six students must have the consequence as the first entry of
        // consequenceRosters, showing that the group tile reached the whole group.
        for (String id : new String[]{"1001", "1002", "1003", "1004", "1005", "1006"}) {
            assertEquals("Lunch Detention", serverStudent(id).getAsJsonArray("consequenceRosters").get(0)
                    .getAsJsonObject().get("consequenceName").getAsString());
        }
        // This student's total falls from 19 to 17 with the group behaviour.
        assertEquals(17, serverTotal("1005"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Once the grid is fetched again, the group tile and one student tile must each show
        // exactly one ribbon flag.
        waitUntil("group tile ribbon", () -> ribbons(home, "Group") == 1 && ribbons(home, "Liam Brooks") == 1);
    }

    /** Assigning that the server fails on, or while it can't be reached, ends in a dialog, with the loader closed. */
    @Test
    public void behaviourThatCannotBeSentClosesTheLoader() throws Exception {
        // "On Task", given to nobody yet, names a consequence the server doesn't have, so it answers 500
        restartServer(seed -> {
            seed.getAsJsonArray("schools").get(0).getAsJsonObject().getAsJsonArray("behaviors").get(0)
                    .getAsJsonObject().getAsJsonArray("behaviors").get(0).getAsJsonObject().addProperty("consequenceId", "999");
            // Iterator.remove is used because removing from the array inside a for-each over it
            // would throw a ConcurrentModificationException.
            for (Iterator<JsonElement> logs = seed.getAsJsonArray("behaviorLogs").iterator(); logs.hasNext(); ) {
                if (logs.next().getAsJsonObject().get("behaviorId").getAsString().equals("111")) logs.remove();
            }
        });
        AddBehaviourActivity add = miasBehaviourScreen();
        row(add.findViewById(R.id.behaviourList), R.id.textViewBehaviourName, "On Task").performClick();
        click(add, R.id.addBehaviourButton);
        // This dialog text is expected both for the server's 500 and, further below, for a server
        // that cannot be reached.
        assertEquals("We encountered an error. Please try again later.", dialogMessage());
        assertFalse("the loader is closed", Utility.isLoaderShowing());
        dialog().dismiss();
        // Stopping the server turns the same click into a failed connection.
        StandInServer.stop();
        click(add, R.id.addBehaviourButton);
        assertEquals("We encountered an error. Please try again later.", dialogMessage());
        assertFalse("the loader is closed", Utility.isLoaderShowing());
    }

    /**
     * With isQuickAdd off for every behaviour, each category must show its section title above its
     * rows.
     */
    @Test
    public void withoutQuickAddsEveryCategoryShowsItsTitle() throws Exception {
        restartServer(seed -> {
            for (JsonElement category : seed.getAsJsonArray("schools").get(0).getAsJsonObject().getAsJsonArray("behaviors")) {
                for (JsonElement b : category.getAsJsonObject().getAsJsonArray("behaviors")) b.getAsJsonObject().addProperty("isQuickAdd", false);
            }
        });
        AddBehaviourActivity add = miasBehaviourScreen();
        List<String> titles = new ArrayList<>();
        // A title counts only if it is visible, and titles are kept in row order, so the expected
        // list checks order as well as names.
        for (View row : rows(add.findViewById(R.id.behaviourList))) {
            TextView title = row.findViewById(R.id.textViewBehaviourNameSection);
            if (title.getVisibility() == View.VISIBLE) titles.add(title.getText().toString());
        }
        assertEquals(List.of("Classroom Conduct", "Respect"), titles);
    }

    /** How many ribbon flags a tile shows. */
    static int ribbons(HomeActivity home, String name) {
        // The flags are the children of the ribbon container's first child; hidden flags are not
        // counted.
        ViewGroup flags = (ViewGroup) ((ViewGroup) tile(home, name).findViewById(R.id.widget_RibenContainer)).getChildAt(0);
        int shown = 0;
        for (int i = 0; i < flags.getChildCount(); i++) if (flags.getChildAt(i).getVisibility() == View.VISIBLE) shown++;
        return shown;
    }

    /** The newest log of this behaviour on the server, or null. */
    static JsonObject latestLog(JsonObject student, String behaviourId) {
        JsonArray logs = student.getAsJsonArray("behaviorLogs");
        JsonObject found = null;
        for (JsonElement e : logs) {
            JsonObject l = e.getAsJsonObject();
            // assignedOn values are compared as strings; with >= a later entry whose time is equal
            // replaces an earlier one.
            if (behaviourId.equals(l.get("behaviorId").getAsString())
                    && (found == null || l.get("assignedOn").getAsString().compareTo(found.get("assignedOn").getAsString()) >= 0)) found = l;
        }
        return found;
    }

    /** Mia Rivera's tile on the staff dashboard opens her add-behaviour screen. */
    private AddBehaviourActivity miasBehaviourScreen() {
        HomeActivity home = staffHome();
        waitForTiles(home, "Group", "Zoe Adams", "Liam Brooks", "Noah Chen", "Ethan Nguyen", "Ava Patel", "Mia Rivera");
        tile(home, "Mia Rivera").performClick();
        return launch(nextStarted(home));
    }
}
