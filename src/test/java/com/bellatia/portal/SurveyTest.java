/*
 * Follows a student's survey from the dashboard opening it, through postponing it with Later and
 * the reminder alarm that leaves, to answering every question and submitting. The alarm is read
 * from Robolectric's shadow alarm manager, and its PendingIntent is fired by hand once with the
 * process lifecycle in the foreground and once in the background. Questions on screen are compared
 * with what the server returns for a fresh student token. After submit, the server's refusal to
 * ask again and the removed alarm show that the answers were kept.
 */
package com.bellatia.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.R;
import com.bellatia.psp.DashBoardPSPActivity;
import com.bellatia.psp.survey.StudentSurveyActivity;
import com.bellatia.splash.SplashActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

public class SurveyTest extends PortalTest {

    /**
     * Job 4: the dashboard of a student whose survey has started opens the survey; Later closes it
     * and leaves a daily reminder that notifies only while the app is in the background; the
     * questions come from the server, Submit waits for every answer, the server keeps them and
     * the app thanks and drops the reminder.
     */
    @Test
    public void studentSurveyLaterReminderAndSubmit() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DashBoardPSPActivity dash = studentDashboard();
        // No click is needed here: opening the dashboard for this student is enough for it to
        // start the survey.
        Intent surveyIntent = nextStarted(dash);
        assertEquals(StudentSurveyActivity.class.getName(), surveyIntent.getComponent().getClassName());

        // The same intent is opened twice, first to dismiss the survey with Later and then to
        // answer it.
        StudentSurveyActivity later = open(surveyIntent);
        rows(later, R.id.studentSurveyRecyclerView, 4);
        click(later, R.id.buttonLatter);
        assertTrue(later.isFinishing());

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm reminder = alarms.getNextScheduledAlarm();
        // The trigger time is read in UTC, so the checks expect today's date at 12:58 UTC with a
        // repeat interval of one day.
        ZonedDateTime at = Instant.ofEpochMilli(reminder.getTriggerAtMs()).atZone(ZoneOffset.UTC);
        assertEquals(LocalDate.now(ZoneOffset.UTC), at.toLocalDate());
        assertEquals(12, at.getHour());
        assertEquals(58, at.getMinute());
        assertEquals(AlarmManager.INTERVAL_DAY, reminder.getIntervalMs());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Sending the PendingIntent does what the alarm would; idling the main looper lets that
        // work finish, and with the process still in the foreground no notification is posted.
        reminder.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // Once the process lifecycle is stopped, the same alarm must post a notification whose tap
        // opens the splash screen.
        appToBackground();
        reminder.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Please submit your survey", shadowOf(posted).getContentText());
        assertEquals(SplashActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        // The foreground is restored so the remaining steps run with the app open.
        appToForeground();

        StudentSurveyActivity survey = open(surveyIntent);
        RecyclerView questions = rows(survey, R.id.studentSurveyRecyclerView, 4);
        // The server's question list is fetched so each row's text can be compared with the
        // question at the same index.
        JsonArray asked = call("POST", "/familyportal/Survey-questions", "session_token",
                portalToken(STUDENT_EMAIL, STUDENT_PASSWORD, "Student")).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonArray("data");
        Button submit = survey.findViewById(R.id.buttonSubmit);
        int[] answers = {R.id.rb_strongly_disagree, R.id.rb_disagree, R.id.rb_agree, R.id.rb_strongly_agree};
        // Submit is checked before each answer, so it must stay disabled until the fourth of the
        // four answers; each row uses a different answer button.
        for (int i = 0; i < 4; i++) {
            View row = questions.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(asked.get(i).getAsJsonObject().get("question").getAsString(), text(row, R.id.questionTextView));
            assertFalse(submit.isEnabled());
            row.findViewById(answers[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(submit.isEnabled());
        submit.performClick();
        waitUntil("the survey to close", survey::isFinishing);
        assertEquals("Thank you for completing the survey.", ShadowToast.getTextOfLatestToast());
        // Asking for the questions again now returns this message instead, which shows the server
        // stored the answers.
        assertEquals("You have already completed this survey.", call("POST", "/familyportal/Survey-questions",
                "session_token", portalToken(STUDENT_EMAIL, STUDENT_PASSWORD, "Student")).getAsJsonObject().get("message").getAsString());
        // No alarm left scheduled means the daily reminder was cancelled on submit.
        assertNull(alarms.getNextScheduledAlarm());
    }
}
