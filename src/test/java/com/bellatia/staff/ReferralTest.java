/*
 * Robolectric tests of adding a referral from Leo Rivera's profile. They cover choosing a negative
 * log, the date and time pickers, the leave prompt, the location and note checks, and what the
 * server stores. The form is the ReferralFragment in the profile's fragmentContainer, prefilled
 * from the chosen log. Each picker is reached as the latest dialog ShadowDialog has shown. The
 * second test reseeds the server so the submission fails, and checks that the error keeps the
 * profile open. pick and text are package-visible helpers for reading and setting form fields.
 */
package com.bellatia.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.R;
import com.bellatia.addreferral.ReferralFragment;
import com.bellatia.dashboard.HomeActivity;
import com.bellatia.profile.ProfileActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

public class ReferralTest extends StaffTest {

    @Test
    public void referralForANegativeLogIsSentWithDateLocationCategoryAndNote() {
        HomeActivity home = staffHome();
        Intent start = leoRiverasProfile(home);
        ProfileActivity profile = launch(start);
        TextView add = profile.findViewById(R.id.showAddReferral);
        // The test polls until the Add Referrals button becomes visible.
        waitUntil("the referral button", () -> add.getVisibility() == android.view.View.VISIBLE);
        assertEquals("Add Referrals", add.getText().toString());
        add.performClick();
        idle();
        RecyclerView logs = profile.findViewById(R.id.negativeReferralRecyclerView);
        // Leo has exactly one negative log that can be referred.
        assertEquals(1, rows(logs).size());
        row(logs, R.id.txt_description, "Disrespect").performClick();
        idle();
        assertTrue(profile.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof ReferralFragment);
        // The form is prefilled from that log: the incident, the note and the student.
        assertEquals("Disrespect", text(profile, R.id.incidentEditText));
        assertEquals("Talked back.", text(profile, R.id.noteEditText));
        assertEquals("Leo Rivera", text(profile, R.id.studentNameEditText));

        // today: a time later than now is held at now
        click(profile, R.id.datePickerImageView);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting the date opens the time picker, which is now the latest dialog.
        TimePickerDialog late = (TimePickerDialog) ShadowDialog.getLatestDialog();
        late.updateTime(23, 59);
        // The time the dialog holds is read from its mTimePicker field by reflection.
        android.widget.TimePicker held = org.robolectric.util.ReflectionHelpers.getField(late, "mTimePicker");
        // With today's date chosen, 23:59 is held back to no later than the current time.
        assertFalse(java.time.LocalTime.of(held.getHour(), held.getMinute()).isAfter(java.time.LocalTime.now()));
        late.dismiss();

        // date and time: yesterday at 10:15
        LocalDate day = LocalDate.now().minusDays(1);
        click(profile, R.id.datePickerImageView);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, hence getMonthValue() - 1.
        date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 15);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The date field ends with the chosen time in 12-hour form.
        assertTrue(text(profile, R.id.dateEditText), text(profile, R.id.dateEditText).endsWith("10:15 AM"));

        // leaving now asks first; Cancel keeps the form
        profile.onBackPressed();
        // Pressing back with an unsent form shows the you_dont_submit_referral prompt, and its
        // negative button keeps the form open.
        assertEquals(profile.getString(R.string.you_dont_submit_referral), dialogMessage());
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(profile.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof ReferralFragment);

        // no location chosen, then a note over 2000 characters: both refused
        click(profile, R.id.addReferralButton);
        // Submitting with no location chosen is refused with the please_select_location_msg
        // dialog.
        assertEquals(profile.getString(R.string.please_select_location_msg), dialogMessage());
        dialog().dismiss();
        // These are spinner positions. The server records location 4 as Gym, as asserted below.
        pick(profile.findViewById(R.id.locationSpinner), 4);
        pick(profile.findViewById(R.id.categorySpinner), 2);
        // A 2001-character note drives the counter to -1, the room left under the 2000 limit.
        type(profile, R.id.noteEditText, "x".repeat(2001));
        assertEquals("-1", text(profile, R.id.textCounter));
        click(profile, R.id.addReferralButton);
        assertEquals(profile.getString(R.string.note_length_can_not_exceed_msg), dialogMessage());
        dialog().dismiss();
        type(profile, R.id.noteEditText, "Pushed a classmate at recess.");
        click(profile, R.id.addReferralButton);
        returnResult(home, profile, start);

        JsonObject referral = BehaviourTest.latestLog(serverStudent("1007"), "132");
        assertEquals("Pushed a classmate at recess.", referral.get("comments").getAsString());
        assertEquals("Gym", referral.get("location").getAsString());
        // assignedOn joins the ISO date of day with the time in 24-hour form, 10:15:00.
        assertEquals(day + " 10:15:00", referral.get("assignedOn").getAsString());
        assertEquals("Disrespect", referral.get("incidentType").getAsString());
        // After the referral, student 1007's total on the server is 17.
        assertEquals(17, serverTotal("1007"));
        // The dashboard's undo bar names the referral with its incident, and the student.
        waitUntil("undo bar", () -> "Referral (Disrespect)".equals(text(home, R.id.behaviour_description)));
        assertEquals("Leo Rivera", text(home, R.id.student_description));
    }

    @Test
    public void referralTheServerFailsOnIsReportedOnTheBoldForm() throws Exception {
        // the referral category's consequence is missing on the server, which answers 500
        restartServer(seed -> seed.getAsJsonArray("schools").get(0).getAsJsonObject().getAsJsonArray("referral").get(0)
                .getAsJsonObject().getAsJsonArray("behaviors").get(1).getAsJsonObject().addProperty("consequenceId", "999"));
        HomeActivity home = staffHome();
        ProfileActivity profile = launch(leoRiverasProfile(home));
        TextView add = profile.findViewById(R.id.showAddReferral);
        waitUntil("the referral button", () -> add.getVisibility() == android.view.View.VISIBLE);
        add.performClick();
        idle();
        row(profile.findViewById(R.id.negativeReferralRecyclerView), R.id.txt_description, "Disrespect").performClick();
        idle();
        TextView button = profile.findViewById(R.id.addReferralButton);
        // The submit button's text is set in bold on this form.
        assertEquals(android.graphics.Typeface.BOLD, button.getTypeface().getStyle());
        pick(profile.findViewById(R.id.locationSpinner), 4);
        pick(profile.findViewById(R.id.categorySpinner), 2);
        click(profile, R.id.addReferralButton);
        // The failed submission shows the generic error dialog, and the profile stays open.
        assertEquals("We encountered an error. Please try again later.", dialogMessage());
        assertFalse(profile.isFinishing());
    }

    /** Chooses an entry of a spinner; the spinner tells its listener on its next layout. */
    static void pick(Spinner spinner, int position) {
        // The selection is made without animation. The exact 800 by 100 measure and layout give
        // the spinner the layout it needs, and idle lets the form react before the next step.
        spinner.setSelection(position, false);
        spinner.measure(android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(100, android.view.View.MeasureSpec.EXACTLY));
        spinner.layout(0, 0, 800, 100);
        idle();
    }

    static String text(android.app.Activity a, int id) {
        // The cast is unchecked, so id must name a TextView in a.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
