/*
 * Room access code for the cached student-list row. insert writes or replaces it,
 * deleteAllStudentListingData empties the table, and getCurrentSelection counts the rows flagged
 * as selected. getStudentListResponse exposes the id-1 row as LiveData that queries again whenever
 * the table changes. Writes run synchronously inside a transaction on the caller's thread, while
 * the LiveData query runs on Room's query executor.
 */
package com.bellatia.psp.roomdb;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Set;

/**
 * Room data-access object for the StudentListApiResponseEntity table, which caches the raw
 * student list response of a parent or student login in a single row (id 1).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class StudentPSPDao_Impl implements StudentPSPDao {
  private final RoomDatabase __db;

  // Built once with its insert SQL and reused by every insert call.
  private final EntityInsertionAdapter<StudentListApiResponseEntity> __insertionAdapterOfStudentListApiResponseEntity;

  // acquire hands out one compiled DELETE, and release returns it to be reused by the next call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllStudentListingData;

  public StudentPSPDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStudentListApiResponseEntity = new EntityInsertionAdapter<StudentListApiResponseEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) lets an id of 0 take a new rowid; the callers store the list under id 1,
        // so each insert replaces that one row.
        return "INSERT OR REPLACE INTO `StudentListApiResponseEntity`(`id`,`response_string`,`currentSelectedRowNumber`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StudentListApiResponseEntity value) {
        // For example, getID() 1 binds 1, so INSERT OR REPLACE removes the old id-1 row and writes
        // this one in its place.
        stmt.bindLong(1, value.getID());
        // bindString does not accept null, so a missing response is bound explicitly as SQL NULL.
        if (value.getStudentResponse() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStudentResponse());
        }
        stmt.bindLong(3, value.getCurrentSelected());
      }
    };
    this.__preparedStmtOfDeleteAllStudentListingData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM StudentListApiResponseEntity";
        return _query;
      }
    };
  }

  @Override
  public void insert(StudentListApiResponseEntity studentListApiResponseEntity) {
    // Inside a transaction, the invalidation tracker notifies getStudentListResponse observers
    // only after the write commits.
    __db.beginTransaction();
    try {
      __insertionAdapterOfStudentListApiResponseEntity.insert(studentListApiResponseEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllStudentListingData() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllStudentListingData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally, after the transaction ends, so the statement goes back for reuse even
      // when the delete throws.
      __preparedStmtOfDeleteAllStudentListingData.release(_stmt);
    }
  }

  @Override
  public int getCurrentSelection() {
    // Counts the rows whose currentSelectedRowNumber is 1. A single stored row flagged 1 gives 1;
    // a row flagged 0, or an empty table, gives 0.
    final String _sql = "SELECT count(*) from StudentListApiResponseEntity where currentSelectedRowNumber = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor and the pooled query are both freed, even when reading fails.
      _statement.release();
    }
  }

  @Override
  public LiveData<StudentListApiResponseEntity> getStudentListResponse() {
    // Acquired once per call and reused by every recompute of the returned LiveData.
    final String _sql = "SELECT * from StudentListApiResponseEntity where id = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<StudentListApiResponseEntity>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected StudentListApiResponseEntity compute() {
        // Registered on the first compute; every later write to the table recomputes the row.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("StudentListApiResponseEntity") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          // The tracker holds the observer weakly; the _observer field keeps it alive for as long
          // as this LiveData lives.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // A missing column throws IllegalArgumentException instead of reading from a wrong
          // index.
          final int _cursorIndexOfID = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfStudentResponse = _cursor.getColumnIndexOrThrow("response_string");
          final int _cursorIndexOfCurrentSelected = _cursor.getColumnIndexOrThrow("currentSelectedRowNumber");
          final StudentListApiResponseEntity _result;
          // Emits null while no list is stored.
          if(_cursor.moveToFirst()) {
            final int _tmpID;
            _tmpID = _cursor.getInt(_cursorIndexOfID);
            final String _tmpStudentResponse;
            _tmpStudentResponse = _cursor.getString(_cursorIndexOfStudentResponse);
            final int _tmpCurrentSelected;
            _tmpCurrentSelected = _cursor.getInt(_cursorIndexOfCurrentSelected);
            _result = new StudentListApiResponseEntity(_tmpID,_tmpStudentResponse,_tmpCurrentSelected);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The shared statement is released only when this LiveData object is finalized, not after
      // each compute.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
