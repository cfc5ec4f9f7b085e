/*
 * Robolectric tests of ProfileActivity for a student and for a group. They cover the header, the
 * pie graphs, the notifications and behaviour log, and a profile left before its data arrives.
 * Assertions read the screen through allTexts, which walks each row of the profile's RecyclerView
 * depth first and keeps the visible, non-empty texts. Positions in the list it returns therefore
 * follow the on-screen order. count walks a view tree in the same way, counting visible views of
 * one class.
 */
package com.bellatia.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellatia.R;
import com.bellatia.dashboard.HomeActivity;
import com.bellatia.dashboard.Session;
import com.bellatia.profile.PieGraph;
import com.bellatia.profile.ProfileActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ProfileTest extends StaffTest {

    @Test
    public void studentAndGroupProfilesShowHeaderGraphsNotificationsAndLog() {
        HomeActivity home = staffHome();
        ProfileActivity profile = launch(leoRiverasProfile(home));
        androidx.recyclerview.widget.RecyclerView list = profile.findViewById(R.id.recycler_view_profile);
        // The rows are read only after the list has an adapter.
        waitUntil("the profile", () -> list.getAdapter() != null);
        List<String> shown = allTexts(list);
        assertEquals("Leo's Profile", ((TextView) profile.findViewById(R.id.txt_profile_screen_title)).getText().toString());
        // The first seven texts are the header, in screen order: the name, the group, the grade,
        // then the figures shown under them.
        assertEquals(List.of("Leo Rivera", "Homeroom 7B", "7th", "20", "100%", "This week", "50%"), shown.subList(0, 7));
        assertEquals("50%", ((TextView) list.findViewById(R.id.txt_year_ratio_percent)).getText().toString());
        // Exactly three PieGraph views are visible in the list.
        assertEquals(3, count(list, PieGraph.class));
        int notes = shown.indexOf("NOTIFICATIONS");
        int log = shown.indexOf("BEHAVIORS");
        // NOTIFICATIONS must come before BEHAVIORS, with the Lunch Detention notice between them.
        // A missing header gives indexOf -1, which fails notes > 0 or log > notes.
        assertTrue(shown.toString(), notes > 0 && log > notes && shown.subList(notes, log).contains("Lunch Detention"));
        List<String> behaviours = shown.subList(log, shown.size());
        // In the behaviour log the Yesterday heading comes before its entry. The next line checks
        // that the entry exists, because an indexOf of -1 would pass this order check.
        assertTrue(behaviours.toString(), behaviours.indexOf("Yesterday") < behaviours.indexOf("Talked back."));
        assertTrue(behaviours.toString(), behaviours.contains("Talked back."));

        // The student profile is finished before the group tile on the dashboard is long-pressed.
        profile.finish();
        tile(home, "Group").performLongClick();
        ProfileActivity group = launch(nextStarted(home));
        androidx.recyclerview.widget.RecyclerView groupList = group.findViewById(R.id.recycler_view_profile);
        waitUntil("the group profile", () -> groupList.getAdapter() != null);
        List<String> groupShown = allTexts(groupList);
        assertEquals("Homeroom 7B's Profile", ((TextView) group.findViewById(R.id.txt_profile_screen_title)).getText().toString());
        assertEquals("Homeroom 7B", groupShown.get(0));
        assertTrue(groupShown.toString(), groupShown.contains("Leo Rivera - Lunch Detention"));
        // A group profile has no behaviour-log section.
        assertEquals(-1, groupShown.indexOf("BEHAVIORS"));
    }

    @Test
    public void profileLeftBeforeItLoadsDoesNotCrashAndItsRibbonsKeepTheirFullSize() {
        HomeActivity home = staffHome();
        Intent start = leoRiverasProfile(home);
        // shown and left at once, while its profile is still on the way
        org.robolectric.Robolectric.buildActivity(ProfileActivity.class, start).create().start().stop().destroy();
        // The session holds a selected student once the abandoned profile's answer arrives. Only
        // then is the profile started again.
        waitUntil("the profile answer", () -> Session.getInstance().getSelectedStudent() != null);

        ProfileActivity profile = launch(start);
        androidx.recyclerview.widget.RecyclerView list = profile.findViewById(R.id.recycler_view_profile);
        waitUntil("the profile", () -> list.getAdapter() != null);
        // The ribbon flag on the Lunch Detention row is drawn at the ribbon drawable's intrinsic
        // width, not scaled down.
        ImageView flag = row(list, R.id.txt_consequence_name, "Lunch Detention").findViewById(R.id.img_consequence_flag);
        assertEquals(profile.getDrawable(R.drawable.ic_ribbon).getIntrinsicWidth(),
                ((BitmapDrawable) flag.getDrawable()).getBitmap().getWidth());
    }

    /** Every shown non-empty text in the list's rows, in order. */
    static List<String> allTexts(ViewGroup list) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) collect(row, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden view hides its whole subtree, so nothing under it is collected.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            // Texts are trimmed, and blank ones are dropped.
            String t = ((TextView) v).getText().toString().trim();
            if (!t.isEmpty()) out.add(t);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static int count(View v, Class<?> type) {
        // Unlike collect, count still descends into hidden groups. Only the matched view itself
        // must be visible to count.
        int n = type.isInstance(v) && v.getVisibility() == View.VISIBLE ? 1 : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += count(((ViewGroup) v).getChildAt(i), type);
        }
        return n;
    }
}
