/*
 * Tests the parent dashboard of one student: the server's totals, the history of days loaded a
 * page at a time, pull-to-refresh, the empty-history case, and edge cases when data arrives early
 * or the server stops. Both tests begin at parentStudentList and tap the first student. One
 * follows the started intent, and the other builds the activity step by step so that it can act
 * before the student is delivered. Pull-to-refresh is triggered by reading SwipeRefreshLayout's
 * private mListener field through reflection and calling it.
 */
package com.bellatia.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bellatia.R;
import com.bellatia.network.TaskState;
import com.bellatia.network.TaskStatus;
import com.bellatia.psp.DashBoardPSPActivity;
import com.bellatia.psp.StudentListingActivity;
import com.bellatia.psp.adapters.StudentBehaviourPSPPagedListAdapter;
import com.bellatia.psp.fragments.ProfileBottomSheetDialogFragment;
import com.bellatia.psp.viewmodals.DashBoardPSPActivityViewModal;
import com.bellatia.standin.StandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;

public class DashboardTest extends PortalTest {

    /**
     * Job 2: the dashboard shows the server's totals and the student's history by day, a page at a
     * time as the list is scrolled; pull-to-refresh shows a behaviour logged meanwhile; a student
     * without history gets "No data available".
     */
    @Test
    public void totalsHistoryPagingRefreshAndEmptyHistory() throws Exception {
        // The server restarts with a page size of 2, so the first student's four days take two
        // pages; removing every log of student 1007 leaves that student without history.
        restartServer(seed -> {
            seed.addProperty("behaviorPageSize", 2);
            JsonArray logs = new JsonArray();
            for (var l : seed.getAsJsonArray("behaviorLogs")) {
                if (!l.getAsJsonObject().get("studentId").getAsString().equals("1007")) logs.add(l);
            }
            seed.add("behaviorLogs", logs);
        });
        var list = parentStudentList();
        clickRow(rows(list, R.id.studentListingRecyclerView, 2), 0);
        DashBoardPSPActivity dash = follow(list, DashBoardPSPActivity.class);
        View header = dash.findViewById(R.id.dashBoardFragmentPSP);
        RecyclerView history = dash.findViewById(R.id.studentBehaviourRecyclerView);
        StudentBehaviourPSPPagedListAdapter days = (StudentBehaviourPSPPagedListAdapter) history.getAdapter();

        // The first page holds at least the two days of one page.
        waitUntil("the first page", () -> days.getItemCount() >= 2);
        JsonObject totals = serverStudent("Mia Rivera").getAsJsonObject("metricTotals");
        assertEquals("Mia Rivera", text(header, R.id.studentNameTextView));
        assertEquals(totals.get("today").getAsString(), text(header, R.id.todayBehaviorPage));
        assertEquals(totals.get("week").getAsString(), text(header, R.id.thisweek));
        assertEquals(totals.get("year").getAsString(), text(header, R.id.thisyear));
        assertEquals(totals.get("culturalBalance").getAsString(), text(header, R.id.bankBalance));
        // Each poll scrolls to the end, which makes the paged list ask for the next page; 4 items
        // means both pages arrived.
        waitUntil("the second page on scrolling", () -> {
            scrollToEnd(history);
            return days.getItemCount() == 4;
        });
        LocalDate today = LocalDate.now();
        // Days run newest first: today, then 2, 12 and 40 days back.
        String[] expected = {today.toString(), today.minusDays(2).toString(), today.minusDays(12).toString(),
                today.minusDays(40).toString()};
        for (int i = 0; i < 4; i++) assertEquals(expected[i], days.getCurrentList().get(i).getDate());
        // Today holds one behaviour before the teacher logs another.
        assertEquals(1, days.getCurrentList().get(0).getBheaviorList().size());

        // A teacher logs a behaviour for student 1001, so after the refresh today's day holds 2.
        teacherLogs("111", "1001");
        SwipeRefreshLayout swipe = dash.findViewById(R.id.swipeTorefreshLayout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitUntil("today's two behaviours after the refresh", () -> {
            // The adapter and its list are read again on every poll, since the refresh may replace
            // them.
            var shown = ((StudentBehaviourPSPPagedListAdapter) history.getAdapter()).getCurrentList();
            return shown != null && !shown.isEmpty() && shown.get(0).getBheaviorList().size() == 2;
        });
        // The refresh also reloads the totals, so today's figure matches the server again.
        assertEquals(serverStudent("Mia Rivera").getAsJsonObject("metricTotals").get("today").getAsString(),
                text(header, R.id.todayBehaviorPage));

        // After a refresh the history starts from its first page, so scrolling must load the
        // second again.
        waitUntil("all pages again", () -> {
            scrollToEnd(history);
            return history.getAdapter().getItemCount() == 4;
        });

        // Row 1 of the drawer is the student whose logs were removed, so its history comes back
        // empty.
        clickRow(rows(dash, R.id.studentListingLeftDrawerPSP, 2), 1);
        assertEquals("No data available", dialogMessage());
        assertEquals("Leo Rivera", text(header, R.id.studentNameTextView));
    }

    /** Pulls the list down, as a user does: the indicator spins and the screen's listener runs. */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /**
     * The dashboard's edges: before the student has arrived, a page without its list of days shows
     * "No data available" and a pull only stops the indicator; the profile sheet opened through the
     * view model closes through it; a refresh that fails once the history shows stops the
     * indicator.
     */
    @Test
    public void earlyPullPageWithoutDaysProfileSheetAndFailedRefresh() throws Exception {
        StudentListingActivity list = parentStudentList();
        clickRow(rows(list, R.id.studentListingRecyclerView, 2), 0);
        Intent intent = nextStarted(list);
        DashBoardPSPActivity dash = Robolectric.buildActivity(DashBoardPSPActivity.class, intent)
                .create().start().postCreate(null).resume().get(); // the student is posted, not yet delivered
        SwipeRefreshLayout swipe = dash.findViewById(R.id.swipeTorefreshLayout);
        DashBoardPSPActivityViewModal model = dash.getDashBoardPSPActivityViewModal();
        // A LOADED response whose inner data is an empty object stands for a page without any list
        // of days.
        model.getRepositiorytResponseLivedata().setValue(new TaskStatus(TaskState.LOADED,
                "{\"error\":false,\"message\":\"\",\"data\":{\"currentPage\":\"1\",\"totalPages\":1,\"data\":{}}}",
                "", null, null, null));
        // Pulling before the student is known only stops the indicator and loads nothing.
        pull(swipe);
        assertFalse("the indicator stops without a student", swipe.isRefreshing());
        assertEquals("No data available", closeDialog());
        RecyclerView history = dash.findViewById(R.id.studentBehaviourRecyclerView);
        // The history still loads once the posted student is delivered.
        waitUntil("the first page", () -> history.getAdapter() != null && history.getAdapter().getItemCount() >= 1);

        // Setting the live data to true opens the profile sheet, filled with the parent's first
        // name, and false closes it.
        model.getOpenProfileBottomSheetLiveData().setValue(true);
        waitUntil("the profile sheet", () -> dash.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ProfileBottomSheetDialogFragment && f.getView() != null
                        && fieldIn(f.getView(), R.id.txt_input_layout_First_Name).equals("Pat")));
        model.getOpenProfileBottomSheetLiveData().setValue(false);
        waitUntil("the sheet to close", () -> dash.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof ProfileBottomSheetDialogFragment));

        // With the server stopped the next refresh fails.
        StandInServer.stop();
        // The toast count is taken first, so only a toast shown by this refresh counts.
        int toasts = ShadowToast.shownToastCount();
        pull(swipe);
        waitUntil("the failure toast", () -> ShadowToast.shownToastCount() > toasts);
        assertFalse("the indicator stops after the failure", swipe.isRefreshing());
    }
}
