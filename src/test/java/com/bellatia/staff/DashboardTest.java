/*
 * Robolectric tests of a staff member's dashboard: the first-login hint pager, how schools are
 * stored and switched from the settings drawer, a school with an empty group list, and a server
 * error while schools load. The two switching tests first reseed the test server through
 * serveTwoSchools, so the staff member also has a school with id 102. chooseSecondSchool opens the
 * end drawer, waits for the school list, lays it out by hand and clicks its second row. The tests
 * then poll until the title or the session shows the new school, because the switch does not
 * finish at once.
 */
package com.bellatia.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.bellatia.R;
import com.bellatia.account.LoginActivity;
import com.bellatia.dashboard.HomeActivity;
import com.bellatia.hint.HintActivity;
import com.bellatia.util.DataBaseUtil;

import com.bellatia.dashboard.Session;
import com.bellatia.dashboard.dao.SchoolDao;
import com.bellatia.dashboard.school.School;
import com.bellatia.network.KickBoardRepository;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.Collections;


public class DashboardTest extends StaffTest {

    @Test
    public void firstLoginShowsThreeHintPagesThenTheDashboard() {
        LoginActivity login = signIn(R.id.rb_teacher, STAFF_EMAIL, STAFF_PASSWORD);
        HintActivity hint = follow(login, HintActivity.class);
        ViewPager pager = hint.findViewById(R.id.container);
        // The hint pager holds three pages, and the launch button is checked only at indexes 1 and
        // 2 below.
        assertEquals(3, pager.getAdapter().getCount());
        View launch = hint.findViewById(R.id.btn_launch_dashboard);
        pager.setCurrentItem(1);
        // Lets the page change settle before the radio group and the launch button are read.
        idle();
        assertEquals(R.id.radioButton2, ((RadioGroup) hint.findViewById(R.id.radiogroup)).getCheckedRadioButtonId());
        // On the middle page the launch button is still hidden. It shows only on the last page,
        // index 2.
        assertEquals(View.GONE, launch.getVisibility());
        pager.setCurrentItem(2);
        idle();
        assertEquals(View.VISIBLE, launch.getVisibility());
        click(hint, R.id.btn_launch_dashboard);
        HomeActivity home = follow(hint, HomeActivity.class);
        // After the dashboard is launched from the hints, the hint flag kept by DataBaseUtil is
        // off.
        assertFalse(DataBaseUtil.Companion.shouldShowHint(home));
        assertNotNull(home);
    }

    @Test
    public void dashboardStoresTheSchoolsOpensTheFirstAndSwitchesSchoolInSettings() throws Exception {
        serveTwoSchools(true);
        HomeActivity home = staffHome();
        // The DAO reads the app's own database, so the selected school is checked where the app
        // stores it as well as in the session.
        SchoolDao schools = new KickBoardRepository().getDBInstance().getSchoolListDataDao();
        // After sign-in the first seeded school, id 101, is the selected one.
        assertEquals("101", schools.getSelectedSchoolId());
        assertEquals("Northfield Middle School", Session.getInstance().getCurrentSchool().getName());

        chooseSecondSchool(home);
        // With withGroup true the second school has one group, so the title becoming Lab 8C shows
        // the switch has loaded it.
        waitUntil("the second school's group", () -> "Lab 8C".contentEquals(title(home)));
        assertEquals("102", schools.getSelectedSchoolId());
        assertEquals("Eastbrook Academy", Session.getInstance().getCurrentSchool().getName());
    }

    @Test
    public void switchingToASchoolWithoutGroupsEmptiesTheGroupList() throws Exception {
        serveTwoSchools(false);
        HomeActivity home = staffHome();
        chooseSecondSchool(home);
        // A school without groups gives no title to wait for, so the test polls the session's
        // current school instead.
        waitUntil("the second school", () -> "Eastbrook Academy".equals(Session.getInstance().getCurrentSchool().getName()));
        openDrawer(home, R.id.leftHeaderBtnV2, android.view.Gravity.START);
        // For a school seeded with an empty groups array, the start drawer's group list shows no
        // titles at all, not even section headers.
        assertEquals(Collections.emptyList(), texts(home.findViewById(R.id.groupRecyclerView), R.id.title));
    }

    @Test
    public void schoolsFailingOnTheServerShowAnError() throws Exception {
        // The server fails (500) on a school without its culture settings.
        restartServer(seed -> seed.getAsJsonArray("schools").get(0).getAsJsonObject().remove("cultureSettings"));
        signedInHome();
        // closeDialog returns the text of the dialog it closes, which here is the app's generic
        // error message.
        assertEquals("We encountered an error. Please try again later.", closeDialog());
    }

    /** Picks the second school in the settings drawer. */
    private static void chooseSecondSchool(HomeActivity home) {
        openDrawer(home, R.id.settingHeaderBtnV2, android.view.Gravity.END);
        RecyclerView list = home.findViewById(R.id.schoolList);
        // The list has three items for two schools: the two school rows plus one more row, which
        // SecurityTest reads as the lock-switch footer.
        waitUntil("both schools listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // The list is measured and laid out by hand so its view holders exist. Without a layout,
        // findViewHolderForAdapterPosition returns null and the click would throw.
        list.measure(0, 0);
        list.layout(0, 0, 600, 2000);
        // Position 1 is the second school, Eastbrook Academy, id 102.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
    }

    /** Restarts the server on the seed with a second school for the staff member, with or without its group. */
    private static void serveTwoSchools(boolean withGroup) throws Exception {
        restartServer(seed -> {
            // Deep-copying the first school keeps all its other settings. Only the id, name,
            // groups and smart groups are replaced.
            JsonObject second = seed.getAsJsonArray("schools").get(0).getAsJsonObject().deepCopy();
            second.addProperty("id", "102");
            second.addProperty("name", "Eastbrook Academy");
            JsonArray groups = new JsonArray();
            JsonObject lab = new JsonObject();
            lab.addProperty("id", "251");
            lab.addProperty("name", "Lab 8C");
            lab.addProperty("isActive", true);
            JsonArray grades = new JsonArray();
            grades.add("7");
            lab.add("gradeIds", grades);
            // Lab 8C is always built, but it is added only when withGroup is true. With false,
            // groups stays empty, which is what the empty-list test needs.
            if (withGroup) groups.add(lab);
            second.add("groups", groups);
            second.add("smartGroups", new JsonArray());
            seed.getAsJsonArray("schools").add(second);
            // The staff member's schoolIds also gets 102, so the new school belongs to them and is
            // listed in the drawer.
            seed.getAsJsonArray("staff").get(0).getAsJsonObject().getAsJsonArray("schoolIds").add("102");
        });
    }
}
