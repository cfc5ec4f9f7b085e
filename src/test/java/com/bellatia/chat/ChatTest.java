package com.bellatia.chat;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitor;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.bellatia.AppTest;
import com.bellatia.R;
import com.bellatia.account.LoginActivity;
import com.bellatia.chat_sdk_21.core.ChatManager;
import com.bellatia.chat_sdk_21.core.messages.handlers.ConversationMessagesHandler;
import com.bellatia.chat_sdk_21.core.users.models.ChatUser;
import com.bellatia.dashboard.HomeActivity;
import com.bellatia.dashboard.Session;
import com.bellatia.dashboard.school.Group;
import com.bellatia.hint.HintActivity;
import com.bellatia.splash.SplashActivity;
import com.bellatia.util.NavigationUtil;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the chat job tests: each test starts with no chat running, nobody signed in to Firebase
 * and an empty database (the stand-in's tree and the chat core are process-wide), and reads the
 * database and the chat's screens through the helpers below.
 */
public abstract class ChatTest extends AppTest {

    /**
     * The chat uids the tests build database paths from; they must match the accounts the server
     * returns at login.
     */
    public static final String STAFF_UID = "staff-501";
    public static final String PAT_UID = "parent-7";
    public static final String SAM_UID = "parent-9";
    public static final String SAM_EMAIL = "sam.chen@example.com";


    @Before
    public void freshChat() {
        // The chat core is disposed only when it runs, so the test starts without a leftover core.
        if (ChatManager.getIsChatManagerInitialized()) ChatManager.getInstance().dispose();
        FirebaseAuth.getInstance().signOut();
        // Setting the root to null empties the whole tree; idling applies that before the test
        // writes or reads anything.
        FirebaseDatabase.getInstance().getReference().setValue(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Screens are closed at the end, as leaving the app would: the chat core and the database
     * outlive a test, and a screen left open would keep listening to them in the next one.
     */
    @After
    public void closeScreens() {
        ActivityLifecycleMonitor monitor = ActivityLifecycleMonitorRegistry.getInstance();
        // Activities are walked stage by stage, and each list is copied, because destroying an
        // activity changes the monitor's lists during the loop.
        for (Stage stage : new Stage[]{Stage.RESUMED, Stage.PAUSED, Stage.STARTED, Stage.STOPPED, Stage.CREATED}) {
            for (Activity activity : new ArrayList<>(monitor.getActivitiesInStage(stage))) {
                // A resumed activity is paused first, since the lifecycle does not destroy a
                // resumed screen directly.
                if (stage == Stage.RESUMED) InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
                InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The value below apps/&lt;appId&gt;/ at the path, as the app's database holds it. */
    public static Object db(String path) {
        Object[] value = new Object[1];
        boolean[] read = new boolean[1];
        // A single read of the current value. A cancelled read never sets the flag, so the wait
        // below cannot end through it.
        ChatManager.getAppReference(ChatManager.Configuration.appId).child(path)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // The flag tells a read that found nothing (value null) apart from a read
                        // that has not arrived yet.
                        value[0] = snapshot.getValue();
                        read[0] = true;
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        waitUntil("a database read of " + path, () -> read[0]);
        return value[0];
    }

    /** Writes below apps/&lt;appId&gt;/, as another device or the chat backend would. */
    public static void dbSet(String path, Object value) {
        ChatManager.getAppReference(ChatManager.Configuration.appId).child(path).setValue(value);
        // Idling delivers the write to local listeners before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the chat runs for the user with that uid. */
    public static void waitForChatOf(String uid) {
        // Both checks are needed: a core may already run for another user, for example after a
        // second sign-in on this device.
        waitUntil("chat started for " + uid, () -> ChatManager.getIsChatManagerInitialized()
                && uid.equals(ChatManager.getInstance().getLoggedUser().getId()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The recycler view's row at the position, laid out. */
    public static View row(RecyclerView list, int position) {
        // An exact 1080 x 1920 measure and layout makes RecyclerView bind its holders; rows that
        // do not fit on that screen have no holder, and the assert fails for them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** A finger tap on the view. */
    public static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // Down at (10, 10) and up 50 ms later at the same point: a short tap that is neither a
        // drag nor a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A quick swipe to the left across the view. */
    public static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        // Moves go to x = 500, 400, 300, 200, 100 at 10 ms steps, then up at x = 50 after 60 ms:
        // about 550 px leftward in 60 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 20, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 600 - i * 100, 20, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, 20, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Another user's device sends a text: the chat core writes it into both users' data, while
     * the chat running here (if any) stays as it is.
     */
    public static void send(ChatUser from, ChatUser to, String text) {
        boolean running = ChatManager.getIsChatManagerInitialized();
        // A core is started as the sender only when none runs, and disposed again after, so the
        // process is left as it was found.
        if (!running) ChatManager.start(Session.getInstance(), null, from);
        new ConversationMessagesHandler(ChatManager.Configuration.appId, from, to).sendTextMessage(text, null);
        shadowOf(Looper.getMainLooper()).idle();
        if (!running) ChatManager.getInstance().dispose();
    }

    public static ChatUser staff() {
        return new ChatUser(STAFF_UID, "Maya Okafor");
    }

    public static ChatUser pat() {
        return new ChatUser(PAT_UID, "Pat Rivera");
    }

    public static ChatUser sam() {
        return new ChatUser(SAM_UID, "Sam Chen");
    }

    /** The app starts again in a new process with the stored session: Session, then the launcher. */
    public static Activity restartApp() {
        // A new process has no running core and no Firebase sign-in, so both are cleared; the
        // stored preferences stay, and the chat SDK is initialized again as at start-up.
        ChatManager.getInstance().dispose();
        FirebaseAuth.getInstance().signOut();
        Session.getInstance().initChatSDK();
        return open(new Intent(Session.getInstance(), SplashActivity.class));
    }

    /** The shown names of the conversation list's rows. */
    public static List<String> conversationNames(Activity chat) {
        RecyclerView list = chat.findViewById(R.id.conversations_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // row() lays the list out again for each row, so only rows that fit on the 1920 px
            // screen can be read.
            names.add(((TextView) row(list, i).findViewById(R.id.conversation_display_name)).getText().toString());
        }
        return names;
    }

    /** The texts of the message list's rows, oldest first. */
    public static List<String> messageTexts(Activity messages) {
        RecyclerView list = messages.findViewById(R.id.message_activity_recycler_view);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(R.id.message)).getText().toString());
        }
        return texts;
    }

    /** Signs in as the staff member through the screens, passing the hint, and returns the dashboard. */
    public static HomeActivity staffDashboard() {
        LoginActivity login = signIn(R.id.rb_teacher, STAFF_EMAIL, STAFF_PASSWORD);
        HintActivity hint = follow(login, HintActivity.class);
        click(hint, R.id.btn_launch_dashboard);
        HomeActivity home = follow(hint, HomeActivity.class);
        waitForChatOf(STAFF_UID);
        return home;
    }

    /** A student tile opens that student's add-behaviour screen, its chat icon shown; returns the screen it starts. */
    public static Intent studentScreen(HomeActivity home, String id, String name, String firstName) {
        NavigationUtil.Companion.openAddBehaviorActivity(home, id, name, firstName, false, null, true);
        return nextStarted(home);
    }

    /** Homeroom 6A's group tile opens the group's add-behaviour screen, its chat icon shown; returns the screen it starts. */
    public static Intent groupScreen(HomeActivity home) {
        Group group = new Group();
        group.setId("201");
        // The group's ids are passed as one comma-joined string, and the Group object carries id
        // 201.
        NavigationUtil.Companion.openAddBehaviorActivity(home, "1001,1002,1003", "Homeroom 6A", "", true, group, true);
        return nextStarted(home);
    }
}
