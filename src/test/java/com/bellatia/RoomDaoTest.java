package com.bellatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.room.Room;

import com.bellatia.firebasechat.ConversationConnectionDao;
import com.bellatia.firebasechat.ConversationConnectionEntity;
import com.bellatia.psp.roomdb.KickBoardRoomDataBase;
import com.bellatia.psp.roomdb.RoomDataTypeConvertor;
import com.bellatia.psp.roomdb.StudentListApiResponseEntity;
import com.bellatia.psp.roomdb.StudentPSPDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The Room rules that the jobs rest on, through the app's own database implementation. */
@RunWith(RobolectricTestRunner.class)
public class RoomDaoTest {

    private KickBoardRoomDataBase db;

    @Before
    public void openDatabase() {
        // A fresh in-memory database for each test, so no rows carry over; main-thread queries are
        // allowed because the DAO calls run on the test's own thread.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), KickBoardRoomDataBase.class)
                .allowMainThreadQueries().build();
    }

    @After
    public void closeDatabase() {
        db.close();
    }

    /**
     * observeForever needs no lifecycle owner; idling the main looper lets the first emission
     * arrive before the list is returned.
     */
    private static <T> List<T> observe(LiveData<T> data) {
        List<T> seen = new ArrayList<>();
        data.observeForever(seen::add);
        shadowOf(Looper.getMainLooper()).idle();
        return seen;
    }

    private static <T> T last(List<T> seen) {
        // An empty list also yields null, so callers only treat null as "cleared" after earlier
        // emissions.
        return seen.isEmpty() ? null : seen.get(seen.size() - 1);
    }

    /** The list stored at each login replaces the one before, under id 1, where the list screens read it. */
    @Test
    public void studentListStoredAtLoginIsReadBackAndReplaced() {
        StudentPSPDao dao = db.getStudentListDataDao();
        List<StudentListApiResponseEntity> seen = observe(dao.getStudentListResponse());
        dao.insert(new StudentListApiResponseEntity(1, "{\"first\":1}", 0));
        // Same id 1 again: the wait below passes only if this insert replaces the first row.
        dao.insert(new StudentListApiResponseEntity(1, "{\"second\":2}", 0));
        // Room delivers changes after the write, so the test waits rather than asserting at once.
        AppTest.waitUntil("the second list", () -> last(seen) != null && last(seen).getStudentResponse().contains("second"));

        dao.deleteAllStudentListingData();
        AppTest.waitUntil("the list to be cleared", () -> last(seen) == null);
    }

    /** The broadcast screen's connection row stays one row, and its observers see each status change. */
    @Test
    public void connectionRowWrittenAndUpdatedIsSeenByObservers() {
        ConversationConnectionDao dao = db.getConversationConnectionDao();
        List<ConversationConnectionEntity> seen = observe(dao.getData());
        dao.saveData(new ConversationConnectionEntity(1, false));
        // A second save under id 1 must still leave one row.
        dao.saveData(new ConversationConnectionEntity(1, false));
        dao.updateStatus(true);
        AppTest.waitUntil("the enabled row", () -> last(seen) != null && last(seen).isEnabled());
        // The update keeps the row under id 1.
        assertEquals(1, last(seen).getId());
    }

    /** A culture metric stored as null (an empty column) reads back as a default metric. */
    @Test
    public void cultureMetricStoredAsNullReadsBack() {
        RoomDataTypeConvertor convertor = new RoomDataTypeConvertor();
        // Round trip: null to a column value and back must not give null.
        assertNotNull(convertor.convertStringToCultureMetricForTeacherRole(convertor.convertCultureMatricToStringForTeacherRole(null)));
    }
}
