package com.bellatia.portal;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.R;
import com.bellatia.psp.DashBoardPSPActivity;
import com.bellatia.psp.StudentListingActivity;

import org.junit.Test;

public class StudentListTest extends PortalTest {

    /** Job 1: a parent with two students picks one, lands on its dashboard, then switches from the left drawer. */
    @Test
    public void parentPicksStudentThenSwitchesFromDrawer() {
        StudentListingActivity list = parentStudentList();
        RecyclerView students = rows(list, R.id.studentListingRecyclerView, 2);
        assertEquals("Mia Rivera", text(students.getChildAt(0), R.id.studentNameTextView));
        assertEquals("Leo Rivera", text(students.getChildAt(1), R.id.studentNameTextView));
        clickRow(students, 1);
        DashBoardPSPActivity dash = follow(list, DashBoardPSPActivity.class);
        View header = dash.findViewById(R.id.dashBoardFragmentPSP);
        waitUntil("Leo's header", () -> text(header, R.id.studentNameTextView).equals("Leo Rivera"));
        RecyclerView drawer = rows(dash, R.id.studentListingLeftDrawerPSP, 2);
        clickRow(drawer, 0);
        waitUntil("Mia's header", () -> text(header, R.id.studentNameTextView).equals("Mia Rivera"));
    }
}
