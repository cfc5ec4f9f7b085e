/*
 * Maps the Userlist table for the chat screens through Room. An insertion adapter and three shared
 * statements, all built once in the constructor, do the writes, and each query method acquires its
 * own statement. Each write runs in a transaction and releases its statement in finally. Reads go
 * through one row converter that turns a cursor row into a Userlist, passing the student list
 * through RoomDataTypeConvertor in both directions. The paged source and the selection count both
 * watch the Userlist table, so any write here makes them reload.
 */
package com.bellatia.chat_sdk_21.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bellatia.addbehaviour.StudentList;
import com.bellatia.addbehaviour.Userlist;
import com.bellatia.psp.roomdb.RoomDataTypeConvertor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Room data-access object for the Userlist table: the parents a teacher can chat with, and which
 * of them are selected for a group message. The students of each parent are stored as one JSON
 * string column.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ParentUserListForChatDao_Impl implements ParentUserListForChatDao {
  // Every statement, transaction and query here runs on this database; its invalidation tracker
  // feeds the paged source and the live count.
  private final RoomDatabase __db;

  private final RoomDataTypeConvertor roomDataTypeConvertor = new RoomDataTypeConvertor();

  // Writes the thirteen columns in the order listed in its INSERT; the bind indexes below must
  // follow that order.
  private final EntityInsertionAdapter<Userlist> __insertionAdapterOfUserlist;

  // Each shared statement is compiled from createQuery and reused; callers acquire it, run it and
  // release it in finally so that the next call can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteParentTableData;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSelection;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSelectionForAll;

  public ParentUserListForChatDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserlist = new EntityInsertionAdapter<Userlist>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites a parent with the same userId, selection flag included.
        return "INSERT OR REPLACE INTO `Userlist`(`userId`,`studentId`,`installationId`,`role`,`email`,`name`,`firstName`,`lastName`,`uid`,`contactExists`,`phone_no`,`studentList`,`isSelected`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Userlist value) {
        // Each nullable string is bound as NULL when absent; positions 1 to 13 match the column
        // list of the INSERT.
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        if (value.getStudentId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStudentId());
        }
        if (value.getInstallationId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getInstallationId());
        }
        if (value.getRole() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRole());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEmail());
        }
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLastName());
        }
        if (value.getUid() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUid());
        }
        // contactExists is a nullable Boolean: NULL, 1 or 0.
        final Integer _tmp;
        _tmp = value.getContactExists() == null ? null : (value.getContactExists() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp);
        }
        if (value.getPhone_no() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPhone_no());
        }
        final String _tmp_1;
        // The student list goes through the converter; if the converter returns null, the column
        // holds NULL.
        _tmp_1 = roomDataTypeConvertor.convertStudentListToStringFor(value.getStudentList());
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_1);
        }
        final int _tmp_2;
        // isSelected is a primitive boolean, so the column always gets 0 or 1 and never NULL; the
        // selection queries test for 1.
        _tmp_2 = value.isSelected() ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
      }
    };
    this.__preparedStmtOfDeleteParentTableData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Userlist";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSelection = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Userlist SET isSelected = ? WHERE userId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSelectionForAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Userlist SET isSelected = ?";
        return _query;
      }
    };
  }

  // Writes the whole list in one transaction: if one row throws, endTransaction runs without
  // setTransactionSuccessful and none of the rows are kept. An empty list commits with no change.
  @Override
  public void insert(List<Userlist> userlist) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserlist.insert(userlist);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteParentTableData() {
    // Empties the table without dropping it; the paged source and the selection count then reload
    // with no rows.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteParentTableData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteParentTableData.release(_stmt);
    }
  }

  // Sets the flag on rows whose userId equals the argument. An unknown userId updates nothing and
  // raises no error, and a null one binds NULL, which userId = NULL never matches in SQL.
  @Override
  public void updateSelection(boolean isSelectedValue, String userId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSelection.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp;
      _tmp = isSelectedValue ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      if (userId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, userId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSelection.release(_stmt);
    }
  }

  @Override
  public void updateSelectionForAll(boolean isSelectedValue) {
    // Applies one flag to every row; for example, false clears all selections at once.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSelectionForAll.acquire();
    __db.beginTransaction();
    try {
      final int _tmp;
      _tmp = isSelectedValue ? 1 : 0;
      _stmt.bindLong(1, _tmp);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSelectionForAll.release(_stmt);
    }
  }

  @Override
  public DataSource.Factory<Integer, Userlist> getParentToChatResponseDataSource() {
    // Rows come sorted by name; in SQLite, NULL names sort first in ascending order.
    final String _sql = "SELECT * FROM Userlist ORDER BY name ASC";
    // Acquired once per factory and shared by every data source it creates, since each new source
    // made after an invalidation reuses this statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, Userlist>() {
      @Override
      public LimitOffsetDataSource<Userlist> create() {
        // Invalidated by any write to Userlist, so the paged list reloads after a selection
        // change or a new insert.
        return new LimitOffsetDataSource<Userlist>(__db, _statement, false , "Userlist") {
          @Override
          protected List<Userlist> convertRows(Cursor cursor) {
            // Converts only the rows of the current page window that LimitOffsetDataSource
            // queried.
            final List<Userlist> _res = new ArrayList<Userlist>(cursor.getCount());
            while(cursor.moveToNext()) {
              _res.add(__entityCursorConverter_comBellatiaAddbehaviourUserlist(cursor));
            }
            return _res;
          }
        };
      }
    };
  }

  @Override
  public List<Userlist> getAllParentList() {
    final String _sql = "SELECT * FROM Userlist ORDER BY name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs synchronously on the caller's thread and reads every row at once; the cursor and
    // statement are released in finally even if conversion throws.
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<Userlist> _result = new ArrayList<Userlist>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comBellatiaAddbehaviourUserlist(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Userlist> getSelectedUserData() {
    // Matches the 1 that the bindings write for true; there is no ORDER BY, so the rows come in no
    // set order.
    final String _sql = "SELECT * FROM Userlist WHERE isSelected = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<Userlist> _result = new ArrayList<Userlist>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comBellatiaAddbehaviourUserlist(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<Integer> watchForSelection() {
    final String _sql = "SELECT COUNT(*) FROM Userlist WHERE isSelected = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Computes the count on the query executor and posts it to the returned LiveData.
    return new ComputableLiveData<Integer>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected Integer compute() {
        // The observer is made on the first compute and held in a field, since the weak
        // registration needs this strong reference to keep it alive. Any later change to Userlist
        // calls invalidate, which recomputes the count.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("Userlist") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          // COUNT(*) yields exactly one row, so with nothing selected the value is 0, not null.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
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
        // The statement lives as long as this object, so it goes back to the pool only when the
        // object is garbage collected.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public Userlist getParent(String userId) {
    // Uses LIKE, so % and _ in userId act as wildcards, and in SQLite ASCII letters match
    // regardless of case. Only the first matching row is returned, and null when none match.
    final String _sql = "SELECT * FROM Userlist WHERE userId LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final Userlist _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comBellatiaAddbehaviourUserlist(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Builds one Userlist from the cursor's current row; columns are looked up by name.
   */
  private Userlist __entityCursorConverter_comBellatiaAddbehaviourUserlist(Cursor cursor) {
    // Column indexes are looked up again for every row.
    final int _cursorIndexOfUserId = cursor.getColumnIndexOrThrow("userId");
    final int _cursorIndexOfStudentId = cursor.getColumnIndexOrThrow("studentId");
    final int _cursorIndexOfInstallationId = cursor.getColumnIndexOrThrow("installationId");
    final int _cursorIndexOfRole = cursor.getColumnIndexOrThrow("role");
    final int _cursorIndexOfEmail = cursor.getColumnIndexOrThrow("email");
    final int _cursorIndexOfName = cursor.getColumnIndexOrThrow("name");
    final int _cursorIndexOfFirstName = cursor.getColumnIndexOrThrow("firstName");
    final int _cursorIndexOfLastName = cursor.getColumnIndexOrThrow("lastName");
    final int _cursorIndexOfUid = cursor.getColumnIndexOrThrow("uid");
    final int _cursorIndexOfContactExists = cursor.getColumnIndexOrThrow("contactExists");
    final int _cursorIndexOfPhoneNo = cursor.getColumnIndexOrThrow("phone_no");
    final int _cursorIndexOfStudentList = cursor.getColumnIndexOrThrow("studentList");
    final int _cursorIndexOfIsSelected = cursor.getColumnIndexOrThrow("isSelected");
    final String _tmpUserId;
    _tmpUserId = cursor.getString(_cursorIndexOfUserId);
    final String _tmpStudentId;
    _tmpStudentId = cursor.getString(_cursorIndexOfStudentId);
    final String _tmpInstallationId;
    _tmpInstallationId = cursor.getString(_cursorIndexOfInstallationId);
    final String _tmpRole;
    _tmpRole = cursor.getString(_cursorIndexOfRole);
    final String _tmpEmail;
    _tmpEmail = cursor.getString(_cursorIndexOfEmail);
    final String _tmpName;
    _tmpName = cursor.getString(_cursorIndexOfName);
    final String _tmpFirstName;
    _tmpFirstName = cursor.getString(_cursorIndexOfFirstName);
    final String _tmpLastName;
    _tmpLastName = cursor.getString(_cursorIndexOfLastName);
    final String _tmpUid;
    _tmpUid = cursor.getString(_cursorIndexOfUid);
    final Boolean _tmpContactExists;
    // contactExists keeps three states: NULL becomes null, and otherwise any nonzero value is
    // true.
    if (cursor.isNull(_cursorIndexOfContactExists)) {
      _tmpContactExists = null;
    } else {
      _tmpContactExists = cursor.getInt(_cursorIndexOfContactExists) != 0;
    }
    final String _tmpPhone_no;
    _tmpPhone_no = cursor.getString(_cursorIndexOfPhoneNo);
    final List<StudentList> _tmpStudentList;
    final String _tmp;
    _tmp = cursor.getString(_cursorIndexOfStudentList);
    // The stored string goes back through the converter to rebuild the student list.
    _tmpStudentList = roomDataTypeConvertor.convertStringToStudentList(_tmp);
    final boolean _tmpIsSelected;
    final int _tmp_1;
    _tmp_1 = cursor.getInt(_cursorIndexOfIsSelected);
    // Any nonzero isSelected reads as selected; for example, 1 gives true and 0 gives false.
    _tmpIsSelected = _tmp_1 != 0;
    // The argument order follows the Userlist constructor's parameters and must stay aligned with
    // them.
    return new Userlist(_tmpUserId,_tmpStudentId,_tmpInstallationId,_tmpRole,_tmpEmail,_tmpName,_tmpFirstName,_tmpLastName,_tmpUid,_tmpContactExists,_tmpPhone_no,_tmpStudentList,_tmpIsSelected);
  }
}
