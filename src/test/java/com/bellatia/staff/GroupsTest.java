/*
 * Robolectric tests of the dashboard's start drawer. The group list is sectioned by grade, with
 * mixed-grade, no-grade and smart groups last. The favourites list is filled by tapping groups in
 * edit mode. Each favourites change is checked twice: once in the on-screen ListView and once in
 * what DataBaseUtil stores, read through stored. drag turns a reorder into a raw touch sequence
 * sent straight to the ListView.
 */
package com.bellatia.staff;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.bellatia.dashboard.school.Group;

import java.util.ArrayList;
import java.util.List;

import com.bellatia.R;
import com.bellatia.dashboard.HomeActivity;
import com.bellatia.util.DataBaseUtil;

import org.junit.Test;

import java.util.Arrays;

public class GroupsTest extends StaffTest {

    @Test
    public void drawerListsGroupsBySectionAndOpensOne() {
        HomeActivity home = staffHome();
        // The first group's tiles are a Group tile followed by its students, ordered by surname.
        waitForTiles(home, "Group", "Zoe Adams", "Liam Brooks", "Noah Chen", "Ethan Nguyen", "Ava Patel", "Mia Rivera");
        openDrawer(home, R.id.leftHeaderBtnV2, android.view.Gravity.START);
        ViewGroup groups = home.findViewById(R.id.groupRecyclerView);
        // Section headers and group rows share R.id.title, so the list reads each header followed
        // by its groups.
        assertEquals(Arrays.asList("6th", "Homeroom 6A", "7th", "Homeroom 7B", "MIXED GRADES", "Advisory Block",
                "NO GRADES", "Study Hall", "SMART GROUPS", "Reading Club"), texts(groups, R.id.title));
        row(groups, R.id.title, "Reading Club").performClick();
        // The title is polled until it changes, and then the tiles list only the smart group's
        // members.
        waitUntil("smart group title", () -> "Reading Club".contentEquals(title(home)));
        waitForTiles(home, "Group", "Zoe Adams", "Noah Chen", "Lucas Moreau");
        // Opening the smart group makes its id, 301, the current group id.
        assertEquals("301", DataBaseUtil.Companion.getCurrentGroupId());
    }

    @Test
    public void favouritesAreStarredReorderedUnstarredAndOpened() {
        HomeActivity home = staffHome();
        openDrawer(home, R.id.leftHeaderBtnV2, android.view.Gravity.START);
        ViewGroup groups = home.findViewById(R.id.groupRecyclerView);
        ListView favourites = home.findViewById(R.id.dragNSortListView);
        // In edit mode the button reads DONE and the start drawer is locked open, so it cannot
        // close while favourites are being edited.
        click(home, R.id.editBtn);
        assertEquals("DONE", ((TextView) home.findViewById(R.id.editBtn)).getText().toString());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_OPEN, ((DrawerLayout) home.findViewById(R.id.drawer)).getDrawerLockMode(android.view.Gravity.START));

        // In edit mode, tapping a row's parentlayout adds that group to favourites, appended in
        // tap order.
        row(groups, R.id.title, "Study Hall").findViewById(R.id.parentlayout).performClick();
        row(groups, R.id.title, "Homeroom 7B").findViewById(R.id.parentlayout).performClick();
        assertEquals(Arrays.asList("Study Hall", "Homeroom 7B"), texts(favourites, R.id.text));
        assertEquals(Arrays.asList("Study Hall", "Homeroom 7B"), stored());

        // Dragging row 0 onto row 1 swaps the two favourites, both on screen and in storage.
        drag(favourites, 0, 1);
        assertEquals(Arrays.asList("Homeroom 7B", "Study Hall"), texts(favourites, R.id.text));
        assertEquals(Arrays.asList("Homeroom 7B", "Study Hall"), stored());

        // Tapping a favourite's row a second time removes it from favourites.
        row(groups, R.id.title, "Study Hall").findViewById(R.id.parentlayout).performClick();
        idle();
        assertEquals(Arrays.asList("Homeroom 7B"), texts(favourites, R.id.text));
        assertEquals(Arrays.asList("Homeroom 7B"), stored());

        // Once edit mode is left, tapping a favourite's drag-list row opens its group.
        click(home, R.id.editBtn);
        row(favourites, R.id.text, "Homeroom 7B").findViewById(R.id.parentlayout_drag_list).performClick();
        waitUntil("favourite opened", () -> "Homeroom 7B".contentEquals(title(home)));
        waitForTiles(home, "Group", "Chloe Dubois", "Emma Kowalski", "Lucas Moreau", "Isla Okoro", "Leo Rivera", "Mason Silva");
    }

    /**
     * Names of the favourites DataBaseUtil holds, in stored order, so they can be compared with
     * the ListView's rows.
     */
    private static List<String> stored() {
        List<String> names = new ArrayList<>();
        for (Group g : DataBaseUtil.Companion.getFaviorateList()) names.add(g.getName());
        return names;
    }

    /** Drags row {@code from} by its handle onto row {@code to}, as a finger does. */
    private static void drag(ListView list, int from, int to) {
        List<View> rows = rows(list);
        View handle = rows.get(from).findViewById(R.id.drag_handle);
        // Starts at the centre of the handle, in the handle's own coordinates.
        float x = handle.getWidth() / 2f;
        float y = handle.getHeight() / 2f;
        // Adds each ancestor's offset up to the list, converting the point into the list
        // coordinates that dispatchTouchEvent expects. The handle must sit inside the list, or the
        // loop never reaches it.
        for (View v = handle; v != list; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        // The finger keeps its offset within the target row. For example, rows with tops 0 and 120
        // and a handle centre at y 60 give a target of 180.
        float target = y + rows.get(to).getTop() - rows.get(from).getTop();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Each event comes 50 ms after the one before, with a midway move first so the finger
        // slides to the target rather than jumping.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, (y + target) / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, target, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, target, 0));
        // Lets the list apply the drop before its rows are read.
        idle();
    }
}

