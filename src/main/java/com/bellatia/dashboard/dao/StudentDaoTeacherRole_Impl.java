/*
 * Stores and reads rows of a Student table and a StudentApiResponseMetaInfo table through a Room
 * database. Each student's culture metric is flattened into four culture columns, and its groups
 * and consequence-roster lists become strings through one shared RoomDataTypeConvertor. Writes go
 * through two insertion adapters and ten reusable update or delete statements, and each write runs
 * in its own transaction on the supplied database. One-shot reads build a query, walk a cursor and
 * map every row back to a Student. The LiveData and paging readers keep their query and re-run it
 * whenever the table they watch is invalidated.
 */
package com.bellatia.dashboard.dao;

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

import com.bellatia.dashboard.students.ConsequenceRoster;
import com.bellatia.dashboard.students.CultureMetric;
import com.bellatia.dashboard.students.Student;
import com.bellatia.dashboard.students.StudentApiResponseMetaInfo;
import com.bellatia.psp.roomdb.RoomDataTypeConvertor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class StudentDaoTeacherRole_Impl implements StudentDaoTeacherRole {
  /**
   * Database that owns every statement in this class. Each write opens and closes its own
   * transaction on it, and each read queries it directly without one.
   */
  private final RoomDatabase __db;

  /**
   * Writes a single StudentApiResponseMetaInfo row per call using insert-or-replace. Only
   * insert(StudentApiResponseMetaInfo) uses it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfStudentApiResponseMetaInfo;

  /**
   * Writes Student rows with insert-or-replace and binds all 21 columns. Both Student insert
   * overloads share it, so a list insert and a single insert bind rows the same way.
   */
  private final EntityInsertionAdapter __insertionAdapterOfStudent;

  /**
   * Sets isThisSelected for one student id, but only on rows that are not group tiles. Like every
   * shared statement below, it is compiled once, taken with acquire() and handed back with
   * release() in a finally block so it can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStudent;

  /**
   * Aligns the shallDisableGroupTile flag of every group-tile row to one value.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateGroupTileForEnableDisableFlag;

  /**
   * Statement behind updateStudent(boolean). It bulk-sets the selection flag on every
   * non-group-tile row, unlike the per-id statement above.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStudent_1;

  /**
   * Statement behind updateStudent(int, String). It rewrites only the culturevalue column of one
   * row.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStudent_2;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStudentTileBGColor;

  private final SharedSQLiteStatement __preparedStmtOfUpdateConsequenceRoster;

  /**
   * Repaints every row whose tileBGColor differs from the given color.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAllStudentWithNoColor;

  /**
   * Empties the Student table. It does not touch StudentApiResponseMetaInfo, which has its own
   * delete statement below.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteContent;

  private final SharedSQLiteStatement __preparedStmtOfDeleteStudentTableMetaInfo;

  /**
   * One converter instance turns groups and consequence rosters into string columns and back. The
   * Student insert adapter, updateConsequenceRoster and all five row mappers share it.
   */
  private final RoomDataTypeConvertor roomDataTypeConvertor = new RoomDataTypeConvertor();

  /**
   * Builds each adapter and statement up front. Only the SQL text is fixed here; nothing is
   * compiled or bound until a method first acquires or inserts.
   */
  public StudentDaoTeacherRole_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStudentApiResponseMetaInfo = new EntityInsertionAdapter<StudentApiResponseMetaInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL, and any other id goes in unchanged. With OR
        // REPLACE, a row that collides with an existing key replaces that row instead of failing
        // the insert.
        return "INSERT OR REPLACE INTO `StudentApiResponseMetaInfo`(`id`,`totalPage`,`currentPage`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StudentApiResponseMetaInfo value) {
        // Bind indices 1 to 3 follow the column order in the query above. A getter value of 0 for
        // the id reaches SQL as NULL through nullif.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTotalPage());
        stmt.bindLong(3, value.getCurrentPage());
      }
    };
    this.__insertionAdapterOfStudent = new EntityInsertionAdapter<Student>(__db) {
      @Override
      public String createQuery() {
        // The 21 placeholders map one-to-one to the bind indices below. The last four columns hold
        // the flattened CultureMetric, and every reader looks these same column names up by name.
        return "INSERT OR REPLACE INTO `Student`(`id`,`externalId`,`lastName`,`firstName`,`firstLastName`,`enrollmentId`,`gradeId`,`gradeOrdinal`,`gradeOrder`,`groupId`,`groupName`,`groups`,`consequenceRosters`,`isThisGroupTile`,`shallDisableGroupTile`,`isThisSelected`,`tileBGColor`,`culturetype`,`culturedescription`,`culturevalue`,`culturecolor`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Student value) {
        // Each nullable string is bound with bindNull when absent because the statement's
        // bindString does not take a null value. The same pattern repeats for columns 1 to 11.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getExternalId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getExternalId());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLastName());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFirstName());
        }
        if (value.getFirstLastName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFirstLastName());
        }
        if (value.getEnrollmentId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEnrollmentId());
        }
        if (value.getGradeId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getGradeId());
        }
        if (value.getGradeOrdinal() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getGradeOrdinal());
        }
        if (value.getGradeOrder() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getGradeOrder());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getGroupId());
        }
        if (value.getGroupName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getGroupName());
        }
        // The groups list is serialized by the converter. If the converter returns null, the
        // column is stored as NULL, and readers hand that NULL back to
        // convertStringToGroupForTeacherRole.
        final String _tmp;
        _tmp = roomDataTypeConvertor.convertGroupToStringForTeacherRole(value.getGroups());
        if (_tmp == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp);
        }
        // The consequence rosters use the same string round trip as groups, through the
        // roster-specific converter pair.
        final String _tmp_1;
        _tmp_1 = roomDataTypeConvertor.convertConsequenceRosterToStringForTeacherRole(value.getConsequenceRosters());
        if (_tmp_1 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_1);
        }
        // SQLite has no boolean type, so each flag is written as 1 or 0. Readers turn any non-zero
        // value back into true.
        final int _tmp_2;
        _tmp_2 = value.isThisGroupTile() ? 1 : 0;
        stmt.bindLong(14, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getShallDisableGroupTile() ? 1 : 0;
        stmt.bindLong(15, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isThisSelected() ? 1 : 0;
        stmt.bindLong(16, _tmp_4);
        // The tile color int is widened to a long for binding. Readers narrow it back with getInt.
        stmt.bindLong(17, value.getTileBGColor());
        // A present metric always writes non-null value and color columns because both are ints.
        // So a metric that has a null type and description still reads back as an object rather
        // than as null.
        final CultureMetric _tmpCultureMetric = value.getCultureMetric();
        if (_tmpCultureMetric != null) {
          if (_tmpCultureMetric.getType() == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindString(18, _tmpCultureMetric.getType());
          }
          if (_tmpCultureMetric.getDescription() == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindString(19, _tmpCultureMetric.getDescription());
          }
          stmt.bindLong(20, _tmpCultureMetric.getValue());
          stmt.bindLong(21, _tmpCultureMetric.getColor());
        } else {
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
        }
      }
    };
    this.__preparedStmtOfUpdateStudent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The isThisGroupTile = 0 guard means a call that names a group tile's id changes nothing.
        final String _query = "UPDATE Student SET isThisSelected =? where id =? and isThisGroupTile = 0";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateGroupTileForEnableDisableFlag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The same value fills both placeholders. With true, only group tiles currently at 0 are
        // set to 1, and rows already at the target value are left untouched.
        final String _query = "UPDATE Student SET shallDisableGroupTile =? where isThisGroupTile = 1 and shallDisableGroupTile!=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStudent_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Like the group-tile statement, the value is bound twice. With false, every selected
        // non-group row is cleared, and group tiles are never touched.
        final String _query = "UPDATE Student SET isThisSelected =? where isThisGroupTile = 0 and isThisSelected!=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStudent_2 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only culturevalue changes. A row whose four culture columns were all NULL then has one
        // non-null column, so readers build a CultureMetric for it with a null type and a null
        // description.
        final String _query = "UPDATE Student SET culturevalue = ? where id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStudentTileBGColor = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches by id only, so group tiles and ordinary rows can both be recolored.
        final String _query = "UPDATE Student SET tileBGColor =? where id =?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateConsequenceRoster = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Replaces the whole serialized roster string. No merge with the stored list happens.
        final String _query = "UPDATE Student SET consequenceRosters =? where id =?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAllStudentWithNoColor = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both placeholders take the same color. For color 5, rows holding 3 or 0 become 5, and
        // rows already at 5 are skipped.
        final String _query = "UPDATE Student SET tileBGColor =? where tileBGColor !=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteContent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Student";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteStudentTableMetaInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears the metadata table. After this, getTotalPages reads no row and returns 0, and
        // watchTotalPagesChanges emits null.
        final String _query = "DELETE FROM StudentApiResponseMetaInfo";
        return _query;
      }
    };
  }

  @Override
  public void insert(StudentApiResponseMetaInfo metaInfo) {
    // The insert is wrapped in a transaction. setTransactionSuccessful marks it to commit, and if
    // insert throws, that call is skipped, so endTransaction in finally rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfStudentApiResponseMetaInfo.insert(metaInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(List<Student> users) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfStudent.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(Student user) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfStudent.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateStudent(String studentId, boolean isSelected) {
    // The statement is acquired before the transaction starts and released only after
    // endTransaction. This keeps it out of other callers' hands until the write has committed or
    // rolled back.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStudent.acquire();
    __db.beginTransaction();
    try {
      final int _tmp;
      _tmp = isSelected ? 1 : 0;
      _stmt.bindLong(1, _tmp);
      // A null id binds NULL, and id = NULL is never true in SQL. A null studentId therefore
      // updates no rows but still commits an empty transaction.
      if (studentId == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, studentId);
      }
      // The affected-row count that executeUpdateDelete returns is discarded, so callers cannot
      // tell whether the id matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStudent.release(_stmt);
    }
  }

  @Override
  public void updateGroupTileForEnableDisableFlag(boolean shallDisable) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGroupTileForEnableDisableFlag.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp;
      _tmp = shallDisable ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      final int _tmp_1;
      _tmp_1 = shallDisable ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp_1);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateGroupTileForEnableDisableFlag.release(_stmt);
    }
  }

  @Override
  public void updateStudent(boolean isThisSelected) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStudent_1.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp;
      _tmp = isThisSelected ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      final int _tmp_1;
      _tmp_1 = isThisSelected ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp_1);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStudent_1.release(_stmt);
    }
  }

  @Override
  public void updateStudent(int cultureValue, String studentId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStudent_2.acquire();
    __db.beginTransaction();
    try {
      _stmt.bindLong(1, cultureValue);
      if (studentId == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, studentId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStudent_2.release(_stmt);
    }
  }

  @Override
  public void updateStudentTileBGColor(String studentId, int tileBGColor) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStudentTileBGColor.acquire();
    __db.beginTransaction();
    try {
      _stmt.bindLong(1, tileBGColor);
      if (studentId == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, studentId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStudentTileBGColor.release(_stmt);
    }
  }

  @Override
  public void updateConsequenceRoster(String studentId,
      ArrayList<ConsequenceRoster> consequenceRostersArrayList) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateConsequenceRoster.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final String _tmp;
      _tmp = roomDataTypeConvertor.convertConsequenceRosterToStringForTeacherRole(consequenceRostersArrayList);
      if (_tmp == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _tmp);
      }
      _argIndex = 2;
      if (studentId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, studentId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateConsequenceRoster.release(_stmt);
    }
  }

  @Override
  public void updateAllStudentWithNoColor(int color) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllStudentWithNoColor.acquire();
    __db.beginTransaction();
    try {
      _stmt.bindLong(1, color);
      _stmt.bindLong(2, color);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAllStudentWithNoColor.release(_stmt);
    }
  }

  @Override
  public void deleteContent() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteContent.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteContent.release(_stmt);
    }
  }

  @Override
  public void deleteStudentTableMetaInfo() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStudentTableMetaInfo.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteStudentTableMetaInfo.release(_stmt);
    }
  }

  @Override
  public int getTotalPages() {
    final String _sql = "SELECT totalPage from StudentApiResponseMetaInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // With several metadata rows, the unordered SELECT returns whichever row SQLite yields
      // first.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // Closing the cursor before releasing the query returns the RoomSQLiteQuery to Room's shared
      // pool for reuse.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<Integer> watchTotalPagesChanges() {
    final String _sql = "SELECT totalPage from StudentApiResponseMetaInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<Integer>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected Integer compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("StudentApiResponseMetaInfo") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          // addWeakObserver keeps only a weak reference. The _observer field is what keeps the
          // observer reachable while this LiveData is alive.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            // Unlike getTotalPages, an empty table or a NULL totalPage emits null here, so
            // observers must handle a null Integer.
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

      // The pooled query can be returned only when this object is collected, because compute may
      // run again at any time before that.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public int isDataAvailableInTable() {
    final String _sql = "SELECT COUNT(*) from Student";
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
      _statement.release();
    }
  }

  @Override
  public List<Student> getSelectedStudent() {
    final String _sql = "SELECT * from Student where isThisSelected = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are resolved once by name before the loop. getColumnIndexOrThrow fails
      // the whole read if any of the 21 columns is missing from the table.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfExternalId = _cursor.getColumnIndexOrThrow("externalId");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("lastName");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("firstName");
      final int _cursorIndexOfFirstLastName = _cursor.getColumnIndexOrThrow("firstLastName");
      final int _cursorIndexOfEnrollmentId = _cursor.getColumnIndexOrThrow("enrollmentId");
      final int _cursorIndexOfGradeId = _cursor.getColumnIndexOrThrow("gradeId");
      final int _cursorIndexOfGradeOrdinal = _cursor.getColumnIndexOrThrow("gradeOrdinal");
      final int _cursorIndexOfGradeOrder = _cursor.getColumnIndexOrThrow("gradeOrder");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
      final int _cursorIndexOfGroupName = _cursor.getColumnIndexOrThrow("groupName");
      final int _cursorIndexOfGroups = _cursor.getColumnIndexOrThrow("groups");
      final int _cursorIndexOfConsequenceRosters = _cursor.getColumnIndexOrThrow("consequenceRosters");
      final int _cursorIndexOfIsThisGroupTile = _cursor.getColumnIndexOrThrow("isThisGroupTile");
      final int _cursorIndexOfShallDisableGroupTile = _cursor.getColumnIndexOrThrow("shallDisableGroupTile");
      final int _cursorIndexOfIsThisSelected = _cursor.getColumnIndexOrThrow("isThisSelected");
      final int _cursorIndexOfTileBGColor = _cursor.getColumnIndexOrThrow("tileBGColor");
      final int _cursorIndexOfCulturetype = _cursor.getColumnIndexOrThrow("culturetype");
      final int _cursorIndexOfCulturedescription = _cursor.getColumnIndexOrThrow("culturedescription");
      final int _cursorIndexOfCulturevalue = _cursor.getColumnIndexOrThrow("culturevalue");
      final int _cursorIndexOfCulturecolor = _cursor.getColumnIndexOrThrow("culturecolor");
      // The list is presized to the cursor's row count. The cursor starts before the first row, so
      // the loop visits each row exactly once.
      final List<Student> _result = new ArrayList<Student>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Student _item;
        _item = new Student();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpExternalId;
        _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
        _item.setExternalId(_tmpExternalId);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        _item.setLastName(_tmpLastName);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        _item.setFirstName(_tmpFirstName);
        final String _tmpFirstLastName;
        _tmpFirstLastName = _cursor.getString(_cursorIndexOfFirstLastName);
        _item.setFirstLastName(_tmpFirstLastName);
        final String _tmpEnrollmentId;
        _tmpEnrollmentId = _cursor.getString(_cursorIndexOfEnrollmentId);
        _item.setEnrollmentId(_tmpEnrollmentId);
        final String _tmpGradeId;
        _tmpGradeId = _cursor.getString(_cursorIndexOfGradeId);
        _item.setGradeId(_tmpGradeId);
        final String _tmpGradeOrdinal;
        _tmpGradeOrdinal = _cursor.getString(_cursorIndexOfGradeOrdinal);
        _item.setGradeOrdinal(_tmpGradeOrdinal);
        final String _tmpGradeOrder;
        _tmpGradeOrder = _cursor.getString(_cursorIndexOfGradeOrder);
        _item.setGradeOrder(_tmpGradeOrder);
        final String _tmpGroupId;
        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        _item.setGroupId(_tmpGroupId);
        final String _tmpGroupName;
        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        _item.setGroupName(_tmpGroupName);
        final String _tmp;
        // The groups string is turned back into a list by the converter. A NULL column hands null
        // to convertStringToGroupForTeacherRole.
        _tmp = _cursor.getString(_cursorIndexOfGroups);
        _item.setGroups(roomDataTypeConvertor.convertStringToGroupForTeacherRole(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfConsequenceRosters);
        final ArrayList<ConsequenceRoster> _tmpConsequenceRosters;
        _tmpConsequenceRosters = roomDataTypeConvertor.convertStringToConsequenceRosterForTeacherRole(_tmp_1);
        _item.setConsequenceRosters(_tmpConsequenceRosters);
        final boolean _tmpIsThisGroupTile;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsThisGroupTile);
        // Any non-zero stored value reads as true, matching the 1/0 written on insert.
        _tmpIsThisGroupTile = _tmp_2 != 0;
        _item.setThisGroupTile(_tmpIsThisGroupTile);
        final boolean _tmpShallDisableGroupTile;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShallDisableGroupTile);
        _tmpShallDisableGroupTile = _tmp_3 != 0;
        _item.setShallDisableGroupTile(_tmpShallDisableGroupTile);
        final boolean _tmpIsThisSelected;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsThisSelected);
        _tmpIsThisSelected = _tmp_4 != 0;
        _item.setThisSelected(_tmpIsThisSelected);
        final int _tmpTileBGColor;
        _tmpTileBGColor = _cursor.getInt(_cursorIndexOfTileBGColor);
        _item.setTileBGColor(_tmpTileBGColor);
        // The four culture columns decide whether a CultureMetric exists. If all four are NULL the
        // metric stays null, and otherwise one is built even when some of its fields are NULL.
        CultureMetric _tmpCultureMetric = null;
        final boolean _cursorIndexOfCulturetypeIsNull = _cursor.isNull(_cursorIndexOfCulturetype);
        final boolean _cursorIndexOfCulturedescriptionIsNull = _cursor.isNull(_cursorIndexOfCulturedescription);
        final boolean _cursorIndexOfCulturevalueIsNull = _cursor.isNull(_cursorIndexOfCulturevalue);
        final boolean _cursorIndexOfCulturecolorIsNull = _cursor.isNull(_cursorIndexOfCulturecolor);
        final boolean _allNull7 = _cursorIndexOfCulturetypeIsNull && _cursorIndexOfCulturedescriptionIsNull && _cursorIndexOfCulturevalueIsNull && _cursorIndexOfCulturecolorIsNull;
        if (!_allNull7) {
          _tmpCultureMetric = new CultureMetric();
          final String _tmpType;
          _tmpType = _cursor.getString(_cursorIndexOfCulturetype);
          _tmpCultureMetric.setType(_tmpType);
          final String _tmpDescription;
          _tmpDescription = _cursor.getString(_cursorIndexOfCulturedescription);
          _tmpCultureMetric.setDescription(_tmpDescription);
          final int _tmpValue;
          // getInt is read here even when the value column may be NULL. This happens after
          // updateStudent(int, String) fills only culturevalue, or in any case where some but not
          // all culture columns are set.
          _tmpValue = _cursor.getInt(_cursorIndexOfCulturevalue);
          _tmpCultureMetric.setValue(_tmpValue);
          final int _tmpColor;
          _tmpColor = _cursor.getInt(_cursorIndexOfCulturecolor);
          _tmpCultureMetric.setColor(_tmpColor);
        }
        _item.setCultureMetric(_tmpCultureMetric);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Student getStudent(String uuid) {
    final String _sql = "SELECT * from Student where id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfExternalId = _cursor.getColumnIndexOrThrow("externalId");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("lastName");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("firstName");
      final int _cursorIndexOfFirstLastName = _cursor.getColumnIndexOrThrow("firstLastName");
      final int _cursorIndexOfEnrollmentId = _cursor.getColumnIndexOrThrow("enrollmentId");
      final int _cursorIndexOfGradeId = _cursor.getColumnIndexOrThrow("gradeId");
      final int _cursorIndexOfGradeOrdinal = _cursor.getColumnIndexOrThrow("gradeOrdinal");
      final int _cursorIndexOfGradeOrder = _cursor.getColumnIndexOrThrow("gradeOrder");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
      final int _cursorIndexOfGroupName = _cursor.getColumnIndexOrThrow("groupName");
      final int _cursorIndexOfGroups = _cursor.getColumnIndexOrThrow("groups");
      final int _cursorIndexOfConsequenceRosters = _cursor.getColumnIndexOrThrow("consequenceRosters");
      final int _cursorIndexOfIsThisGroupTile = _cursor.getColumnIndexOrThrow("isThisGroupTile");
      final int _cursorIndexOfShallDisableGroupTile = _cursor.getColumnIndexOrThrow("shallDisableGroupTile");
      final int _cursorIndexOfIsThisSelected = _cursor.getColumnIndexOrThrow("isThisSelected");
      final int _cursorIndexOfTileBGColor = _cursor.getColumnIndexOrThrow("tileBGColor");
      final int _cursorIndexOfCulturetype = _cursor.getColumnIndexOrThrow("culturetype");
      final int _cursorIndexOfCulturedescription = _cursor.getColumnIndexOrThrow("culturedescription");
      final int _cursorIndexOfCulturevalue = _cursor.getColumnIndexOrThrow("culturevalue");
      final int _cursorIndexOfCulturecolor = _cursor.getColumnIndexOrThrow("culturecolor");
      final Student _result;
      // moveToFirst fails on an empty result, and that failure produces the null return in the
      // else branch.
      if (_cursor.moveToFirst()) {
        _result = new Student();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpExternalId;
        _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
        _result.setExternalId(_tmpExternalId);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        _result.setLastName(_tmpLastName);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        _result.setFirstName(_tmpFirstName);
        final String _tmpFirstLastName;
        _tmpFirstLastName = _cursor.getString(_cursorIndexOfFirstLastName);
        _result.setFirstLastName(_tmpFirstLastName);
        final String _tmpEnrollmentId;
        _tmpEnrollmentId = _cursor.getString(_cursorIndexOfEnrollmentId);
        _result.setEnrollmentId(_tmpEnrollmentId);
        final String _tmpGradeId;
        _tmpGradeId = _cursor.getString(_cursorIndexOfGradeId);
        _result.setGradeId(_tmpGradeId);
        final String _tmpGradeOrdinal;
        _tmpGradeOrdinal = _cursor.getString(_cursorIndexOfGradeOrdinal);
        _result.setGradeOrdinal(_tmpGradeOrdinal);
        final String _tmpGradeOrder;
        _tmpGradeOrder = _cursor.getString(_cursorIndexOfGradeOrder);
        _result.setGradeOrder(_tmpGradeOrder);
        final String _tmpGroupId;
        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        _result.setGroupId(_tmpGroupId);
        final String _tmpGroupName;
        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        _result.setGroupName(_tmpGroupName);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfGroups);
        _result.setGroups(roomDataTypeConvertor.convertStringToGroupForTeacherRole(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfConsequenceRosters);
        final ArrayList<ConsequenceRoster> _tmpConsequenceRosters;
        _tmpConsequenceRosters = roomDataTypeConvertor.convertStringToConsequenceRosterForTeacherRole(_tmp_1);
        _result.setConsequenceRosters(_tmpConsequenceRosters);
        final boolean _tmpIsThisGroupTile;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsThisGroupTile);
        _tmpIsThisGroupTile = _tmp_2 != 0;
        _result.setThisGroupTile(_tmpIsThisGroupTile);
        final boolean _tmpShallDisableGroupTile;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShallDisableGroupTile);
        _tmpShallDisableGroupTile = _tmp_3 != 0;
        _result.setShallDisableGroupTile(_tmpShallDisableGroupTile);
        final boolean _tmpIsThisSelected;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsThisSelected);
        _tmpIsThisSelected = _tmp_4 != 0;
        _result.setThisSelected(_tmpIsThisSelected);
        final int _tmpTileBGColor;
        _tmpTileBGColor = _cursor.getInt(_cursorIndexOfTileBGColor);
        _result.setTileBGColor(_tmpTileBGColor);
        // The culture metric is rebuilt by the same rule as in the list readers: four NULL columns
        // leave it null.
        CultureMetric _tmpCultureMetric = null;
        final boolean _cursorIndexOfCulturetypeIsNull = _cursor.isNull(_cursorIndexOfCulturetype);
        final boolean _cursorIndexOfCulturedescriptionIsNull = _cursor.isNull(_cursorIndexOfCulturedescription);
        final boolean _cursorIndexOfCulturevalueIsNull = _cursor.isNull(_cursorIndexOfCulturevalue);
        final boolean _cursorIndexOfCulturecolorIsNull = _cursor.isNull(_cursorIndexOfCulturecolor);
        final boolean _allNull7 = _cursorIndexOfCulturetypeIsNull && _cursorIndexOfCulturedescriptionIsNull && _cursorIndexOfCulturevalueIsNull && _cursorIndexOfCulturecolorIsNull;
        if (!_allNull7) {
          _tmpCultureMetric = new CultureMetric();
          final String _tmpType;
          _tmpType = _cursor.getString(_cursorIndexOfCulturetype);
          _tmpCultureMetric.setType(_tmpType);
          final String _tmpDescription;
          _tmpDescription = _cursor.getString(_cursorIndexOfCulturedescription);
          _tmpCultureMetric.setDescription(_tmpDescription);
          final int _tmpValue;
          _tmpValue = _cursor.getInt(_cursorIndexOfCulturevalue);
          _tmpCultureMetric.setValue(_tmpValue);
          final int _tmpColor;
          _tmpColor = _cursor.getInt(_cursorIndexOfCulturecolor);
          _tmpCultureMetric.setColor(_tmpColor);
        }
        _result.setCultureMetric(_tmpCultureMetric);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DataSource.Factory<Integer, Student> getStudentListDataSourceTeacherRole(
      String sortColumn) {
    // With 'last_name', the first CASE sorts by lastName ignoring case and the second is NULL for
    // every row. With 'first_name', the first key ties on NULL and firstName decides. Any other
    // value, or null, leaves both keys NULL, so row order is whatever SQLite produces.
    final String _sql = "SELECT * from Student ORDER BY CASE WHEN ? = 'last_name' THEN lastName COLLATE NOCASE END ASC, CASE WHEN ? = 'first_name' THEN firstName COLLATE NOCASE END";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The same sortColumn fills both CASE placeholders, so indices 1 and 2 must always carry the
    // same value.
    if (sortColumn == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortColumn);
    }
    _argIndex = 2;
    if (sortColumn == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortColumn);
    }
    // The query is bound once, outside create(). A new data source made after invalidation reuses
    // the same sort argument and cannot be re-sorted without calling this method again.
    return new DataSource.Factory<Integer, Student>() {
      @Override
      public LimitOffsetDataSource<Student> create() {
        return new LimitOffsetDataSource<Student>(__db, _statement, false, "Student") {
          @Override
          protected List<Student> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfExternalId = cursor.getColumnIndexOrThrow("externalId");
            final int _cursorIndexOfLastName = cursor.getColumnIndexOrThrow("lastName");
            final int _cursorIndexOfFirstName = cursor.getColumnIndexOrThrow("firstName");
            final int _cursorIndexOfFirstLastName = cursor.getColumnIndexOrThrow("firstLastName");
            final int _cursorIndexOfEnrollmentId = cursor.getColumnIndexOrThrow("enrollmentId");
            final int _cursorIndexOfGradeId = cursor.getColumnIndexOrThrow("gradeId");
            final int _cursorIndexOfGradeOrdinal = cursor.getColumnIndexOrThrow("gradeOrdinal");
            final int _cursorIndexOfGradeOrder = cursor.getColumnIndexOrThrow("gradeOrder");
            final int _cursorIndexOfGroupId = cursor.getColumnIndexOrThrow("groupId");
            final int _cursorIndexOfGroupName = cursor.getColumnIndexOrThrow("groupName");
            final int _cursorIndexOfGroups = cursor.getColumnIndexOrThrow("groups");
            final int _cursorIndexOfConsequenceRosters = cursor.getColumnIndexOrThrow("consequenceRosters");
            final int _cursorIndexOfIsThisGroupTile = cursor.getColumnIndexOrThrow("isThisGroupTile");
            final int _cursorIndexOfShallDisableGroupTile = cursor.getColumnIndexOrThrow("shallDisableGroupTile");
            final int _cursorIndexOfIsThisSelected = cursor.getColumnIndexOrThrow("isThisSelected");
            final int _cursorIndexOfTileBGColor = cursor.getColumnIndexOrThrow("tileBGColor");
            final int _cursorIndexOfCulturetype = cursor.getColumnIndexOrThrow("culturetype");
            final int _cursorIndexOfCulturedescription = cursor.getColumnIndexOrThrow("culturedescription");
            final int _cursorIndexOfCulturevalue = cursor.getColumnIndexOrThrow("culturevalue");
            final int _cursorIndexOfCulturecolor = cursor.getColumnIndexOrThrow("culturecolor");
            final List<Student> _result = new ArrayList<Student>(cursor.getCount());
            while(cursor.moveToNext()) {
              final Student _item;
              _item = new Student();
              final String _tmpId;
              _tmpId = cursor.getString(_cursorIndexOfId);
              _item.setId(_tmpId);
              final String _tmpExternalId;
              _tmpExternalId = cursor.getString(_cursorIndexOfExternalId);
              _item.setExternalId(_tmpExternalId);
              final String _tmpLastName;
              _tmpLastName = cursor.getString(_cursorIndexOfLastName);
              _item.setLastName(_tmpLastName);
              final String _tmpFirstName;
              _tmpFirstName = cursor.getString(_cursorIndexOfFirstName);
              _item.setFirstName(_tmpFirstName);
              final String _tmpFirstLastName;
              _tmpFirstLastName = cursor.getString(_cursorIndexOfFirstLastName);
              _item.setFirstLastName(_tmpFirstLastName);
              final String _tmpEnrollmentId;
              _tmpEnrollmentId = cursor.getString(_cursorIndexOfEnrollmentId);
              _item.setEnrollmentId(_tmpEnrollmentId);
              final String _tmpGradeId;
              _tmpGradeId = cursor.getString(_cursorIndexOfGradeId);
              _item.setGradeId(_tmpGradeId);
              final String _tmpGradeOrdinal;
              _tmpGradeOrdinal = cursor.getString(_cursorIndexOfGradeOrdinal);
              _item.setGradeOrdinal(_tmpGradeOrdinal);
              final String _tmpGradeOrder;
              _tmpGradeOrder = cursor.getString(_cursorIndexOfGradeOrder);
              _item.setGradeOrder(_tmpGradeOrder);
              final String _tmpGroupId;
              _tmpGroupId = cursor.getString(_cursorIndexOfGroupId);
              _item.setGroupId(_tmpGroupId);
              final String _tmpGroupName;
              _tmpGroupName = cursor.getString(_cursorIndexOfGroupName);
              _item.setGroupName(_tmpGroupName);
              final String _tmp;
              _tmp = cursor.getString(_cursorIndexOfGroups);
              _item.setGroups(roomDataTypeConvertor.convertStringToGroupForTeacherRole(_tmp));
              final String _tmp_1;
              _tmp_1 = cursor.getString(_cursorIndexOfConsequenceRosters);
              final ArrayList<ConsequenceRoster> _tmpConsequenceRosters;
              _tmpConsequenceRosters = roomDataTypeConvertor.convertStringToConsequenceRosterForTeacherRole(_tmp_1);
              _item.setConsequenceRosters(_tmpConsequenceRosters);
              final boolean _tmpIsThisGroupTile;
              final int _tmp_2;
              _tmp_2 = cursor.getInt(_cursorIndexOfIsThisGroupTile);
              _tmpIsThisGroupTile = _tmp_2 != 0;
              _item.setThisGroupTile(_tmpIsThisGroupTile);
              final boolean _tmpShallDisableGroupTile;
              final int _tmp_3;
              _tmp_3 = cursor.getInt(_cursorIndexOfShallDisableGroupTile);
              _tmpShallDisableGroupTile = _tmp_3 != 0;
              _item.setShallDisableGroupTile(_tmpShallDisableGroupTile);
              final boolean _tmpIsThisSelected;
              final int _tmp_4;
              _tmp_4 = cursor.getInt(_cursorIndexOfIsThisSelected);
              _tmpIsThisSelected = _tmp_4 != 0;
              _item.setThisSelected(_tmpIsThisSelected);
              final int _tmpTileBGColor;
              _tmpTileBGColor = cursor.getInt(_cursorIndexOfTileBGColor);
              _item.setTileBGColor(_tmpTileBGColor);
              // The culture metric is rebuilt by the same all-NULL rule, so paged rows and
              // getStudent return the same shape for the same row.
              CultureMetric _tmpCultureMetric = null;
              final boolean _cursorIndexOfCulturetypeIsNull = cursor.isNull(_cursorIndexOfCulturetype);
              final boolean _cursorIndexOfCulturedescriptionIsNull = cursor.isNull(_cursorIndexOfCulturedescription);
              final boolean _cursorIndexOfCulturevalueIsNull = cursor.isNull(_cursorIndexOfCulturevalue);
              final boolean _cursorIndexOfCulturecolorIsNull = cursor.isNull(_cursorIndexOfCulturecolor);
              final boolean _allNull7 = _cursorIndexOfCulturetypeIsNull && _cursorIndexOfCulturedescriptionIsNull && _cursorIndexOfCulturevalueIsNull && _cursorIndexOfCulturecolorIsNull;
              if (!_allNull7) {
                _tmpCultureMetric = new CultureMetric();
                final String _tmpType;
                _tmpType = cursor.getString(_cursorIndexOfCulturetype);
                _tmpCultureMetric.setType(_tmpType);
                final String _tmpDescription;
                _tmpDescription = cursor.getString(_cursorIndexOfCulturedescription);
                _tmpCultureMetric.setDescription(_tmpDescription);
                final int _tmpValue;
                _tmpValue = cursor.getInt(_cursorIndexOfCulturevalue);
                _tmpCultureMetric.setValue(_tmpValue);
                final int _tmpColor;
                _tmpColor = cursor.getInt(_cursorIndexOfCulturecolor);
                _tmpCultureMetric.setColor(_tmpColor);
              }
              _item.setCultureMetric(_tmpCultureMetric);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public DataSource.Factory<Integer, Student> getStudentListDataSourceTeacherRoleLastNameAndCultureValue(
      ) {
    // SQLite sorts NULL below every number, so under DESC rows without a culture value come last.
    // For values 5, 2 and NULL the order is 5, 2, NULL, and ties fall back to lastName ignoring
    // case, so "adams" comes before "Baker".
    final String _sql = "SELECT * from Student ORDER BY culturevalue DESC, lastName COLLATE NOCASE ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, Student>() {
      @Override
      public LimitOffsetDataSource<Student> create() {
        // Each data source from this factory shares the query prepared above and is invalidated by
        // changes to the Student table.
        return new LimitOffsetDataSource<Student>(__db, _statement, false, "Student") {
          @Override
          protected List<Student> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfExternalId = cursor.getColumnIndexOrThrow("externalId");
            final int _cursorIndexOfLastName = cursor.getColumnIndexOrThrow("lastName");
            final int _cursorIndexOfFirstName = cursor.getColumnIndexOrThrow("firstName");
            final int _cursorIndexOfFirstLastName = cursor.getColumnIndexOrThrow("firstLastName");
            final int _cursorIndexOfEnrollmentId = cursor.getColumnIndexOrThrow("enrollmentId");
            final int _cursorIndexOfGradeId = cursor.getColumnIndexOrThrow("gradeId");
            final int _cursorIndexOfGradeOrdinal = cursor.getColumnIndexOrThrow("gradeOrdinal");
            final int _cursorIndexOfGradeOrder = cursor.getColumnIndexOrThrow("gradeOrder");
            final int _cursorIndexOfGroupId = cursor.getColumnIndexOrThrow("groupId");
            final int _cursorIndexOfGroupName = cursor.getColumnIndexOrThrow("groupName");
            final int _cursorIndexOfGroups = cursor.getColumnIndexOrThrow("groups");
            final int _cursorIndexOfConsequenceRosters = cursor.getColumnIndexOrThrow("consequenceRosters");
            final int _cursorIndexOfIsThisGroupTile = cursor.getColumnIndexOrThrow("isThisGroupTile");
            final int _cursorIndexOfShallDisableGroupTile = cursor.getColumnIndexOrThrow("shallDisableGroupTile");
            final int _cursorIndexOfIsThisSelected = cursor.getColumnIndexOrThrow("isThisSelected");
            final int _cursorIndexOfTileBGColor = cursor.getColumnIndexOrThrow("tileBGColor");
            final int _cursorIndexOfCulturetype = cursor.getColumnIndexOrThrow("culturetype");
            final int _cursorIndexOfCulturedescription = cursor.getColumnIndexOrThrow("culturedescription");
            final int _cursorIndexOfCulturevalue = cursor.getColumnIndexOrThrow("culturevalue");
            final int _cursorIndexOfCulturecolor = cursor.getColumnIndexOrThrow("culturecolor");
            final List<Student> _result = new ArrayList<Student>(cursor.getCount());
            while(cursor.moveToNext()) {
              final Student _item;
              _item = new Student();
              final String _tmpId;
              _tmpId = cursor.getString(_cursorIndexOfId);
              _item.setId(_tmpId);
              final String _tmpExternalId;
              _tmpExternalId = cursor.getString(_cursorIndexOfExternalId);
              _item.setExternalId(_tmpExternalId);
              final String _tmpLastName;
              _tmpLastName = cursor.getString(_cursorIndexOfLastName);
              _item.setLastName(_tmpLastName);
              final String _tmpFirstName;
              _tmpFirstName = cursor.getString(_cursorIndexOfFirstName);
              _item.setFirstName(_tmpFirstName);
              final String _tmpFirstLastName;
              _tmpFirstLastName = cursor.getString(_cursorIndexOfFirstLastName);
              _item.setFirstLastName(_tmpFirstLastName);
              final String _tmpEnrollmentId;
              _tmpEnrollmentId = cursor.getString(_cursorIndexOfEnrollmentId);
              _item.setEnrollmentId(_tmpEnrollmentId);
              final String _tmpGradeId;
              _tmpGradeId = cursor.getString(_cursorIndexOfGradeId);
              _item.setGradeId(_tmpGradeId);
              final String _tmpGradeOrdinal;
              _tmpGradeOrdinal = cursor.getString(_cursorIndexOfGradeOrdinal);
              _item.setGradeOrdinal(_tmpGradeOrdinal);
              final String _tmpGradeOrder;
              _tmpGradeOrder = cursor.getString(_cursorIndexOfGradeOrder);
              _item.setGradeOrder(_tmpGradeOrder);
              final String _tmpGroupId;
              _tmpGroupId = cursor.getString(_cursorIndexOfGroupId);
              _item.setGroupId(_tmpGroupId);
              final String _tmpGroupName;
              _tmpGroupName = cursor.getString(_cursorIndexOfGroupName);
              _item.setGroupName(_tmpGroupName);
              final String _tmp;
              _tmp = cursor.getString(_cursorIndexOfGroups);
              _item.setGroups(roomDataTypeConvertor.convertStringToGroupForTeacherRole(_tmp));
              final String _tmp_1;
              _tmp_1 = cursor.getString(_cursorIndexOfConsequenceRosters);
              final ArrayList<ConsequenceRoster> _tmpConsequenceRosters;
              _tmpConsequenceRosters = roomDataTypeConvertor.convertStringToConsequenceRosterForTeacherRole(_tmp_1);
              _item.setConsequenceRosters(_tmpConsequenceRosters);
              final boolean _tmpIsThisGroupTile;
              final int _tmp_2;
              _tmp_2 = cursor.getInt(_cursorIndexOfIsThisGroupTile);
              _tmpIsThisGroupTile = _tmp_2 != 0;
              _item.setThisGroupTile(_tmpIsThisGroupTile);
              final boolean _tmpShallDisableGroupTile;
              final int _tmp_3;
              _tmp_3 = cursor.getInt(_cursorIndexOfShallDisableGroupTile);
              _tmpShallDisableGroupTile = _tmp_3 != 0;
              _item.setShallDisableGroupTile(_tmpShallDisableGroupTile);
              final boolean _tmpIsThisSelected;
              final int _tmp_4;
              _tmp_4 = cursor.getInt(_cursorIndexOfIsThisSelected);
              _tmpIsThisSelected = _tmp_4 != 0;
              _item.setThisSelected(_tmpIsThisSelected);
              final int _tmpTileBGColor;
              _tmpTileBGColor = cursor.getInt(_cursorIndexOfTileBGColor);
              _item.setTileBGColor(_tmpTileBGColor);
              CultureMetric _tmpCultureMetric = null;
              final boolean _cursorIndexOfCulturetypeIsNull = cursor.isNull(_cursorIndexOfCulturetype);
              final boolean _cursorIndexOfCulturedescriptionIsNull = cursor.isNull(_cursorIndexOfCulturedescription);
              final boolean _cursorIndexOfCulturevalueIsNull = cursor.isNull(_cursorIndexOfCulturevalue);
              final boolean _cursorIndexOfCulturecolorIsNull = cursor.isNull(_cursorIndexOfCulturecolor);
              final boolean _allNull7 = _cursorIndexOfCulturetypeIsNull && _cursorIndexOfCulturedescriptionIsNull && _cursorIndexOfCulturevalueIsNull && _cursorIndexOfCulturecolorIsNull;
              if (!_allNull7) {
                _tmpCultureMetric = new CultureMetric();
                final String _tmpType;
                _tmpType = cursor.getString(_cursorIndexOfCulturetype);
                _tmpCultureMetric.setType(_tmpType);
                final String _tmpDescription;
                _tmpDescription = cursor.getString(_cursorIndexOfCulturedescription);
                _tmpCultureMetric.setDescription(_tmpDescription);
                final int _tmpValue;
                _tmpValue = cursor.getInt(_cursorIndexOfCulturevalue);
                _tmpCultureMetric.setValue(_tmpValue);
                final int _tmpColor;
                _tmpColor = cursor.getInt(_cursorIndexOfCulturecolor);
                _tmpCultureMetric.setColor(_tmpColor);
              }
              _item.setCultureMetric(_tmpCultureMetric);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public DataSource.Factory<Integer, Student> getStudentListDataSourceTeacherRoleFirstNameAndCultureValue(
      ) {
    // Rows are sorted by culture value descending, with NULL values last. Equal values are then
    // ordered by firstName, ignoring case.
    final String _sql = "SELECT * from Student ORDER BY culturevalue DESC, firstName COLLATE NOCASE ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, Student>() {
      @Override
      public LimitOffsetDataSource<Student> create() {
        // The first-name ordering changes only the SQL. Rows are mapped and pages invalidated the
        // same way as in the other factories.
        return new LimitOffsetDataSource<Student>(__db, _statement, false, "Student") {
          @Override
          protected List<Student> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfExternalId = cursor.getColumnIndexOrThrow("externalId");
            final int _cursorIndexOfLastName = cursor.getColumnIndexOrThrow("lastName");
            final int _cursorIndexOfFirstName = cursor.getColumnIndexOrThrow("firstName");
            final int _cursorIndexOfFirstLastName = cursor.getColumnIndexOrThrow("firstLastName");
            final int _cursorIndexOfEnrollmentId = cursor.getColumnIndexOrThrow("enrollmentId");
            final int _cursorIndexOfGradeId = cursor.getColumnIndexOrThrow("gradeId");
            final int _cursorIndexOfGradeOrdinal = cursor.getColumnIndexOrThrow("gradeOrdinal");
            final int _cursorIndexOfGradeOrder = cursor.getColumnIndexOrThrow("gradeOrder");
            final int _cursorIndexOfGroupId = cursor.getColumnIndexOrThrow("groupId");
            final int _cursorIndexOfGroupName = cursor.getColumnIndexOrThrow("groupName");
            final int _cursorIndexOfGroups = cursor.getColumnIndexOrThrow("groups");
            final int _cursorIndexOfConsequenceRosters = cursor.getColumnIndexOrThrow("consequenceRosters");
            final int _cursorIndexOfIsThisGroupTile = cursor.getColumnIndexOrThrow("isThisGroupTile");
            final int _cursorIndexOfShallDisableGroupTile = cursor.getColumnIndexOrThrow("shallDisableGroupTile");
            final int _cursorIndexOfIsThisSelected = cursor.getColumnIndexOrThrow("isThisSelected");
            final int _cursorIndexOfTileBGColor = cursor.getColumnIndexOrThrow("tileBGColor");
            final int _cursorIndexOfCulturetype = cursor.getColumnIndexOrThrow("culturetype");
            final int _cursorIndexOfCulturedescription = cursor.getColumnIndexOrThrow("culturedescription");
            final int _cursorIndexOfCulturevalue = cursor.getColumnIndexOrThrow("culturevalue");
            final int _cursorIndexOfCulturecolor = cursor.getColumnIndexOrThrow("culturecolor");
            final List<Student> _result = new ArrayList<Student>(cursor.getCount());
            while(cursor.moveToNext()) {
              final Student _item;
              _item = new Student();
              final String _tmpId;
              _tmpId = cursor.getString(_cursorIndexOfId);
              _item.setId(_tmpId);
              final String _tmpExternalId;
              _tmpExternalId = cursor.getString(_cursorIndexOfExternalId);
              _item.setExternalId(_tmpExternalId);
              final String _tmpLastName;
              _tmpLastName = cursor.getString(_cursorIndexOfLastName);
              _item.setLastName(_tmpLastName);
              final String _tmpFirstName;
              _tmpFirstName = cursor.getString(_cursorIndexOfFirstName);
              _item.setFirstName(_tmpFirstName);
              final String _tmpFirstLastName;
              _tmpFirstLastName = cursor.getString(_cursorIndexOfFirstLastName);
              _item.setFirstLastName(_tmpFirstLastName);
              final String _tmpEnrollmentId;
              _tmpEnrollmentId = cursor.getString(_cursorIndexOfEnrollmentId);
              _item.setEnrollmentId(_tmpEnrollmentId);
              final String _tmpGradeId;
              _tmpGradeId = cursor.getString(_cursorIndexOfGradeId);
              _item.setGradeId(_tmpGradeId);
              final String _tmpGradeOrdinal;
              _tmpGradeOrdinal = cursor.getString(_cursorIndexOfGradeOrdinal);
              _item.setGradeOrdinal(_tmpGradeOrdinal);
              final String _tmpGradeOrder;
              _tmpGradeOrder = cursor.getString(_cursorIndexOfGradeOrder);
              _item.setGradeOrder(_tmpGradeOrder);
              final String _tmpGroupId;
              _tmpGroupId = cursor.getString(_cursorIndexOfGroupId);
              _item.setGroupId(_tmpGroupId);
              final String _tmpGroupName;
              _tmpGroupName = cursor.getString(_cursorIndexOfGroupName);
              _item.setGroupName(_tmpGroupName);
              final String _tmp;
              _tmp = cursor.getString(_cursorIndexOfGroups);
              _item.setGroups(roomDataTypeConvertor.convertStringToGroupForTeacherRole(_tmp));
              final String _tmp_1;
              _tmp_1 = cursor.getString(_cursorIndexOfConsequenceRosters);
              final ArrayList<ConsequenceRoster> _tmpConsequenceRosters;
              _tmpConsequenceRosters = roomDataTypeConvertor.convertStringToConsequenceRosterForTeacherRole(_tmp_1);
              _item.setConsequenceRosters(_tmpConsequenceRosters);
              final boolean _tmpIsThisGroupTile;
              final int _tmp_2;
              _tmp_2 = cursor.getInt(_cursorIndexOfIsThisGroupTile);
              _tmpIsThisGroupTile = _tmp_2 != 0;
              _item.setThisGroupTile(_tmpIsThisGroupTile);
              final boolean _tmpShallDisableGroupTile;
              final int _tmp_3;
              _tmp_3 = cursor.getInt(_cursorIndexOfShallDisableGroupTile);
              _tmpShallDisableGroupTile = _tmp_3 != 0;
              _item.setShallDisableGroupTile(_tmpShallDisableGroupTile);
              final boolean _tmpIsThisSelected;
              final int _tmp_4;
              _tmp_4 = cursor.getInt(_cursorIndexOfIsThisSelected);
              _tmpIsThisSelected = _tmp_4 != 0;
              _item.setThisSelected(_tmpIsThisSelected);
              final int _tmpTileBGColor;
              _tmpTileBGColor = cursor.getInt(_cursorIndexOfTileBGColor);
              _item.setTileBGColor(_tmpTileBGColor);
              // A row whose culture value was set on its own still produces a CultureMetric, with
              // its unset fields left null or read from the cursor.
              CultureMetric _tmpCultureMetric = null;
              final boolean _cursorIndexOfCulturetypeIsNull = cursor.isNull(_cursorIndexOfCulturetype);
              final boolean _cursorIndexOfCulturedescriptionIsNull = cursor.isNull(_cursorIndexOfCulturedescription);
              final boolean _cursorIndexOfCulturevalueIsNull = cursor.isNull(_cursorIndexOfCulturevalue);
              final boolean _cursorIndexOfCulturecolorIsNull = cursor.isNull(_cursorIndexOfCulturecolor);
              final boolean _allNull7 = _cursorIndexOfCulturetypeIsNull && _cursorIndexOfCulturedescriptionIsNull && _cursorIndexOfCulturevalueIsNull && _cursorIndexOfCulturecolorIsNull;
              if (!_allNull7) {
                _tmpCultureMetric = new CultureMetric();
                final String _tmpType;
                _tmpType = cursor.getString(_cursorIndexOfCulturetype);
                _tmpCultureMetric.setType(_tmpType);
                final String _tmpDescription;
                _tmpDescription = cursor.getString(_cursorIndexOfCulturedescription);
                _tmpCultureMetric.setDescription(_tmpDescription);
                final int _tmpValue;
                _tmpValue = cursor.getInt(_cursorIndexOfCulturevalue);
                _tmpCultureMetric.setValue(_tmpValue);
                final int _tmpColor;
                _tmpColor = cursor.getInt(_cursorIndexOfCulturecolor);
                _tmpCultureMetric.setColor(_tmpColor);
              }
              _item.setCultureMetric(_tmpCultureMetric);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public List<Student> getStudentExcludingGroup() {
    final String _sql = "SELECT * from Student where isThisGroupTile = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs on the calling thread. Room normally rejects this on the main thread unless
    // the database allows main-thread queries.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfExternalId = _cursor.getColumnIndexOrThrow("externalId");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("lastName");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("firstName");
      final int _cursorIndexOfFirstLastName = _cursor.getColumnIndexOrThrow("firstLastName");
      final int _cursorIndexOfEnrollmentId = _cursor.getColumnIndexOrThrow("enrollmentId");
      final int _cursorIndexOfGradeId = _cursor.getColumnIndexOrThrow("gradeId");
      final int _cursorIndexOfGradeOrdinal = _cursor.getColumnIndexOrThrow("gradeOrdinal");
      final int _cursorIndexOfGradeOrder = _cursor.getColumnIndexOrThrow("gradeOrder");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
      final int _cursorIndexOfGroupName = _cursor.getColumnIndexOrThrow("groupName");
      final int _cursorIndexOfGroups = _cursor.getColumnIndexOrThrow("groups");
      final int _cursorIndexOfConsequenceRosters = _cursor.getColumnIndexOrThrow("consequenceRosters");
      final int _cursorIndexOfIsThisGroupTile = _cursor.getColumnIndexOrThrow("isThisGroupTile");
      final int _cursorIndexOfShallDisableGroupTile = _cursor.getColumnIndexOrThrow("shallDisableGroupTile");
      final int _cursorIndexOfIsThisSelected = _cursor.getColumnIndexOrThrow("isThisSelected");
      final int _cursorIndexOfTileBGColor = _cursor.getColumnIndexOrThrow("tileBGColor");
      final int _cursorIndexOfCulturetype = _cursor.getColumnIndexOrThrow("culturetype");
      final int _cursorIndexOfCulturedescription = _cursor.getColumnIndexOrThrow("culturedescription");
      final int _cursorIndexOfCulturevalue = _cursor.getColumnIndexOrThrow("culturevalue");
      final int _cursorIndexOfCulturecolor = _cursor.getColumnIndexOrThrow("culturecolor");
      final List<Student> _result = new ArrayList<Student>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Student _item;
        _item = new Student();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpExternalId;
        _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
        _item.setExternalId(_tmpExternalId);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        _item.setLastName(_tmpLastName);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        _item.setFirstName(_tmpFirstName);
        final String _tmpFirstLastName;
        _tmpFirstLastName = _cursor.getString(_cursorIndexOfFirstLastName);
        _item.setFirstLastName(_tmpFirstLastName);
        final String _tmpEnrollmentId;
        _tmpEnrollmentId = _cursor.getString(_cursorIndexOfEnrollmentId);
        _item.setEnrollmentId(_tmpEnrollmentId);
        final String _tmpGradeId;
        _tmpGradeId = _cursor.getString(_cursorIndexOfGradeId);
        _item.setGradeId(_tmpGradeId);
        final String _tmpGradeOrdinal;
        _tmpGradeOrdinal = _cursor.getString(_cursorIndexOfGradeOrdinal);
        _item.setGradeOrdinal(_tmpGradeOrdinal);
        final String _tmpGradeOrder;
        _tmpGradeOrder = _cursor.getString(_cursorIndexOfGradeOrder);
        _item.setGradeOrder(_tmpGradeOrder);
        final String _tmpGroupId;
        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        _item.setGroupId(_tmpGroupId);
        final String _tmpGroupName;
        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        _item.setGroupName(_tmpGroupName);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfGroups);
        _item.setGroups(roomDataTypeConvertor.convertStringToGroupForTeacherRole(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfConsequenceRosters);
        final ArrayList<ConsequenceRoster> _tmpConsequenceRosters;
        _tmpConsequenceRosters = roomDataTypeConvertor.convertStringToConsequenceRosterForTeacherRole(_tmp_1);
        _item.setConsequenceRosters(_tmpConsequenceRosters);
        final boolean _tmpIsThisGroupTile;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsThisGroupTile);
        _tmpIsThisGroupTile = _tmp_2 != 0;
        _item.setThisGroupTile(_tmpIsThisGroupTile);
        final boolean _tmpShallDisableGroupTile;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShallDisableGroupTile);
        _tmpShallDisableGroupTile = _tmp_3 != 0;
        _item.setShallDisableGroupTile(_tmpShallDisableGroupTile);
        final boolean _tmpIsThisSelected;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsThisSelected);
        _tmpIsThisSelected = _tmp_4 != 0;
        _item.setThisSelected(_tmpIsThisSelected);
        final int _tmpTileBGColor;
        _tmpTileBGColor = _cursor.getInt(_cursorIndexOfTileBGColor);
        _item.setTileBGColor(_tmpTileBGColor);
        // Culture metrics are restored by the same four-column NULL check as in the other readers.
        CultureMetric _tmpCultureMetric = null;
        final boolean _cursorIndexOfCulturetypeIsNull = _cursor.isNull(_cursorIndexOfCulturetype);
        final boolean _cursorIndexOfCulturedescriptionIsNull = _cursor.isNull(_cursorIndexOfCulturedescription);
        final boolean _cursorIndexOfCulturevalueIsNull = _cursor.isNull(_cursorIndexOfCulturevalue);
        final boolean _cursorIndexOfCulturecolorIsNull = _cursor.isNull(_cursorIndexOfCulturecolor);
        final boolean _allNull7 = _cursorIndexOfCulturetypeIsNull && _cursorIndexOfCulturedescriptionIsNull && _cursorIndexOfCulturevalueIsNull && _cursorIndexOfCulturecolorIsNull;
        if (!_allNull7) {
          _tmpCultureMetric = new CultureMetric();
          final String _tmpType;
          _tmpType = _cursor.getString(_cursorIndexOfCulturetype);
          _tmpCultureMetric.setType(_tmpType);
          final String _tmpDescription;
          _tmpDescription = _cursor.getString(_cursorIndexOfCulturedescription);
          _tmpCultureMetric.setDescription(_tmpDescription);
          final int _tmpValue;
          _tmpValue = _cursor.getInt(_cursorIndexOfCulturevalue);
          _tmpCultureMetric.setValue(_tmpValue);
          final int _tmpColor;
          _tmpColor = _cursor.getInt(_cursorIndexOfCulturecolor);
          _tmpCultureMetric.setColor(_tmpColor);
        }
        _item.setCultureMetric(_tmpCultureMetric);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<Integer> watchTableForSomeContentEvent() {
    final String _sql = "SELECT COUNT(*) from Student";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<Integer>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected Integer compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("Student") {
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
          // COUNT(*) returns a single non-null row, so each emission here is an Integer count.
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

      // Releases the pooled query only when this LiveData object is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<Integer> watchTableForSomeContentEventWhereIsSelectedTrue() {
    final String _sql = "SELECT COUNT(*) from Student where isThisSelected = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<Integer>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected Integer compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("Student") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          // The observer watches the whole Student table, so a change to a column that does not
          // affect selection still triggers a recount.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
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

      // The query stays bound to this LiveData and returns to the pool only when the object is
      // collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
