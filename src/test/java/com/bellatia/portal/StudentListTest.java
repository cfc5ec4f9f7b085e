/*
 * Covers the parent's student list: picking a student, switching students from the dashboard's
 * left drawer, fetching the list again when a dashboard returns, and the values a student profile
 * fragment keeps. The refetch test counts fetches by observing the Room cache's LiveData of the
 * student list. It detaches the list fragment so that the new list arrives while there is no view
 * to show it, then attaches the fragment again and expects the rows.
 */
package com.bellatia.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.R;
import com.bellatia.psp.DashBoardPSPActivity;
import com.bellatia.psp.StudentListingActivity;
import com.bellatia.psp.fragments.StudentProfileFragment;
import com.bellatia.psp.roomdb.KickBoardRoomDataBase;
import com.bellatia.standin.StandInServer;
import com.bellatia.util.ErrorMsg;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class StudentListTest extends PortalTest {

    /** Job 1: a parent with two students picks one, lands on its dashboard, then switches from the left drawer. */
    @Test
    public void parentPicksStudentThenSwitchesFromDrawer() {
        StudentListingActivity list = parentStudentList();
        // Right after layout the list is at its top, so child views 0 and 1 are the first two
        // adapter positions.
        RecyclerView students = rows(list, R.id.studentListingRecyclerView, 2);
        assertEquals("Mia Rivera", text(students.getChildAt(0), R.id.studentNameTextView));
        assertEquals("Leo Rivera", text(students.getChildAt(1), R.id.studentNameTextView));
        clickRow(students, 1);
        DashBoardPSPActivity dash = follow(list, DashBoardPSPActivity.class);
        View header = dash.findViewById(R.id.dashBoardFragmentPSP);
        // The header is polled rather than read at once, because its text is not set during the
        // click.
        waitUntil("Leo's header", () -> text(header, R.id.studentNameTextView).equals("Leo Rivera"));
        RecyclerView drawer = rows(dash, R.id.studentListingLeftDrawerPSP, 2);
        clickRow(drawer, 0);
        waitUntil("Mia's header", () -> text(header, R.id.studentNameTextView).equals("Mia Rivera"));
    }

    /**
     * Back from a dashboard the list is fetched again: a list fragment whose view is gone waits
     * for its view to show it, and a fetch that fails is reported.
     */
    @Test
    public void refetchWithListViewGoneAndFailedRefetch() {
        StudentListingActivity list = parentStudentList();
        clickRow(rows(list, R.id.studentListingRecyclerView, 2), 0);
        // The dashboard intent is kept without being opened; it serves only as the request that is
        // answered with a result below.
        Intent dash = nextStarted(list);
        Fragment students = fragment(list, R.id.studentListFragment);
        // commitNow detaches the fragment at once and destroys its view, so the refetch lands
        // while the fragment has no view.
        list.getSupportFragmentManager().beginTransaction().detach(students).commitNow();
        List<Object> cached = new ArrayList<>();
        // Each emission of the cached list is counted: the first is the value already stored, and
        // a second arrives after the refetch.
        KickBoardRoomDataBase.Companion.getDataBase().getStudentListDataDao().getStudentListResponse().observeForever(cached::add);
        waitUntil("the cached list", () -> cached.size() == 1);
        // Delivering a result for the dashboard request is what starts the list fetch again.
        shadowOf(list).receiveResult(dash, Activity.RESULT_OK, null);
        waitUntil("the list fetched again", () -> cached.size() == 2);
        // A fixed half second lets other observers of the cache run before the view returns; the
        // lambda only compares clock time.
        long settled = System.currentTimeMillis() + 500;
        waitUntil("the cache's other observers", () -> System.currentTimeMillis() > settled);
        // Attaching again recreates the view, which must then show both students.
        list.getSupportFragmentManager().beginTransaction().attach(students).commitNow();
        rows(list, R.id.studentListingRecyclerView, 2);

        // With the server stopped, the same result starts a fetch that fails, and the dialog
        // closed next must carry the network error message.
        StandInServer.stop();
        shadowOf(list).receiveResult(dash, Activity.RESULT_OK, null);
        assertEquals(ErrorMsg.NETWORK_ERROR, closeDialog());
    }

    /** A profile fragment made for a student carries that student's id and name. */
    @Test
    public void profileFragmentForAStudent() {
        Fragment profile = StudentProfileFragment.Companion.newInstance("1001", "Mia Rivera");
        assertTrue(profile instanceof StudentProfileFragment);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Adding the fragment without a container still takes it through creation, so values it
        // reads in its lifecycle are in place before the getters are checked.
        host.getSupportFragmentManager().beginTransaction().add(profile, null).commitNow();
        assertEquals("1001", ((StudentProfileFragment) profile).getStudentId());
        assertEquals("Mia Rivera", ((StudentProfileFragment) profile).getStudentName());
    }
}
