package com.bellatia.portal;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bellatia.R;
import com.bellatia.psp.DashBoardPSPActivity;
import com.bellatia.psp.adapters.StudentBehaviourPSPPagedListAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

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

        waitUntil("the first page", () -> days.getItemCount() >= 2);
        JsonObject totals = serverStudent("Mia Rivera").getAsJsonObject("metricTotals");
        assertEquals("Mia Rivera", text(header, R.id.studentNameTextView));
        assertEquals(totals.get("today").getAsString(), text(header, R.id.todayBehaviorPage));
        assertEquals(totals.get("week").getAsString(), text(header, R.id.thisweek));
        assertEquals(totals.get("year").getAsString(), text(header, R.id.thisyear));
        assertEquals(totals.get("culturalBalance").getAsString(), text(header, R.id.bankBalance));
        waitUntil("the second page on scrolling", () -> {
            scrollToEnd(history);
            return days.getItemCount() == 4;
        });
        LocalDate today = LocalDate.now();
        String[] expected = {today.toString(), today.minusDays(2).toString(), today.minusDays(12).toString(),
                today.minusDays(40).toString()};
        for (int i = 0; i < 4; i++) assertEquals(expected[i], days.getCurrentList().get(i).getDate());
        assertEquals(1, days.getCurrentList().get(0).getBheaviorList().size());

        teacherLogs("111", "1001");
        SwipeRefreshLayout swipe = dash.findViewById(R.id.swipeTorefreshLayout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitUntil("today's two behaviours after the refresh", () -> {
            var shown = ((StudentBehaviourPSPPagedListAdapter) history.getAdapter()).getCurrentList();
            return shown != null && !shown.isEmpty() && shown.get(0).getBheaviorList().size() == 2;
        });
        assertEquals(serverStudent("Mia Rivera").getAsJsonObject("metricTotals").get("today").getAsString(),
                text(header, R.id.todayBehaviorPage));

        waitUntil("all pages again", () -> {
            scrollToEnd(history);
            return history.getAdapter().getItemCount() == 4;
        });

        clickRow(rows(dash, R.id.studentListingLeftDrawerPSP, 2), 1);
        assertEquals("No data available", dialogMessage());
        assertEquals("Leo Rivera", text(header, R.id.studentNameTextView));
    }
}
