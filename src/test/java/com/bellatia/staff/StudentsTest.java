/*
 * Drives the staff dashboard's student grid after the base class signs in and opens the first
 * group. The tests cover paging and re-sorting, multi-selection ticks and the database's selected
 * students, a list adapter left behind when the group changes, the error dialog shown when the
 * server fails, and sorting behaviour logs that lack a date. The helpers at the end open a filter
 * button's popup and read tile merits and tick boxes by grid position.
 */
package com.bellatia.staff;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellatia.R;
import com.bellatia.dashboard.HomeActivity;
import com.bellatia.dashboard.students.BehaviorLog;
import com.bellatia.dashboard.students.Student;
import com.bellatia.network.KickBoardRepository;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class StudentsTest extends StaffTest {

    @Test
    public void gridPagesSortsAndSelects() {
        HomeActivity home = staffHome();
        openGroup(home, "Advisory Block");
        // Pages arrive one after another, so the wait is on the count alone; the first four tiles
        // then show the default order, which here runs by last name.
        waitUntil("both pages", () -> tiles(home).size() == 12);
        assertEquals(Arrays.asList("Zoe Adams", "Liam Brooks", "Noah Chen", "Chloe Dubois"), tiles(home).subList(0, 4));
        choose(home, R.id.shortBy, R.id.firstNameContainer);
        // The wait repeats so the check reads the re-sorted grid and not the twelve tiles already
        // shown.
        waitUntil("both pages by first name", () -> tiles(home).size() == 12);
        assertEquals(Arrays.asList("Ava Patel", "Chloe Dubois", "Emma Kowalski", "Ethan Nguyen"), tiles(home).subList(0, 4));

        openGroup(home, "Homeroom 6A");
        waitForTiles(home, "Group", "Zoe Adams", "Liam Brooks", "Noah Chen", "Ethan Nguyen", "Ava Patel", "Mia Rivera");
        choose(home, R.id.shortBy, R.id.firstNameContainer);
        waitForTiles(home, "Group", "Ava Patel", "Ethan Nguyen", "Liam Brooks", "Mia Rivera", "Noah Chen", "Zoe Adams");
        assertEquals("First name", text(home, R.id.shortBy));
        choose(home, R.id.shortBy, R.id.dollarPointContainer);
        waitForTiles(home, "Group", "Zoe Adams", "Ava Patel", "Mia Rivera", "Noah Chen", "Ethan Nguyen", "Liam Brooks");
        // The group tile shows no merit, so its entry is empty; the students then run from the
        // highest total down, matching the tile order awaited above.
        assertEquals(Arrays.asList("", "15", "12", "12", "9", "7", "5"), merits(home));

        // In multiple selection a tap toggles a tick, and ticks are read in grid order, not tap
        // order: the two tiles tapped here are expected in reverse.
        choose(home, R.id.multipleSelection, R.id.selectMupltupelContainer);
        tile(home, "Noah Chen").performClick();
        tile(home, "Zoe Adams").performClick();
        waitUntil("two ticks", () -> ticked(home).equals(Arrays.asList("Zoe Adams", "Noah Chen")));
        assertEquals(View.VISIBLE, home.findViewById(R.id.addBehaviorsContainer).getVisibility());
        tile(home, "Zoe Adams").performClick();
        waitUntil("one tick", () -> ticked(home).equals(Arrays.asList("Noah Chen")));

        choose(home, R.id.multipleSelection, R.id.selectAllContainer);
        waitUntil("all ticked", () -> ticked(home).size() == 6);
        // Select-all also marks the students in the database, so the dao's selected list must hold
        // the same six.
        List<Student> selected = new KickBoardRepository().getDBInstance().getStudentTeacherRoleDao().getSelectedStudent();
        assertEquals(6, selected.size());

        choose(home, R.id.multipleSelection, R.id.selectIndividualContainer);
        waitUntil("no ticks", () -> ticked(home).isEmpty());
        // Going back to individual selection clears every tick and hides the add-behaviours bar
        // again.
        assertEquals(View.GONE, home.findViewById(R.id.addBehaviorsContainer).getVisibility());
    }

    @Test
    public void droppedGridListsAreNoLongerFedAfterAGroupChange() {
        HomeActivity home = staffHome();
        waitUntil("the first group's tiles", () -> tiles(home).size() == 7);
        // Keeps the first group's adapter so that the test can check it after the switch.
        RecyclerView.Adapter<?> first = ((RecyclerView) home.findViewById(R.id.studentGrid)).getAdapter();
        openGroup(home, "Reading Club");
        waitForTiles(home, "Group", "Zoe Adams", "Noah Chen", "Lucas Moreau");
        // The old adapter still counts seven items, so the new group's three students never
        // reached it.
        assertEquals(7, first.getItemCount());
    }

    @Test
    public void studentsFailingOnTheServerShowAnError() throws Exception {
        // The server fails (500) on a smart group that names an unknown student.
        restartServer(seed -> seed.getAsJsonArray("schools").get(0).getAsJsonObject().getAsJsonArray("smartGroups")
                .get(0).getAsJsonObject().getAsJsonArray("studentIds").add("999"));
        HomeActivity home = staffHome();
        openGroup(home, "Reading Club");
        assertEquals("We encountered an error. Please try again later.", closeDialog());
    }

    @Test
    public void logsWithoutADateSortWithTheRest() {
        List<BehaviorLog> logs = new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "[{\"logId\":\"1\",\"assignedOn\":\"2024-01-31 08:15:00\"},{\"logId\":\"2\"}]", BehaviorLog[].class)));
        Collections.sort(logs);
        assertEquals("2", logs.get(0).getLogId());
    }

    /** Opens the popup behind a filter button and taps one of its options. */
    static void choose(HomeActivity home, int button, int option) {
        click(home, button);
        // Robolectric records the latest popup shown in the app, which is the one the button has
        // just opened.
        PopupWindow popup = org.robolectric.Shadows.shadowOf(home.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(option).performClick();
        // Runs the option's queued work on the main looper before the caller reads the grid.
        idle();
    }

    static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString().trim();
    }

    static List<String> merits(HomeActivity home) {
        // Gives one entry per tile, the group tile included, so the positions line up with
        // tiles().
        return texts(home.findViewById(R.id.studentGrid), R.id.merit);
    }

    static List<String> ticked(HomeActivity home) {
        List<String> names = tiles(home);
        List<String> ticked = new ArrayList<>();
        List<View> rows = rows(home.findViewById(R.id.studentGrid));
        // Names and rows both come in grid order, so index i pairs a tile's visible check box with
        // its name.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).findViewById(R.id.checkBox).getVisibility() == View.VISIBLE) ticked.add(names.get(i));
        }
        return ticked;
    }
}
