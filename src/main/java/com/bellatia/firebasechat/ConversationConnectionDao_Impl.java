/*
 * Reads and writes the chat-connection switch kept in the ConversationConnectionEntity table. Each
 * write runs in its own transaction: saveData inserts or replaces an entity, updateStatus sets
 * isEnabled across the table, and deleteData empties it. getData returns LiveData that reads row 1
 * on the query executor. It reads the row again whenever Room's invalidation tracker reports a
 * change to the table, so each of the three writes reaches its observers. The two update
 * statements are built once and shared through acquire and release.
 */
package com.bellatia.firebasechat;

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
 * Room data-access object for the ConversationConnectionEntity table, whose row 1 says whether
 * the chat connection is enabled.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ConversationConnectionDao_Impl implements ConversationConnectionDao {
  private final RoomDatabase __db;

  // Stores isEnabled as the integer 1 or 0, and getData reads it back the same way.
  private final EntityInsertionAdapter<ConversationConnectionEntity> __insertionAdapterOfConversationConnectionEntity;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

  private final SharedSQLiteStatement __preparedStmtOfDeleteData;

  public ConversationConnectionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConversationConnectionEntity = new EntityInsertionAdapter<ConversationConnectionEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new id; any other id
        // replaces the row with that id.
        return "INSERT OR REPLACE INTO `ConversationConnectionEntity`(`id`,`isEnabled`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConversationConnectionEntity value) {
        // Entity(1, true) binds 1 and 1 and replaces row 1, which is the row getData reads.
        stmt.bindLong(1, value.getId());
        final int _tmp;
        _tmp = value.isEnabled() ? 1 : 0;
        stmt.bindLong(2, _tmp);
      }
    };
    this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it sets isEnabled on every row, not only on row 1.
        final String _query = "UPDATE ConversationConnectionEntity SET isEnabled = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ConversationConnectionEntity";
        return _query;
      }
    };
  }

  @Override
  public void saveData(ConversationConnectionEntity conversationConnectionEntity) {
    // endTransaction in the finally block rolls the insert back unless setTransactionSuccessful
    // was reached.
    __db.beginTransaction();
    try {
      __insertionAdapterOfConversationConnectionEntity.insert(conversationConnectionEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateStatus(boolean isEnabledValue) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
    __db.beginTransaction();
    try {
      final int _tmp;
      _tmp = isEnabledValue ? 1 : 0;
      _stmt.bindLong(1, _tmp);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement goes back to the shared pool after the transaction ends, even when the
      // update throws.
      __preparedStmtOfUpdateStatus.release(_stmt);
    }
  }

  @Override
  public void deleteData() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteData.release(_stmt);
    }
  }

  @Override
  public LiveData<ConversationConnectionEntity> getData() {
    final String _sql = "SELECT * FROM ConversationConnectionEntity WHERE id = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Computes on the database's query executor, first when the LiveData becomes active and again
    // after each invalidation.
    return new ComputableLiveData<ConversationConnectionEntity>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected ConversationConnectionEntity compute() {
        // The observer is made on the first compute only and is registered weakly, so the tracker
        // does not keep this LiveData alive.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ConversationConnectionEntity") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Marks the value stale so that compute runs again and re-reads row 1.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfIsEnabled = _cursor.getColumnIndexOrThrow("isEnabled");
          final ConversationConnectionEntity _result;
          // Emits null while row 1 does not exist.
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final boolean _tmpIsEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsEnabled);
            // Any nonzero stored value counts as enabled.
            _tmpIsEnabled = _tmp != 0;
            _result = new ConversationConnectionEntity(_tmpId,_tmpIsEnabled);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query statement is shared by every compute, so it is released only when this object
        // is collected.
        _statement.release();
      }
    }.getLiveData();
  }
}
