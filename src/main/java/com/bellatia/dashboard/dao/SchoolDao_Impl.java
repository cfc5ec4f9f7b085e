/*
 * Stores and reads School rows in a Room database, flattening each School and its nested
 * CultureSettings, DollarSettings and MeritSettings into one table of 34 columns. Writes go
 * through an insert-or-replace adapter and two shared prepared statements, and each write runs in
 * its own transaction. Reads either run once on the caller's thread or are wrapped in
 * ComputableLiveData, which reruns the query on the database's query executor whenever the School
 * table is invalidated. List-valued fields are turned into strings by one RoomDataTypeConvertor on
 * the way in and parsed back on the way out. Every reader repeats the same column lookup and
 * row-to-object mapping, so a change to the table layout must be made in each reader and in the
 * bind order.
 */
package com.bellatia.dashboard.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bellatia.dashboard.school.Behavior;
import com.bellatia.dashboard.school.CultureSettings;
import com.bellatia.dashboard.school.DollarSettings;
import com.bellatia.dashboard.school.Group;
import com.bellatia.dashboard.school.MeritSettings;
import com.bellatia.dashboard.school.School;
import com.bellatia.dashboard.school.SmartGroup;
import com.bellatia.psp.roomdb.RoomDataTypeConvertor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implements SchoolDao against the RoomDatabase given to the constructor. The unchecked
 * suppression covers calls made through the adapter field, which is declared without a type
 * argument.
 */
@SuppressWarnings("unchecked")
public final class SchoolDao_Impl implements SchoolDao {
  /**
   * Database that every statement and query runs against. It also supplies the query executor and
   * the invalidation tracker that the LiveData readers depend on.
   */
  private final RoomDatabase __db;

  /**
   * Raw-typed adapter built in the constructor. It supplies the 34-placeholder INSERT OR REPLACE
   * and binds one School per executed row.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSchool;

  /**
   * Reusable compiled DELETE. Each acquire() must be paired with a release() so that the next call
   * can reuse the same statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSchoolData;

  /**
   * Reusable compiled UPDATE for the selection flag. Both of its placeholders are rebound on every
   * call, so nothing carries over from an earlier call.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateSelectedSchool;

  /**
   * Single converter instance, created with the DAO and shared by bind() and every reader. Because
   * of this, the string format written for a list column is the format parsed back from it.
   */
  private final RoomDataTypeConvertor roomDataTypeConvertor = new RoomDataTypeConvertor();

  /**
   * Only stores the database and builds the adapter and statement objects. The SQL each one
   * returns from createQuery is compiled by Room when the object is first used, not here.
   */
  public SchoolDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSchool = new EntityInsertionAdapter<School>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the placeholder numbers used in bind(): the plain School
        // fields take 1 to 13, the culture fields 14 to 27, the dollar settings 28 to 30 and the
        // merit settings 31 to 34. Adding or moving a column means renumbering bind() to match.
        // With OR REPLACE, an incoming row that clashes with an existing one on a unique or
        // primary-key constraint replaces that row instead of failing the insert.
        return "INSERT OR REPLACE INTO `School`(`id`,`name`,`abbrev`,`externalId`,`is_Selected`,`isActive`,`cleverDistrictId`,`cleverId`,`behaviors`,`referral`,`locations`,`groups`,`smartGroups`,`cultureid`,`culturedollarOn`,`culturemeritOn`,`culturestartOn`,`cultureendDay`,`culturecultureMetricPeriod`,`culturecultureMetricSystem`,`culturehoursSeparateColumns`,`culturedefaultConsequenceId`,`cultureusesFixedDay`,`cultureusesHourly`,`cultureusesContinuous`,`cultureeditHistoricalLogs`,`culturecultureStartDate`,`culturedollarDescription`,`culturedollarDepositAmount`,`culturedollarDepositSchedule`,`culturemeritDescription`,`culturemeritTotalDescription`,`culturemeritDepositAmount`,`culturemeritDepositSchedule`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills all 34 placeholders for one School. Every index is bound on every path, null
      // included, because SQLite keeps bindings between executions of the same statement. Skipping
      // an index would leave it holding the value from an earlier School in the same batch.
      @Override
      public void bind(SupportSQLiteStatement stmt, School value) {
        // Each nullable String follows the same pattern: null becomes SQL NULL, and any other
        // value is bound as text unchanged.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getAbbrev() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAbbrev());
        }
        if (value.getExternalId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getExternalId());
        }
        // is_Selected comes from a primitive boolean, so it can never be null and is always stored
        // as exactly 1 or 0.
        final int _tmp;
        _tmp = value.is_Selected() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        // isActive is a nullable Boolean with three stored states: true as 1, false as 0 and null
        // as NULL. The readers filter on isActive = 1, so those queries treat a NULL row the same
        // as an inactive one.
        final Integer _tmp_1;
        if (value.isActive() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isActive() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        // cleverDistrictId and cleverId are stored as given, with no conversion beyond the null
        // check.
        if (value.getCleverDistrictId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCleverDistrictId());
        }
        if (value.getCleverId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCleverId());
        }

        // The behaviors list is flattened to one string by the converter, and a null result from
        // the converter is stored as NULL. The same converter method serves referral below, so
        // both columns share one format and both are read back with convertStringToBehavior.
        final String _tmp_2 = roomDataTypeConvertor.convertBehaviorToString(value.getBehaviors());
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_2);
        }

        final String _tmp_3 = roomDataTypeConvertor.convertBehaviorToString(value.getReferral());
        if (_tmp_3 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_3);
        }

        // locations uses the ForTeacherRole pair of converter methods. On read this pair yields a
        // List<String>, not a list of Group objects like the groups column below.
        final String _tmp_4 = roomDataTypeConvertor.convertGroupToStringForTeacherRole(value.getLocations());
        if (_tmp_4 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_4);
        }

        // groups and smartGroups each have their own to-string and from-string converter methods.
        // A change to either format has to be made on both sides.
        final String _tmp_5 = roomDataTypeConvertor.convertGroupToString(value.getGroups());
        if (_tmp_5 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_5);
        }

        final String _tmp_6 = roomDataTypeConvertor.convertSmartGroupToString(value.getSmartGroups());
        if (_tmp_6 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_6);
        }

        // Culture settings are embedded: their fields become columns 14 to 34 of the same row
        // rather than a separate table. When the whole CultureSettings is null, the outer else
        // branch writes all 21 of those columns as NULL.
        final CultureSettings _tmpCultureSettings = value.getCultureSettings();
        if (_tmpCultureSettings != null) {
          if (_tmpCultureSettings.getId() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmpCultureSettings.getId());
          }
          // The Boolean culture flags dollarOn, meritOn, hoursSeparateColumns and
          // editHistoricalLogs use the same 1, 0 or NULL encoding as isActive. Each getter is
          // called twice, once for the null test and once for the value.
          final Integer _tmp_7;
          if (_tmpCultureSettings.getDollarOn() == null) {
            _tmp_7 = null;
          } else {
            _tmp_7 = _tmpCultureSettings.getDollarOn() ? 1 : 0;
          }
          if (_tmp_7 == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindLong(15, _tmp_7);
          }
          final Integer _tmp_8;
          if (_tmpCultureSettings.getMeritOn() == null) {
            _tmp_8 = null;
          } else {
            _tmp_8 = _tmpCultureSettings.getMeritOn() ? 1 : 0;
          }
          if (_tmp_8 == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindLong(16, _tmp_8);
          }
          // startOn, endDay, cultureMetricPeriod and cultureMetricSystem are plain strings, bound
          // as text with no conversion.
          if (_tmpCultureSettings.getStartOn() == null) {
            stmt.bindNull(17);
          } else {
            stmt.bindString(17, _tmpCultureSettings.getStartOn());
          }
          if (_tmpCultureSettings.getEndDay() == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindString(18, _tmpCultureSettings.getEndDay());
          }
          if (_tmpCultureSettings.getCultureMetricPeriod() == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindString(19, _tmpCultureSettings.getCultureMetricPeriod());
          }
          if (_tmpCultureSettings.getCultureMetricSystem() == null) {
            stmt.bindNull(20);
          } else {
            stmt.bindString(20, _tmpCultureSettings.getCultureMetricSystem());
          }
          final Integer _tmp_9;
          if (_tmpCultureSettings.getHoursSeparateColumns() == null) {
            _tmp_9 = null;
          } else {
            _tmp_9 = _tmpCultureSettings.getHoursSeparateColumns() ? 1 : 0;
          }
          if (_tmp_9 == null) {
            stmt.bindNull(21);
          } else {
            stmt.bindLong(21, _tmp_9);
          }
          // defaultConsequenceId is a String identifier, stored as text. Nothing here checks that
          // it refers to an existing record.
          if (_tmpCultureSettings.getDefaultConsequenceId() == null) {
            stmt.bindNull(22);
          } else {
            stmt.bindString(22, _tmpCultureSettings.getDefaultConsequenceId());
          }
          // usesFixedDay, usesHourly and usesContinuous are Strings, not Booleans. They are bound
          // as text and are never converted to 1 or 0.
          if (_tmpCultureSettings.getUsesFixedDay() == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindString(23, _tmpCultureSettings.getUsesFixedDay());
          }
          if (_tmpCultureSettings.getUsesHourly() == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindString(24, _tmpCultureSettings.getUsesHourly());
          }
          if (_tmpCultureSettings.getUsesContinuous() == null) {
            stmt.bindNull(25);
          } else {
            stmt.bindString(25, _tmpCultureSettings.getUsesContinuous());
          }
          final Integer _tmp_10;
          if (_tmpCultureSettings.getEditHistoricalLogs() == null) {
            _tmp_10 = null;
          } else {
            _tmp_10 = _tmpCultureSettings.getEditHistoricalLogs() ? 1 : 0;
          }
          if (_tmp_10 == null) {
            stmt.bindNull(26);
          } else {
            stmt.bindLong(26, _tmp_10);
          }
          // cultureStartDate is stored as a plain string. Any date format is whatever the caller
          // put in the field.
          if (_tmpCultureSettings.getCultureStartDate() == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindString(27, _tmpCultureSettings.getCultureStartDate());
          }
          // Dollar settings sit inside culture settings, so they are reached only when the culture
          // settings exist. A null DollarSettings leaves columns 28 to 30 NULL through the else
          // branch.
          final DollarSettings _tmpDollarSettings = _tmpCultureSettings.getDollarSettings();
          if (_tmpDollarSettings != null) {
            if (_tmpDollarSettings.getDollarDescription() == null) {
              stmt.bindNull(28);
            } else {
              stmt.bindString(28, _tmpDollarSettings.getDollarDescription());
            }
            if (_tmpDollarSettings.getDollarDepositAmount() == null) {
              stmt.bindNull(29);
            } else {
              stmt.bindString(29, _tmpDollarSettings.getDollarDepositAmount());
            }
            if (_tmpDollarSettings.getDollarDepositSchedule() == null) {
              stmt.bindNull(30);
            } else {
              stmt.bindString(30, _tmpDollarSettings.getDollarDepositSchedule());
            }
          } else {
            // All three dollar placeholders are still bound explicitly, so no value from an
            // earlier row survives in them.
            stmt.bindNull(28);
            stmt.bindNull(29);
            stmt.bindNull(30);
          }
          // Merit settings are handled like dollar settings but cover four columns, 31 to 34. A
          // null MeritSettings nulls all four.
          final MeritSettings _tmpMeritSettings = _tmpCultureSettings.getMeritSettings();
          if (_tmpMeritSettings != null) {
            if (_tmpMeritSettings.getMeritDescription() == null) {
              stmt.bindNull(31);
            } else {
              stmt.bindString(31, _tmpMeritSettings.getMeritDescription());
            }
            if (_tmpMeritSettings.getMeritTotalDescription() == null) {
              stmt.bindNull(32);
            } else {
              stmt.bindString(32, _tmpMeritSettings.getMeritTotalDescription());
            }
            if (_tmpMeritSettings.getMeritDepositAmount() == null) {
              stmt.bindNull(33);
            } else {
              stmt.bindString(33, _tmpMeritSettings.getMeritDepositAmount());
            }
            if (_tmpMeritSettings.getMeritDepositSchedule() == null) {
              stmt.bindNull(34);
            } else {
              stmt.bindString(34, _tmpMeritSettings.getMeritDepositSchedule());
            }
          } else {
            // Clears the four merit placeholders for a culture object that has no merit settings.
            stmt.bindNull(31);
            stmt.bindNull(32);
            stmt.bindNull(33);
            stmt.bindNull(34);
          }
        } else {
          // With no culture settings at all, every culture, dollar and merit column from 14 to 34
          // is set to NULL. On read, a row whose 21 culture columns are all NULL yields a null
          // CultureSettings again, so this case round-trips.
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
          stmt.bindNull(28);
          stmt.bindNull(29);
          stmt.bindNull(30);
          stmt.bindNull(31);
          stmt.bindNull(32);
          stmt.bindNull(33);
          stmt.bindNull(34);
        }
      }
    };
    // Deletes every School row. There is no WHERE clause and nothing to bind.
    this.__preparedStmtOfDeleteAllSchoolData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM School";
        return _query;
      }
    };
    // Sets is_Selected on the row with a given id. Only that row is touched, so clearing the flag
    // on a previously selected school takes a separate call.
    this.__preparedStmtOfUpdateSelectedSchool = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE School SET is_Selected=? where id=?";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces every School in the list inside one transaction. If any insert throws, the
   * transaction ends without being marked successful, and none of the rows from this call are
   * kept. An empty list commits an empty transaction.
   */
  @Override
  public void insert(final List<School> school) {
    __db.beginTransaction();
    try {
      // The adapter binds and executes once per element, in list order. If the list holds two
      // Schools that clash on a key, the later one replaces the earlier, so the last occurrence
      // wins.
      __insertionAdapterOfSchool.insert(school);
      // Must run after all inserts and before endTransaction. If it is skipped, endTransaction
      // rolls back the whole batch.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and on exception alike, closing the transaction opened by
      // beginTransaction.
      __db.endTransaction();
    }
  }

  /**
   * Removes all School rows in a transaction. An already empty table is not an error; the
   * statement simply affects zero rows. Any LiveData reader watching the table is invalidated and
   * recomputes to an empty list or null.
   */
  @Override
  public void deleteAllSchoolData() {
    // The statement is acquired before the transaction starts and released only after it ends, in
    // the finally block. It therefore goes back to the shared slot even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSchoolData.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of deleted rows, and this method discards that
      // count.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllSchoolData.release(_stmt);
    }
  }

  /**
   * Writes isSelected into is_Selected for the row whose id equals schoolId. The int is stored as
   * given, but the readers match only is_Selected=1. For example, passing 2 stores 2: the row is
   * read back as selected (2 != 0 is true), yet getSelectedSchoolId and the selection LiveData
   * will not find it.
   */
  @Override
  public void updateSelectedSchool(final String schoolId, final int isSelected) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSelectedSchool.acquire();
    __db.beginTransaction();
    try {
      // Placeholders are numbered from 1 in the order they appear in the SQL: is_Selected first,
      // then id.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, isSelected);
      _argIndex = 2;
      // A null schoolId binds NULL. In SQL, id=NULL is never true, so the update then changes no
      // rows, and no exception is thrown.
      if (schoolId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, schoolId);
      }
      // Affects zero or one row when id is unique. The affected-row count is not returned to the
      // caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSelectedSchool.release(_stmt);
    }
  }

  /**
   * Returns LiveData holding every School row whose isActive equals 1; rows with isActive 0 or
   * NULL are left out. The query does not run here. ComputableLiveData runs compute() on the
   * database's query executor once the LiveData becomes active, and again after each invalidation
   * of the School table.
   */
  @Override
  public LiveData<List<School>> getSchoolListResponse() {
    final String _sql = "SELECT * from School where isActive = 1";
    // Acquires a pooled query with zero bind arguments. It stays reserved for the life of this
    // LiveData and goes back to the pool in finalize().
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<School>>(__db.getQueryExecutor()) {
      // Created on the first compute() and then kept, so each LiveData registers its observer with
      // the invalidation tracker only once.
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<School> compute() {
        if (_observer == null) {
          // Watches the School table. Any write to it through this database, including insert,
          // deleteAllSchoolData and updateSelectedSchool, marks the data stale, and invalidate()
          // schedules a fresh compute().
          _observer = new InvalidationTracker.Observer("School") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          // Registered weakly, so the tracker does not keep this LiveData alive. The _observer
          // field holds the strong reference for as long as the LiveData object exists.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Runs inside compute(), so the query executes on the executor thread rather than the
        // caller's thread.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
          // throws IllegalArgumentException if a name is missing from the result, so renaming a
          // column without updating these strings fails at read time rather than silently
          // returning wrong data.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfAbbrev = _cursor.getColumnIndexOrThrow("abbrev");
          final int _cursorIndexOfExternalId = _cursor.getColumnIndexOrThrow("externalId");
          final int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("is_Selected");
          final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("isActive");
          final int _cursorIndexOfCleverDistrictId = _cursor.getColumnIndexOrThrow("cleverDistrictId");
          final int _cursorIndexOfCleverId = _cursor.getColumnIndexOrThrow("cleverId");
          final int _cursorIndexOfBehaviors = _cursor.getColumnIndexOrThrow("behaviors");
          final int _cursorIndexOfReferral = _cursor.getColumnIndexOrThrow("referral");
          final int _cursorIndexOfLocations = _cursor.getColumnIndexOrThrow("locations");
          final int _cursorIndexOfGroups = _cursor.getColumnIndexOrThrow("groups");
          final int _cursorIndexOfSmartGroups = _cursor.getColumnIndexOrThrow("smartGroups");
          // The embedded culture id comes from column cultureid. The _1 suffix only keeps this
          // index separate from the School's own id index.
          final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("cultureid");
          final int _cursorIndexOfDollarOn = _cursor.getColumnIndexOrThrow("culturedollarOn");
          final int _cursorIndexOfMeritOn = _cursor.getColumnIndexOrThrow("culturemeritOn");
          final int _cursorIndexOfStartOn = _cursor.getColumnIndexOrThrow("culturestartOn");
          final int _cursorIndexOfEndDay = _cursor.getColumnIndexOrThrow("cultureendDay");
          final int _cursorIndexOfCultureMetricPeriod = _cursor.getColumnIndexOrThrow("culturecultureMetricPeriod");
          final int _cursorIndexOfCultureMetricSystem = _cursor.getColumnIndexOrThrow("culturecultureMetricSystem");
          final int _cursorIndexOfHoursSeparateColumns = _cursor.getColumnIndexOrThrow("culturehoursSeparateColumns");
          final int _cursorIndexOfDefaultConsequenceId = _cursor.getColumnIndexOrThrow("culturedefaultConsequenceId");
          final int _cursorIndexOfUsesFixedDay = _cursor.getColumnIndexOrThrow("cultureusesFixedDay");
          final int _cursorIndexOfUsesHourly = _cursor.getColumnIndexOrThrow("cultureusesHourly");
          final int _cursorIndexOfUsesContinuous = _cursor.getColumnIndexOrThrow("cultureusesContinuous");
          final int _cursorIndexOfEditHistoricalLogs = _cursor.getColumnIndexOrThrow("cultureeditHistoricalLogs");
          final int _cursorIndexOfCultureStartDate = _cursor.getColumnIndexOrThrow("culturecultureStartDate");
          final int _cursorIndexOfDollarDescription = _cursor.getColumnIndexOrThrow("culturedollarDescription");
          final int _cursorIndexOfDollarDepositAmount = _cursor.getColumnIndexOrThrow("culturedollarDepositAmount");
          final int _cursorIndexOfDollarDepositSchedule = _cursor.getColumnIndexOrThrow("culturedollarDepositSchedule");
          final int _cursorIndexOfMeritDescription = _cursor.getColumnIndexOrThrow("culturemeritDescription");
          final int _cursorIndexOfMeritTotalDescription = _cursor.getColumnIndexOrThrow("culturemeritTotalDescription");
          final int _cursorIndexOfMeritDepositAmount = _cursor.getColumnIndexOrThrow("culturemeritDepositAmount");
          final int _cursorIndexOfMeritDepositSchedule = _cursor.getColumnIndexOrThrow("culturemeritDepositSchedule");
          // The list is sized to the cursor's row count. With no matching rows the LiveData
          // receives an empty list, not null.
          final List<School> _result = new ArrayList<School>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final School _item;
            final String _tmpId;
            // getString returns null for a NULL column, so every nullable String field round-trips
            // its null.
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpAbbrev;
            _tmpAbbrev = _cursor.getString(_cursorIndexOfAbbrev);
            final String _tmpExternalId;
            _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
            final boolean _tmpIs_Selected;
            final int _tmp;
            // is_Selected is read as an int, and any non-zero value counts as selected. For
            // example, 1 and 2 both give true, and 0 gives false.
            _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
            _tmpIs_Selected = _tmp != 0;
            final Boolean _tmpIsActive;
            final Integer _tmp_1;
            // isNull is checked before getInt because getInt alone cannot tell NULL from 0. This
            // keeps a NULL isActive as a null Boolean instead of false. With this query's filter,
            // every returned row holds 1 here anyway.
            if (_cursor.isNull(_cursorIndexOfIsActive)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
            }
            if (_tmp_1 == null) {
              _tmpIsActive = null;
            } else {
              _tmpIsActive = _tmp_1 != 0;
            }
            final String _tmpCleverDistrictId;
            _tmpCleverDistrictId = _cursor.getString(_cursorIndexOfCleverDistrictId);
            final String _tmpCleverId;
            _tmpCleverId = _cursor.getString(_cursorIndexOfCleverId);
            final ArrayList<Behavior> _tmpBehaviors;
            final String _tmp_2;
            // Each list column is read as a string and handed to the converter; for a NULL column
            // the converter receives null. The result type follows the converter: ArrayList for
            // behaviors, referral, groups and smartGroups, and List<String> for locations.
            _tmp_2 = _cursor.getString(_cursorIndexOfBehaviors);
            _tmpBehaviors = roomDataTypeConvertor.convertStringToBehavior(_tmp_2);
            final ArrayList<Behavior> _tmpReferral;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfReferral);
            _tmpReferral = roomDataTypeConvertor.convertStringToBehavior(_tmp_3);
            final List<String> _tmpLocations;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfLocations);
            _tmpLocations = roomDataTypeConvertor.convertStringToGroupForTeacherRole(_tmp_4);
            final ArrayList<Group> _tmpGroups;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfGroups);
            _tmpGroups = roomDataTypeConvertor.convertStringToGroup(_tmp_5);
            final ArrayList<SmartGroup> _tmpSmartGroups;
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfSmartGroups);
            _tmpSmartGroups = roomDataTypeConvertor.convertStringToSmartGroup(_tmp_6);
            // CultureSettings is rebuilt only if at least one of its 21 columns is non-null. The
            // chain of flags below computes "all of them are NULL": each flag is true only if
            // every earlier column was NULL and this one is too. Once a flag is false, the later
            // flags are set to false without calling isNull again.
            final CultureSettings _tmpCultureSettings;
            final boolean _tmp_7;
            // Example: cultureid NULL but culturedollarOn holding 1 makes _tmp_7 false. Every
            // later flag is then false, and a CultureSettings is built with a null id and dollarOn
            // true.
            if (_cursor.isNull(_cursorIndexOfId_1)) {
              _tmp_7 = _cursor.isNull(_cursorIndexOfDollarOn);
            } else {
              _tmp_7 = false;
            }
            final boolean _tmp_8;
            if (_tmp_7) {
              _tmp_8 = _cursor.isNull(_cursorIndexOfMeritOn);
            } else {
              _tmp_8 = false;
            }
            final boolean _tmp_9;
            if (_tmp_8) {
              _tmp_9 = _cursor.isNull(_cursorIndexOfStartOn);
            } else {
              _tmp_9 = false;
            }
            final boolean _tmp_10;
            if (_tmp_9) {
              _tmp_10 = _cursor.isNull(_cursorIndexOfEndDay);
            } else {
              _tmp_10 = false;
            }
            final boolean _tmp_11;
            if (_tmp_10) {
              _tmp_11 = _cursor.isNull(_cursorIndexOfCultureMetricPeriod);
            } else {
              _tmp_11 = false;
            }
            final boolean _tmp_12;
            if (_tmp_11) {
              _tmp_12 = _cursor.isNull(_cursorIndexOfCultureMetricSystem);
            } else {
              _tmp_12 = false;
            }
            final boolean _tmp_13;
            if (_tmp_12) {
              _tmp_13 = _cursor.isNull(_cursorIndexOfHoursSeparateColumns);
            } else {
              _tmp_13 = false;
            }
            final boolean _tmp_14;
            if (_tmp_13) {
              _tmp_14 = _cursor.isNull(_cursorIndexOfDefaultConsequenceId);
            } else {
              _tmp_14 = false;
            }
            final boolean _tmp_15;
            if (_tmp_14) {
              _tmp_15 = _cursor.isNull(_cursorIndexOfUsesFixedDay);
            } else {
              _tmp_15 = false;
            }
            final boolean _tmp_16;
            if (_tmp_15) {
              _tmp_16 = _cursor.isNull(_cursorIndexOfUsesHourly);
            } else {
              _tmp_16 = false;
            }
            final boolean _tmp_17;
            if (_tmp_16) {
              _tmp_17 = _cursor.isNull(_cursorIndexOfUsesContinuous);
            } else {
              _tmp_17 = false;
            }
            final boolean _tmp_18;
            if (_tmp_17) {
              _tmp_18 = _cursor.isNull(_cursorIndexOfEditHistoricalLogs);
            } else {
              _tmp_18 = false;
            }
            final boolean _tmp_19;
            if (_tmp_18) {
              _tmp_19 = _cursor.isNull(_cursorIndexOfCultureStartDate);
            } else {
              _tmp_19 = false;
            }
            final boolean _tmp_20;
            if (_tmp_19) {
              _tmp_20 = _cursor.isNull(_cursorIndexOfDollarDescription);
            } else {
              _tmp_20 = false;
            }
            final boolean _tmp_21;
            if (_tmp_20) {
              _tmp_21 = _cursor.isNull(_cursorIndexOfDollarDepositAmount);
            } else {
              _tmp_21 = false;
            }
            final boolean _tmp_22;
            if (_tmp_21) {
              _tmp_22 = _cursor.isNull(_cursorIndexOfDollarDepositSchedule);
            } else {
              _tmp_22 = false;
            }
            final boolean _tmp_23;
            if (_tmp_22) {
              _tmp_23 = _cursor.isNull(_cursorIndexOfMeritDescription);
            } else {
              _tmp_23 = false;
            }
            final boolean _tmp_24;
            if (_tmp_23) {
              _tmp_24 = _cursor.isNull(_cursorIndexOfMeritTotalDescription);
            } else {
              _tmp_24 = false;
            }
            final boolean _tmp_25;
            if (_tmp_24) {
              _tmp_25 = _cursor.isNull(_cursorIndexOfMeritDepositAmount);
            } else {
              _tmp_25 = false;
            }
            final boolean _tmp_26;
            if (_tmp_25) {
              _tmp_26 = _cursor.isNull(_cursorIndexOfMeritDepositSchedule);
            } else {
              _tmp_26 = false;
            }
            // The whole culture object is null only when all 21 columns are NULL, the dollar and
            // merit columns included. A CultureSettings saved with every field null and no nested
            // settings therefore reads back as null, not as an empty object.
            if (_tmp_26) {
              _tmpCultureSettings = null;
            } else {
              // Dollar settings get the same all-NULL test over their three columns. A row with
              // culture data but no dollar data gets a null DollarSettings inside a non-null
              // CultureSettings.
              final DollarSettings _tmpDollarSettings;
              final boolean _tmp_27;
              if (_cursor.isNull(_cursorIndexOfDollarDescription)) {
                _tmp_27 = _cursor.isNull(_cursorIndexOfDollarDepositAmount);
              } else {
                _tmp_27 = false;
              }
              final boolean _tmp_28;
              if (_tmp_27) {
                _tmp_28 = _cursor.isNull(_cursorIndexOfDollarDepositSchedule);
              } else {
                _tmp_28 = false;
              }
              if (_tmp_28) {
                _tmpDollarSettings = null;
              } else {
                // Built with the no-argument constructor and setters. Each column is copied as
                // text, with NULL becoming null.
                _tmpDollarSettings = new DollarSettings();
                _tmpDollarSettings.setDollarDescription(_cursor.getString(_cursorIndexOfDollarDescription));
                _tmpDollarSettings.setDollarDepositAmount(_cursor.getString(_cursorIndexOfDollarDepositAmount));
                _tmpDollarSettings.setDollarDepositSchedule(_cursor.getString(_cursorIndexOfDollarDepositSchedule));
              }
              // Merit settings apply the same rule over culturemeritDescription,
              // culturemeritTotalDescription, culturemeritDepositAmount and
              // culturemeritDepositSchedule. A single non-null merit column is enough to create
              // the object.
              final MeritSettings _tmpMeritSettings;
              final boolean _tmp_29;
              if (_cursor.isNull(_cursorIndexOfMeritDescription)) {
                _tmp_29 = _cursor.isNull(_cursorIndexOfMeritTotalDescription);
              } else {
                _tmp_29 = false;
              }
              final boolean _tmp_30;
              if (_tmp_29) {
                _tmp_30 = _cursor.isNull(_cursorIndexOfMeritDepositAmount);
              } else {
                _tmp_30 = false;
              }
              final boolean _tmp_31;
              if (_tmp_30) {
                _tmp_31 = _cursor.isNull(_cursorIndexOfMeritDepositSchedule);
              } else {
                _tmp_31 = false;
              }
              if (_tmp_31) {
                _tmpMeritSettings = null;
              } else {
                _tmpMeritSettings = new MeritSettings();
                _tmpMeritSettings.setMeritDescription(_cursor.getString(_cursorIndexOfMeritDescription));
                _tmpMeritSettings.setMeritTotalDescription(_cursor.getString(_cursorIndexOfMeritTotalDescription));
                _tmpMeritSettings.setMeritDepositAmount(_cursor.getString(_cursorIndexOfMeritDepositAmount));
                _tmpMeritSettings.setMeritDepositSchedule(_cursor.getString(_cursorIndexOfMeritDepositSchedule));
              }
              // The scalar culture fields are set first. The nested dollar and merit objects are
              // attached at the end of this branch.
              _tmpCultureSettings = new CultureSettings();
              _tmpCultureSettings.setId(_cursor.getString(_cursorIndexOfId_1));
              final Boolean _tmpDollarOn;
              final Integer _tmp_32;
              // Nullable Boolean flags decode the same way as isActive: NULL becomes null, 0
              // becomes false, and any other integer becomes true.
              if (_cursor.isNull(_cursorIndexOfDollarOn)) {
                _tmp_32 = null;
              } else {
                _tmp_32 = _cursor.getInt(_cursorIndexOfDollarOn);
              }
              if (_tmp_32 == null) {
                _tmpDollarOn = null;
              } else {
                _tmpDollarOn = _tmp_32 != 0;
              }
              _tmpCultureSettings.setDollarOn(_tmpDollarOn);
              final Boolean _tmpMeritOn;
              final Integer _tmp_33;
              if (_cursor.isNull(_cursorIndexOfMeritOn)) {
                _tmp_33 = null;
              } else {
                _tmp_33 = _cursor.getInt(_cursorIndexOfMeritOn);
              }
              if (_tmp_33 == null) {
                _tmpMeritOn = null;
              } else {
                _tmpMeritOn = _tmp_33 != 0;
              }
              _tmpCultureSettings.setMeritOn(_tmpMeritOn);
              _tmpCultureSettings.setStartOn(_cursor.getString(_cursorIndexOfStartOn));
              _tmpCultureSettings.setEndDay(_cursor.getString(_cursorIndexOfEndDay));
              _tmpCultureSettings.setCultureMetricPeriod(_cursor.getString(_cursorIndexOfCultureMetricPeriod));
              _tmpCultureSettings.setCultureMetricSystem(_cursor.getString(_cursorIndexOfCultureMetricSystem));
              final Boolean _tmpHoursSeparateColumns;
              final Integer _tmp_34;
              if (_cursor.isNull(_cursorIndexOfHoursSeparateColumns)) {
                _tmp_34 = null;
              } else {
                _tmp_34 = _cursor.getInt(_cursorIndexOfHoursSeparateColumns);
              }
              if (_tmp_34 == null) {
                _tmpHoursSeparateColumns = null;
              } else {
                _tmpHoursSeparateColumns = _tmp_34 != 0;
              }
              _tmpCultureSettings.setHoursSeparateColumns(_tmpHoursSeparateColumns);
              _tmpCultureSettings.setDefaultConsequenceId(_cursor.getString(_cursorIndexOfDefaultConsequenceId));
              // The uses columns are read back as strings, matching how bind() wrote them.
              _tmpCultureSettings.setUsesFixedDay(_cursor.getString(_cursorIndexOfUsesFixedDay));
              _tmpCultureSettings.setUsesHourly(_cursor.getString(_cursorIndexOfUsesHourly));
              _tmpCultureSettings.setUsesContinuous(_cursor.getString(_cursorIndexOfUsesContinuous));
              final Boolean _tmpEditHistoricalLogs;
              final Integer _tmp_35;
              if (_cursor.isNull(_cursorIndexOfEditHistoricalLogs)) {
                _tmp_35 = null;
              } else {
                _tmp_35 = _cursor.getInt(_cursorIndexOfEditHistoricalLogs);
              }
              if (_tmp_35 == null) {
                _tmpEditHistoricalLogs = null;
              } else {
                _tmpEditHistoricalLogs = _tmp_35 != 0;
              }
              _tmpCultureSettings.setEditHistoricalLogs(_tmpEditHistoricalLogs);
              _tmpCultureSettings.setCultureStartDate(_cursor.getString(_cursorIndexOfCultureStartDate));
              _tmpCultureSettings.setDollarSettings(_tmpDollarSettings);
              _tmpCultureSettings.setMeritSettings(_tmpMeritSettings);
            }
            // The School constructor takes cultureSettings ninth, before the list fields, which
            // differs from the table's column order. Keep these arguments in step with that
            // constructor, not with the table.
            _item = new School(_tmpId,_tmpName,_tmpAbbrev,_tmpExternalId,_tmpIs_Selected,_tmpIsActive,_tmpCleverDistrictId,_tmpCleverId,_tmpCultureSettings,_tmpBehaviors,_tmpReferral,_tmpLocations,_tmpGroups,_tmpSmartGroups);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed in finally on every compute, including one that throws partway
          // through the loop. The pooled query itself is not released here because later
          // recomputes reuse it.
          _cursor.close();
        }
      }

      // Returns the pooled query when the garbage collector finalizes this ComputableLiveData.
      // Until then the query stays reserved, even while nothing observes the LiveData.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Runs synchronously on the calling thread and returns the id of a row with is_Selected=1, or
   * null if there is none. isActive is not checked. With several selected rows and no ORDER BY,
   * which id comes back is left to SQLite.
   */
  @Override
  public String getSelectedSchoolId() {
    // SCHOOL and School name the same table because SQLite treats identifiers case-insensitively.
    final String _sql = "SELECT id from SCHOOL where is_Selected=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        // Column 0 is the only selected column, id. A matching row whose id is NULL also yields
        // null, which looks the same to the caller as no selection.
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Both the cursor and the pooled statement are released here whether or not the read
      // succeeded. Unlike the LiveData readers, nothing keeps the statement afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * LiveData of the school marked as selected, whatever its isActive value. It holds null while no
   * row has is_Selected=1 and is recomputed whenever the table changes, for example right after
   * updateSelectedSchool commits.
   */
  @Override
  public LiveData<School> watchCurrentSchoolSelection() {
    final String _sql = "SELECT * from SCHOOL where is_Selected=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<School>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected School compute() {
        if (_observer == null) {
          // Observes the same table as getSchoolListResponse, spelled SCHOOL as in this query
          // text.
          _observer = new InvalidationTracker.Observer("SCHOOL") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Each compute runs the same pooled statement again, so a changed selection is picked up
        // on the next invalidation without building a new query.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfAbbrev = _cursor.getColumnIndexOrThrow("abbrev");
          final int _cursorIndexOfExternalId = _cursor.getColumnIndexOrThrow("externalId");
          final int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("is_Selected");
          final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("isActive");
          final int _cursorIndexOfCleverDistrictId = _cursor.getColumnIndexOrThrow("cleverDistrictId");
          final int _cursorIndexOfCleverId = _cursor.getColumnIndexOrThrow("cleverId");
          final int _cursorIndexOfBehaviors = _cursor.getColumnIndexOrThrow("behaviors");
          final int _cursorIndexOfReferral = _cursor.getColumnIndexOrThrow("referral");
          final int _cursorIndexOfLocations = _cursor.getColumnIndexOrThrow("locations");
          final int _cursorIndexOfGroups = _cursor.getColumnIndexOrThrow("groups");
          final int _cursorIndexOfSmartGroups = _cursor.getColumnIndexOrThrow("smartGroups");
          final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("cultureid");
          final int _cursorIndexOfDollarOn = _cursor.getColumnIndexOrThrow("culturedollarOn");
          final int _cursorIndexOfMeritOn = _cursor.getColumnIndexOrThrow("culturemeritOn");
          final int _cursorIndexOfStartOn = _cursor.getColumnIndexOrThrow("culturestartOn");
          final int _cursorIndexOfEndDay = _cursor.getColumnIndexOrThrow("cultureendDay");
          final int _cursorIndexOfCultureMetricPeriod = _cursor.getColumnIndexOrThrow("culturecultureMetricPeriod");
          final int _cursorIndexOfCultureMetricSystem = _cursor.getColumnIndexOrThrow("culturecultureMetricSystem");
          final int _cursorIndexOfHoursSeparateColumns = _cursor.getColumnIndexOrThrow("culturehoursSeparateColumns");
          final int _cursorIndexOfDefaultConsequenceId = _cursor.getColumnIndexOrThrow("culturedefaultConsequenceId");
          final int _cursorIndexOfUsesFixedDay = _cursor.getColumnIndexOrThrow("cultureusesFixedDay");
          final int _cursorIndexOfUsesHourly = _cursor.getColumnIndexOrThrow("cultureusesHourly");
          final int _cursorIndexOfUsesContinuous = _cursor.getColumnIndexOrThrow("cultureusesContinuous");
          final int _cursorIndexOfEditHistoricalLogs = _cursor.getColumnIndexOrThrow("cultureeditHistoricalLogs");
          final int _cursorIndexOfCultureStartDate = _cursor.getColumnIndexOrThrow("culturecultureStartDate");
          final int _cursorIndexOfDollarDescription = _cursor.getColumnIndexOrThrow("culturedollarDescription");
          final int _cursorIndexOfDollarDepositAmount = _cursor.getColumnIndexOrThrow("culturedollarDepositAmount");
          final int _cursorIndexOfDollarDepositSchedule = _cursor.getColumnIndexOrThrow("culturedollarDepositSchedule");
          final int _cursorIndexOfMeritDescription = _cursor.getColumnIndexOrThrow("culturemeritDescription");
          final int _cursorIndexOfMeritTotalDescription = _cursor.getColumnIndexOrThrow("culturemeritTotalDescription");
          final int _cursorIndexOfMeritDepositAmount = _cursor.getColumnIndexOrThrow("culturemeritDepositAmount");
          final int _cursorIndexOfMeritDepositSchedule = _cursor.getColumnIndexOrThrow("culturemeritDepositSchedule");
          // Only the first row is mapped. If more than one row is flagged, the rest are ignored,
          // and without ORDER BY which row is first is left to SQLite.
          final School _result;
          // moveToFirst returns false on an empty result, and the LiveData value then becomes null
          // rather than a School with empty fields.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpAbbrev;
            _tmpAbbrev = _cursor.getString(_cursorIndexOfAbbrev);
            final String _tmpExternalId;
            _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
            final boolean _tmpIs_Selected;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
            // The selection flag is mapped even though the WHERE clause already guarantees 1, so
            // the returned School always reports itself as selected.
            _tmpIs_Selected = _tmp != 0;
            final Boolean _tmpIsActive;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIsActive)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
            }
            if (_tmp_1 == null) {
              _tmpIsActive = null;
            } else {
              _tmpIsActive = _tmp_1 != 0;
            }
            final String _tmpCleverDistrictId;
            _tmpCleverDistrictId = _cursor.getString(_cursorIndexOfCleverDistrictId);
            final String _tmpCleverId;
            _tmpCleverId = _cursor.getString(_cursorIndexOfCleverId);
            final ArrayList<Behavior> _tmpBehaviors;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfBehaviors);
            _tmpBehaviors = roomDataTypeConvertor.convertStringToBehavior(_tmp_2);
            final ArrayList<Behavior> _tmpReferral;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfReferral);
            _tmpReferral = roomDataTypeConvertor.convertStringToBehavior(_tmp_3);
            final List<String> _tmpLocations;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfLocations);
            _tmpLocations = roomDataTypeConvertor.convertStringToGroupForTeacherRole(_tmp_4);
            final ArrayList<Group> _tmpGroups;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfGroups);
            _tmpGroups = roomDataTypeConvertor.convertStringToGroup(_tmp_5);
            final ArrayList<SmartGroup> _tmpSmartGroups;
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfSmartGroups);
            _tmpSmartGroups = roomDataTypeConvertor.convertStringToSmartGroup(_tmp_6);
            // The same all-NULL test as in getSchoolListResponse decides whether this school has
            // culture settings. Changes to the embedded columns have to be mirrored here.
            final CultureSettings _tmpCultureSettings;
            final boolean _tmp_7;
            if (_cursor.isNull(_cursorIndexOfId_1)) {
              _tmp_7 = _cursor.isNull(_cursorIndexOfDollarOn);
            } else {
              _tmp_7 = false;
            }
            final boolean _tmp_8;
            if (_tmp_7) {
              _tmp_8 = _cursor.isNull(_cursorIndexOfMeritOn);
            } else {
              _tmp_8 = false;
            }
            final boolean _tmp_9;
            if (_tmp_8) {
              _tmp_9 = _cursor.isNull(_cursorIndexOfStartOn);
            } else {
              _tmp_9 = false;
            }
            final boolean _tmp_10;
            if (_tmp_9) {
              _tmp_10 = _cursor.isNull(_cursorIndexOfEndDay);
            } else {
              _tmp_10 = false;
            }
            final boolean _tmp_11;
            if (_tmp_10) {
              _tmp_11 = _cursor.isNull(_cursorIndexOfCultureMetricPeriod);
            } else {
              _tmp_11 = false;
            }
            final boolean _tmp_12;
            if (_tmp_11) {
              _tmp_12 = _cursor.isNull(_cursorIndexOfCultureMetricSystem);
            } else {
              _tmp_12 = false;
            }
            final boolean _tmp_13;
            if (_tmp_12) {
              _tmp_13 = _cursor.isNull(_cursorIndexOfHoursSeparateColumns);
            } else {
              _tmp_13 = false;
            }
            final boolean _tmp_14;
            if (_tmp_13) {
              _tmp_14 = _cursor.isNull(_cursorIndexOfDefaultConsequenceId);
            } else {
              _tmp_14 = false;
            }
            final boolean _tmp_15;
            if (_tmp_14) {
              _tmp_15 = _cursor.isNull(_cursorIndexOfUsesFixedDay);
            } else {
              _tmp_15 = false;
            }
            final boolean _tmp_16;
            if (_tmp_15) {
              _tmp_16 = _cursor.isNull(_cursorIndexOfUsesHourly);
            } else {
              _tmp_16 = false;
            }
            final boolean _tmp_17;
            if (_tmp_16) {
              _tmp_17 = _cursor.isNull(_cursorIndexOfUsesContinuous);
            } else {
              _tmp_17 = false;
            }
            final boolean _tmp_18;
            if (_tmp_17) {
              _tmp_18 = _cursor.isNull(_cursorIndexOfEditHistoricalLogs);
            } else {
              _tmp_18 = false;
            }
            final boolean _tmp_19;
            if (_tmp_18) {
              _tmp_19 = _cursor.isNull(_cursorIndexOfCultureStartDate);
            } else {
              _tmp_19 = false;
            }
            final boolean _tmp_20;
            if (_tmp_19) {
              _tmp_20 = _cursor.isNull(_cursorIndexOfDollarDescription);
            } else {
              _tmp_20 = false;
            }
            final boolean _tmp_21;
            if (_tmp_20) {
              _tmp_21 = _cursor.isNull(_cursorIndexOfDollarDepositAmount);
            } else {
              _tmp_21 = false;
            }
            final boolean _tmp_22;
            if (_tmp_21) {
              _tmp_22 = _cursor.isNull(_cursorIndexOfDollarDepositSchedule);
            } else {
              _tmp_22 = false;
            }
            final boolean _tmp_23;
            if (_tmp_22) {
              _tmp_23 = _cursor.isNull(_cursorIndexOfMeritDescription);
            } else {
              _tmp_23 = false;
            }
            final boolean _tmp_24;
            if (_tmp_23) {
              _tmp_24 = _cursor.isNull(_cursorIndexOfMeritTotalDescription);
            } else {
              _tmp_24 = false;
            }
            final boolean _tmp_25;
            if (_tmp_24) {
              _tmp_25 = _cursor.isNull(_cursorIndexOfMeritDepositAmount);
            } else {
              _tmp_25 = false;
            }
            final boolean _tmp_26;
            if (_tmp_25) {
              _tmp_26 = _cursor.isNull(_cursorIndexOfMeritDepositSchedule);
            } else {
              _tmp_26 = false;
            }
            // A null here means all 21 culture columns were NULL. It is not a sign that the query
            // failed.
            if (_tmp_26) {
              _tmpCultureSettings = null;
            } else {
              final DollarSettings _tmpDollarSettings;
              final boolean _tmp_27;
              if (_cursor.isNull(_cursorIndexOfDollarDescription)) {
                _tmp_27 = _cursor.isNull(_cursorIndexOfDollarDepositAmount);
              } else {
                _tmp_27 = false;
              }
              final boolean _tmp_28;
              if (_tmp_27) {
                _tmp_28 = _cursor.isNull(_cursorIndexOfDollarDepositSchedule);
              } else {
                _tmp_28 = false;
              }
              if (_tmp_28) {
                _tmpDollarSettings = null;
              } else {
                _tmpDollarSettings = new DollarSettings();
                _tmpDollarSettings.setDollarDescription(_cursor.getString(_cursorIndexOfDollarDescription));
                _tmpDollarSettings.setDollarDepositAmount(_cursor.getString(_cursorIndexOfDollarDepositAmount));
                _tmpDollarSettings.setDollarDepositSchedule(_cursor.getString(_cursorIndexOfDollarDepositSchedule));
              }
              final MeritSettings _tmpMeritSettings;
              final boolean _tmp_29;
              if (_cursor.isNull(_cursorIndexOfMeritDescription)) {
                _tmp_29 = _cursor.isNull(_cursorIndexOfMeritTotalDescription);
              } else {
                _tmp_29 = false;
              }
              final boolean _tmp_30;
              if (_tmp_29) {
                _tmp_30 = _cursor.isNull(_cursorIndexOfMeritDepositAmount);
              } else {
                _tmp_30 = false;
              }
              final boolean _tmp_31;
              if (_tmp_30) {
                _tmp_31 = _cursor.isNull(_cursorIndexOfMeritDepositSchedule);
              } else {
                _tmp_31 = false;
              }
              if (_tmp_31) {
                _tmpMeritSettings = null;
              } else {
                _tmpMeritSettings = new MeritSettings();
                _tmpMeritSettings.setMeritDescription(_cursor.getString(_cursorIndexOfMeritDescription));
                _tmpMeritSettings.setMeritTotalDescription(_cursor.getString(_cursorIndexOfMeritTotalDescription));
                _tmpMeritSettings.setMeritDepositAmount(_cursor.getString(_cursorIndexOfMeritDepositAmount));
                _tmpMeritSettings.setMeritDepositSchedule(_cursor.getString(_cursorIndexOfMeritDepositSchedule));
              }
              _tmpCultureSettings = new CultureSettings();
              _tmpCultureSettings.setId(_cursor.getString(_cursorIndexOfId_1));
              final Boolean _tmpDollarOn;
              final Integer _tmp_32;
              if (_cursor.isNull(_cursorIndexOfDollarOn)) {
                _tmp_32 = null;
              } else {
                _tmp_32 = _cursor.getInt(_cursorIndexOfDollarOn);
              }
              if (_tmp_32 == null) {
                _tmpDollarOn = null;
              } else {
                _tmpDollarOn = _tmp_32 != 0;
              }
              _tmpCultureSettings.setDollarOn(_tmpDollarOn);
              final Boolean _tmpMeritOn;
              final Integer _tmp_33;
              if (_cursor.isNull(_cursorIndexOfMeritOn)) {
                _tmp_33 = null;
              } else {
                _tmp_33 = _cursor.getInt(_cursorIndexOfMeritOn);
              }
              if (_tmp_33 == null) {
                _tmpMeritOn = null;
              } else {
                _tmpMeritOn = _tmp_33 != 0;
              }
              _tmpCultureSettings.setMeritOn(_tmpMeritOn);
              _tmpCultureSettings.setStartOn(_cursor.getString(_cursorIndexOfStartOn));
              _tmpCultureSettings.setEndDay(_cursor.getString(_cursorIndexOfEndDay));
              _tmpCultureSettings.setCultureMetricPeriod(_cursor.getString(_cursorIndexOfCultureMetricPeriod));
              _tmpCultureSettings.setCultureMetricSystem(_cursor.getString(_cursorIndexOfCultureMetricSystem));
              final Boolean _tmpHoursSeparateColumns;
              final Integer _tmp_34;
              if (_cursor.isNull(_cursorIndexOfHoursSeparateColumns)) {
                _tmp_34 = null;
              } else {
                _tmp_34 = _cursor.getInt(_cursorIndexOfHoursSeparateColumns);
              }
              if (_tmp_34 == null) {
                _tmpHoursSeparateColumns = null;
              } else {
                _tmpHoursSeparateColumns = _tmp_34 != 0;
              }
              _tmpCultureSettings.setHoursSeparateColumns(_tmpHoursSeparateColumns);
              _tmpCultureSettings.setDefaultConsequenceId(_cursor.getString(_cursorIndexOfDefaultConsequenceId));
              _tmpCultureSettings.setUsesFixedDay(_cursor.getString(_cursorIndexOfUsesFixedDay));
              _tmpCultureSettings.setUsesHourly(_cursor.getString(_cursorIndexOfUsesHourly));
              _tmpCultureSettings.setUsesContinuous(_cursor.getString(_cursorIndexOfUsesContinuous));
              final Boolean _tmpEditHistoricalLogs;
              final Integer _tmp_35;
              if (_cursor.isNull(_cursorIndexOfEditHistoricalLogs)) {
                _tmp_35 = null;
              } else {
                _tmp_35 = _cursor.getInt(_cursorIndexOfEditHistoricalLogs);
              }
              if (_tmp_35 == null) {
                _tmpEditHistoricalLogs = null;
              } else {
                _tmpEditHistoricalLogs = _tmp_35 != 0;
              }
              _tmpCultureSettings.setEditHistoricalLogs(_tmpEditHistoricalLogs);
              _tmpCultureSettings.setCultureStartDate(_cursor.getString(_cursorIndexOfCultureStartDate));
              _tmpCultureSettings.setDollarSettings(_tmpDollarSettings);
              _tmpCultureSettings.setMeritSettings(_tmpMeritSettings);
            }
            // Arguments are passed in constructor order, with cultureSettings ahead of behaviors,
            // exactly as in the list reader.
            _result = new School(_tmpId,_tmpName,_tmpAbbrev,_tmpExternalId,_tmpIs_Selected,_tmpIsActive,_tmpCleverDistrictId,_tmpCleverId,_tmpCultureSettings,_tmpBehaviors,_tmpReferral,_tmpLocations,_tmpGroups,_tmpSmartGroups);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing the cursor in finally also covers an exception thrown by one of the converter
          // calls above.
          _cursor.close();
        }
      }

      // Same ownership rule as the list reader: the pooled query lives as long as this LiveData
      // and is freed only on finalization.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Returns one active school, or null when no row has isActive=1. It runs on the caller's thread
   * and is not refreshed later. LIMIT 1 without ORDER BY leaves the choice of row to SQLite, and
   * the selection flag plays no part.
   */
  @Override
  public School getFirstSchool() {
    // Filtering on isActive=1 excludes both 0 and NULL, matching getSchoolListResponse. The result
    // is always one of the rows that LiveData would list, or null when that list is empty.
    final String _sql = "SELECT * from SCHOOL where isActive=1 limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Index lookups still cover all 34 columns even though at most one row is read, because the
      // full School is built from it.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAbbrev = _cursor.getColumnIndexOrThrow("abbrev");
      final int _cursorIndexOfExternalId = _cursor.getColumnIndexOrThrow("externalId");
      final int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("is_Selected");
      final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("isActive");
      final int _cursorIndexOfCleverDistrictId = _cursor.getColumnIndexOrThrow("cleverDistrictId");
      final int _cursorIndexOfCleverId = _cursor.getColumnIndexOrThrow("cleverId");
      final int _cursorIndexOfBehaviors = _cursor.getColumnIndexOrThrow("behaviors");
      final int _cursorIndexOfReferral = _cursor.getColumnIndexOrThrow("referral");
      final int _cursorIndexOfLocations = _cursor.getColumnIndexOrThrow("locations");
      final int _cursorIndexOfGroups = _cursor.getColumnIndexOrThrow("groups");
      final int _cursorIndexOfSmartGroups = _cursor.getColumnIndexOrThrow("smartGroups");
      final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("cultureid");
      final int _cursorIndexOfDollarOn = _cursor.getColumnIndexOrThrow("culturedollarOn");
      final int _cursorIndexOfMeritOn = _cursor.getColumnIndexOrThrow("culturemeritOn");
      final int _cursorIndexOfStartOn = _cursor.getColumnIndexOrThrow("culturestartOn");
      final int _cursorIndexOfEndDay = _cursor.getColumnIndexOrThrow("cultureendDay");
      final int _cursorIndexOfCultureMetricPeriod = _cursor.getColumnIndexOrThrow("culturecultureMetricPeriod");
      final int _cursorIndexOfCultureMetricSystem = _cursor.getColumnIndexOrThrow("culturecultureMetricSystem");
      final int _cursorIndexOfHoursSeparateColumns = _cursor.getColumnIndexOrThrow("culturehoursSeparateColumns");
      final int _cursorIndexOfDefaultConsequenceId = _cursor.getColumnIndexOrThrow("culturedefaultConsequenceId");
      final int _cursorIndexOfUsesFixedDay = _cursor.getColumnIndexOrThrow("cultureusesFixedDay");
      final int _cursorIndexOfUsesHourly = _cursor.getColumnIndexOrThrow("cultureusesHourly");
      final int _cursorIndexOfUsesContinuous = _cursor.getColumnIndexOrThrow("cultureusesContinuous");
      final int _cursorIndexOfEditHistoricalLogs = _cursor.getColumnIndexOrThrow("cultureeditHistoricalLogs");
      final int _cursorIndexOfCultureStartDate = _cursor.getColumnIndexOrThrow("culturecultureStartDate");
      final int _cursorIndexOfDollarDescription = _cursor.getColumnIndexOrThrow("culturedollarDescription");
      final int _cursorIndexOfDollarDepositAmount = _cursor.getColumnIndexOrThrow("culturedollarDepositAmount");
      final int _cursorIndexOfDollarDepositSchedule = _cursor.getColumnIndexOrThrow("culturedollarDepositSchedule");
      final int _cursorIndexOfMeritDescription = _cursor.getColumnIndexOrThrow("culturemeritDescription");
      final int _cursorIndexOfMeritTotalDescription = _cursor.getColumnIndexOrThrow("culturemeritTotalDescription");
      final int _cursorIndexOfMeritDepositAmount = _cursor.getColumnIndexOrThrow("culturemeritDepositAmount");
      final int _cursorIndexOfMeritDepositSchedule = _cursor.getColumnIndexOrThrow("culturemeritDepositSchedule");
      final School _result;
      // An empty result skips all mapping and leaves _result null, which is returned as is.
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpAbbrev;
        _tmpAbbrev = _cursor.getString(_cursorIndexOfAbbrev);
        final String _tmpExternalId;
        _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
        final boolean _tmpIs_Selected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
        // Any non-zero is_Selected reads as true, so the returned School may or may not be the
        // selected one.
        _tmpIs_Selected = _tmp != 0;
        final Boolean _tmpIsActive;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsActive)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
        }
        if (_tmp_1 == null) {
          _tmpIsActive = null;
        } else {
          _tmpIsActive = _tmp_1 != 0;
        }
        final String _tmpCleverDistrictId;
        _tmpCleverDistrictId = _cursor.getString(_cursorIndexOfCleverDistrictId);
        final String _tmpCleverId;
        _tmpCleverId = _cursor.getString(_cursorIndexOfCleverId);
        final ArrayList<Behavior> _tmpBehaviors;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfBehaviors);
        _tmpBehaviors = roomDataTypeConvertor.convertStringToBehavior(_tmp_2);
        final ArrayList<Behavior> _tmpReferral;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfReferral);
        _tmpReferral = roomDataTypeConvertor.convertStringToBehavior(_tmp_3);
        final List<String> _tmpLocations;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfLocations);
        _tmpLocations = roomDataTypeConvertor.convertStringToGroupForTeacherRole(_tmp_4);
        final ArrayList<Group> _tmpGroups;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfGroups);
        _tmpGroups = roomDataTypeConvertor.convertStringToGroup(_tmp_5);
        final ArrayList<SmartGroup> _tmpSmartGroups;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfSmartGroups);
        _tmpSmartGroups = roomDataTypeConvertor.convertStringToSmartGroup(_tmp_6);
        // The culture, dollar and merit objects are rebuilt by the same null tests as in the
        // LiveData readers. A school with only merit data still gets a CultureSettings whose
        // dollar settings are null.
        final CultureSettings _tmpCultureSettings;
        final boolean _tmp_7;
        if (_cursor.isNull(_cursorIndexOfId_1)) {
          _tmp_7 = _cursor.isNull(_cursorIndexOfDollarOn);
        } else {
          _tmp_7 = false;
        }
        final boolean _tmp_8;
        if (_tmp_7) {
          _tmp_8 = _cursor.isNull(_cursorIndexOfMeritOn);
        } else {
          _tmp_8 = false;
        }
        final boolean _tmp_9;
        if (_tmp_8) {
          _tmp_9 = _cursor.isNull(_cursorIndexOfStartOn);
        } else {
          _tmp_9 = false;
        }
        final boolean _tmp_10;
        if (_tmp_9) {
          _tmp_10 = _cursor.isNull(_cursorIndexOfEndDay);
        } else {
          _tmp_10 = false;
        }
        final boolean _tmp_11;
        if (_tmp_10) {
          _tmp_11 = _cursor.isNull(_cursorIndexOfCultureMetricPeriod);
        } else {
          _tmp_11 = false;
        }
        final boolean _tmp_12;
        if (_tmp_11) {
          _tmp_12 = _cursor.isNull(_cursorIndexOfCultureMetricSystem);
        } else {
          _tmp_12 = false;
        }
        final boolean _tmp_13;
        if (_tmp_12) {
          _tmp_13 = _cursor.isNull(_cursorIndexOfHoursSeparateColumns);
        } else {
          _tmp_13 = false;
        }
        final boolean _tmp_14;
        if (_tmp_13) {
          _tmp_14 = _cursor.isNull(_cursorIndexOfDefaultConsequenceId);
        } else {
          _tmp_14 = false;
        }
        final boolean _tmp_15;
        if (_tmp_14) {
          _tmp_15 = _cursor.isNull(_cursorIndexOfUsesFixedDay);
        } else {
          _tmp_15 = false;
        }
        final boolean _tmp_16;
        if (_tmp_15) {
          _tmp_16 = _cursor.isNull(_cursorIndexOfUsesHourly);
        } else {
          _tmp_16 = false;
        }
        final boolean _tmp_17;
        if (_tmp_16) {
          _tmp_17 = _cursor.isNull(_cursorIndexOfUsesContinuous);
        } else {
          _tmp_17 = false;
        }
        final boolean _tmp_18;
        if (_tmp_17) {
          _tmp_18 = _cursor.isNull(_cursorIndexOfEditHistoricalLogs);
        } else {
          _tmp_18 = false;
        }
        final boolean _tmp_19;
        if (_tmp_18) {
          _tmp_19 = _cursor.isNull(_cursorIndexOfCultureStartDate);
        } else {
          _tmp_19 = false;
        }
        final boolean _tmp_20;
        if (_tmp_19) {
          _tmp_20 = _cursor.isNull(_cursorIndexOfDollarDescription);
        } else {
          _tmp_20 = false;
        }
        final boolean _tmp_21;
        if (_tmp_20) {
          _tmp_21 = _cursor.isNull(_cursorIndexOfDollarDepositAmount);
        } else {
          _tmp_21 = false;
        }
        final boolean _tmp_22;
        if (_tmp_21) {
          _tmp_22 = _cursor.isNull(_cursorIndexOfDollarDepositSchedule);
        } else {
          _tmp_22 = false;
        }
        final boolean _tmp_23;
        if (_tmp_22) {
          _tmp_23 = _cursor.isNull(_cursorIndexOfMeritDescription);
        } else {
          _tmp_23 = false;
        }
        final boolean _tmp_24;
        if (_tmp_23) {
          _tmp_24 = _cursor.isNull(_cursorIndexOfMeritTotalDescription);
        } else {
          _tmp_24 = false;
        }
        final boolean _tmp_25;
        if (_tmp_24) {
          _tmp_25 = _cursor.isNull(_cursorIndexOfMeritDepositAmount);
        } else {
          _tmp_25 = false;
        }
        final boolean _tmp_26;
        if (_tmp_25) {
          _tmp_26 = _cursor.isNull(_cursorIndexOfMeritDepositSchedule);
        } else {
          _tmp_26 = false;
        }
        // Skipping the nested objects when every culture column is NULL keeps the School's
        // cultureSettings null rather than an object full of nulls.
        if (_tmp_26) {
          _tmpCultureSettings = null;
        } else {
          final DollarSettings _tmpDollarSettings;
          final boolean _tmp_27;
          if (_cursor.isNull(_cursorIndexOfDollarDescription)) {
            _tmp_27 = _cursor.isNull(_cursorIndexOfDollarDepositAmount);
          } else {
            _tmp_27 = false;
          }
          final boolean _tmp_28;
          if (_tmp_27) {
            _tmp_28 = _cursor.isNull(_cursorIndexOfDollarDepositSchedule);
          } else {
            _tmp_28 = false;
          }
          if (_tmp_28) {
            _tmpDollarSettings = null;
          } else {
            _tmpDollarSettings = new DollarSettings();
            _tmpDollarSettings.setDollarDescription(_cursor.getString(_cursorIndexOfDollarDescription));
            _tmpDollarSettings.setDollarDepositAmount(_cursor.getString(_cursorIndexOfDollarDepositAmount));
            _tmpDollarSettings.setDollarDepositSchedule(_cursor.getString(_cursorIndexOfDollarDepositSchedule));
          }
          final MeritSettings _tmpMeritSettings;
          final boolean _tmp_29;
          if (_cursor.isNull(_cursorIndexOfMeritDescription)) {
            _tmp_29 = _cursor.isNull(_cursorIndexOfMeritTotalDescription);
          } else {
            _tmp_29 = false;
          }
          final boolean _tmp_30;
          if (_tmp_29) {
            _tmp_30 = _cursor.isNull(_cursorIndexOfMeritDepositAmount);
          } else {
            _tmp_30 = false;
          }
          final boolean _tmp_31;
          if (_tmp_30) {
            _tmp_31 = _cursor.isNull(_cursorIndexOfMeritDepositSchedule);
          } else {
            _tmp_31 = false;
          }
          if (_tmp_31) {
            _tmpMeritSettings = null;
          } else {
            _tmpMeritSettings = new MeritSettings();
            _tmpMeritSettings.setMeritDescription(_cursor.getString(_cursorIndexOfMeritDescription));
            _tmpMeritSettings.setMeritTotalDescription(_cursor.getString(_cursorIndexOfMeritTotalDescription));
            _tmpMeritSettings.setMeritDepositAmount(_cursor.getString(_cursorIndexOfMeritDepositAmount));
            _tmpMeritSettings.setMeritDepositSchedule(_cursor.getString(_cursorIndexOfMeritDepositSchedule));
          }
          _tmpCultureSettings = new CultureSettings();
          _tmpCultureSettings.setId(_cursor.getString(_cursorIndexOfId_1));
          final Boolean _tmpDollarOn;
          final Integer _tmp_32;
          if (_cursor.isNull(_cursorIndexOfDollarOn)) {
            _tmp_32 = null;
          } else {
            _tmp_32 = _cursor.getInt(_cursorIndexOfDollarOn);
          }
          if (_tmp_32 == null) {
            _tmpDollarOn = null;
          } else {
            _tmpDollarOn = _tmp_32 != 0;
          }
          _tmpCultureSettings.setDollarOn(_tmpDollarOn);
          final Boolean _tmpMeritOn;
          final Integer _tmp_33;
          if (_cursor.isNull(_cursorIndexOfMeritOn)) {
            _tmp_33 = null;
          } else {
            _tmp_33 = _cursor.getInt(_cursorIndexOfMeritOn);
          }
          if (_tmp_33 == null) {
            _tmpMeritOn = null;
          } else {
            _tmpMeritOn = _tmp_33 != 0;
          }
          _tmpCultureSettings.setMeritOn(_tmpMeritOn);
          _tmpCultureSettings.setStartOn(_cursor.getString(_cursorIndexOfStartOn));
          _tmpCultureSettings.setEndDay(_cursor.getString(_cursorIndexOfEndDay));
          _tmpCultureSettings.setCultureMetricPeriod(_cursor.getString(_cursorIndexOfCultureMetricPeriod));
          _tmpCultureSettings.setCultureMetricSystem(_cursor.getString(_cursorIndexOfCultureMetricSystem));
          final Boolean _tmpHoursSeparateColumns;
          final Integer _tmp_34;
          if (_cursor.isNull(_cursorIndexOfHoursSeparateColumns)) {
            _tmp_34 = null;
          } else {
            _tmp_34 = _cursor.getInt(_cursorIndexOfHoursSeparateColumns);
          }
          if (_tmp_34 == null) {
            _tmpHoursSeparateColumns = null;
          } else {
            _tmpHoursSeparateColumns = _tmp_34 != 0;
          }
          _tmpCultureSettings.setHoursSeparateColumns(_tmpHoursSeparateColumns);
          _tmpCultureSettings.setDefaultConsequenceId(_cursor.getString(_cursorIndexOfDefaultConsequenceId));
          _tmpCultureSettings.setUsesFixedDay(_cursor.getString(_cursorIndexOfUsesFixedDay));
          _tmpCultureSettings.setUsesHourly(_cursor.getString(_cursorIndexOfUsesHourly));
          _tmpCultureSettings.setUsesContinuous(_cursor.getString(_cursorIndexOfUsesContinuous));
          final Boolean _tmpEditHistoricalLogs;
          final Integer _tmp_35;
          if (_cursor.isNull(_cursorIndexOfEditHistoricalLogs)) {
            _tmp_35 = null;
          } else {
            _tmp_35 = _cursor.getInt(_cursorIndexOfEditHistoricalLogs);
          }
          if (_tmp_35 == null) {
            _tmpEditHistoricalLogs = null;
          } else {
            _tmpEditHistoricalLogs = _tmp_35 != 0;
          }
          _tmpCultureSettings.setEditHistoricalLogs(_tmpEditHistoricalLogs);
          _tmpCultureSettings.setCultureStartDate(_cursor.getString(_cursorIndexOfCultureStartDate));
          _tmpCultureSettings.setDollarSettings(_tmpDollarSettings);
          _tmpCultureSettings.setMeritSettings(_tmpMeritSettings);
        }
        // Built with the same argument order as the other readers.
        _result = new School(_tmpId,_tmpName,_tmpAbbrev,_tmpExternalId,_tmpIs_Selected,_tmpIsActive,_tmpCleverDistrictId,_tmpCleverId,_tmpCultureSettings,_tmpBehaviors,_tmpReferral,_tmpLocations,_tmpGroups,_tmpSmartGroups);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, so the pooled query goes back only
      // once nothing is reading from it.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the selected school only if it is also active. A selected row with isActive 0 or NULL
   * gives null, and so does having no selection. Unlike watchCurrentSchoolSelection, this is a
   * one-shot read that does not follow later changes.
   */
  @Override
  public School getCurrentSchool() {
    // Both conditions must hold on the same row. With two rows selected and active, the first one
    // the cursor returns is used.
    final String _sql = "SELECT * from SCHOOL where isActive=1 and is_Selected=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAbbrev = _cursor.getColumnIndexOrThrow("abbrev");
      final int _cursorIndexOfExternalId = _cursor.getColumnIndexOrThrow("externalId");
      final int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("is_Selected");
      final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("isActive");
      final int _cursorIndexOfCleverDistrictId = _cursor.getColumnIndexOrThrow("cleverDistrictId");
      final int _cursorIndexOfCleverId = _cursor.getColumnIndexOrThrow("cleverId");
      final int _cursorIndexOfBehaviors = _cursor.getColumnIndexOrThrow("behaviors");
      final int _cursorIndexOfReferral = _cursor.getColumnIndexOrThrow("referral");
      final int _cursorIndexOfLocations = _cursor.getColumnIndexOrThrow("locations");
      final int _cursorIndexOfGroups = _cursor.getColumnIndexOrThrow("groups");
      final int _cursorIndexOfSmartGroups = _cursor.getColumnIndexOrThrow("smartGroups");
      final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("cultureid");
      final int _cursorIndexOfDollarOn = _cursor.getColumnIndexOrThrow("culturedollarOn");
      final int _cursorIndexOfMeritOn = _cursor.getColumnIndexOrThrow("culturemeritOn");
      final int _cursorIndexOfStartOn = _cursor.getColumnIndexOrThrow("culturestartOn");
      final int _cursorIndexOfEndDay = _cursor.getColumnIndexOrThrow("cultureendDay");
      final int _cursorIndexOfCultureMetricPeriod = _cursor.getColumnIndexOrThrow("culturecultureMetricPeriod");
      final int _cursorIndexOfCultureMetricSystem = _cursor.getColumnIndexOrThrow("culturecultureMetricSystem");
      final int _cursorIndexOfHoursSeparateColumns = _cursor.getColumnIndexOrThrow("culturehoursSeparateColumns");
      final int _cursorIndexOfDefaultConsequenceId = _cursor.getColumnIndexOrThrow("culturedefaultConsequenceId");
      final int _cursorIndexOfUsesFixedDay = _cursor.getColumnIndexOrThrow("cultureusesFixedDay");
      final int _cursorIndexOfUsesHourly = _cursor.getColumnIndexOrThrow("cultureusesHourly");
      final int _cursorIndexOfUsesContinuous = _cursor.getColumnIndexOrThrow("cultureusesContinuous");
      final int _cursorIndexOfEditHistoricalLogs = _cursor.getColumnIndexOrThrow("cultureeditHistoricalLogs");
      final int _cursorIndexOfCultureStartDate = _cursor.getColumnIndexOrThrow("culturecultureStartDate");
      final int _cursorIndexOfDollarDescription = _cursor.getColumnIndexOrThrow("culturedollarDescription");
      final int _cursorIndexOfDollarDepositAmount = _cursor.getColumnIndexOrThrow("culturedollarDepositAmount");
      final int _cursorIndexOfDollarDepositSchedule = _cursor.getColumnIndexOrThrow("culturedollarDepositSchedule");
      final int _cursorIndexOfMeritDescription = _cursor.getColumnIndexOrThrow("culturemeritDescription");
      final int _cursorIndexOfMeritTotalDescription = _cursor.getColumnIndexOrThrow("culturemeritTotalDescription");
      final int _cursorIndexOfMeritDepositAmount = _cursor.getColumnIndexOrThrow("culturemeritDepositAmount");
      final int _cursorIndexOfMeritDepositSchedule = _cursor.getColumnIndexOrThrow("culturemeritDepositSchedule");
      final School _result;
      // No qualifying row means null. Callers cannot tell from this alone whether nothing is
      // selected or the selected school is inactive; getSelectedSchoolId can separate the two
      // cases.
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpAbbrev;
        _tmpAbbrev = _cursor.getString(_cursorIndexOfAbbrev);
        final String _tmpExternalId;
        _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
        final boolean _tmpIs_Selected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
        // Always true here because the WHERE clause requires is_Selected=1.
        _tmpIs_Selected = _tmp != 0;
        final Boolean _tmpIsActive;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsActive)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
        }
        if (_tmp_1 == null) {
          _tmpIsActive = null;
        } else {
          // Likewise always true for a returned row, since isActive=1 was required by the query.
          _tmpIsActive = _tmp_1 != 0;
        }
        final String _tmpCleverDistrictId;
        _tmpCleverDistrictId = _cursor.getString(_cursorIndexOfCleverDistrictId);
        final String _tmpCleverId;
        _tmpCleverId = _cursor.getString(_cursorIndexOfCleverId);
        final ArrayList<Behavior> _tmpBehaviors;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfBehaviors);
        _tmpBehaviors = roomDataTypeConvertor.convertStringToBehavior(_tmp_2);
        final ArrayList<Behavior> _tmpReferral;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfReferral);
        _tmpReferral = roomDataTypeConvertor.convertStringToBehavior(_tmp_3);
        final List<String> _tmpLocations;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfLocations);
        _tmpLocations = roomDataTypeConvertor.convertStringToGroupForTeacherRole(_tmp_4);
        final ArrayList<Group> _tmpGroups;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfGroups);
        _tmpGroups = roomDataTypeConvertor.convertStringToGroup(_tmp_5);
        final ArrayList<SmartGroup> _tmpSmartGroups;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfSmartGroups);
        _tmpSmartGroups = roomDataTypeConvertor.convertStringToSmartGroup(_tmp_6);
        // The culture settings follow the same 21-column null rule as in every other reader.
        final CultureSettings _tmpCultureSettings;
        final boolean _tmp_7;
        if (_cursor.isNull(_cursorIndexOfId_1)) {
          _tmp_7 = _cursor.isNull(_cursorIndexOfDollarOn);
        } else {
          _tmp_7 = false;
        }
        final boolean _tmp_8;
        if (_tmp_7) {
          _tmp_8 = _cursor.isNull(_cursorIndexOfMeritOn);
        } else {
          _tmp_8 = false;
        }
        final boolean _tmp_9;
        if (_tmp_8) {
          _tmp_9 = _cursor.isNull(_cursorIndexOfStartOn);
        } else {
          _tmp_9 = false;
        }
        final boolean _tmp_10;
        if (_tmp_9) {
          _tmp_10 = _cursor.isNull(_cursorIndexOfEndDay);
        } else {
          _tmp_10 = false;
        }
        final boolean _tmp_11;
        if (_tmp_10) {
          _tmp_11 = _cursor.isNull(_cursorIndexOfCultureMetricPeriod);
        } else {
          _tmp_11 = false;
        }
        final boolean _tmp_12;
        if (_tmp_11) {
          _tmp_12 = _cursor.isNull(_cursorIndexOfCultureMetricSystem);
        } else {
          _tmp_12 = false;
        }
        final boolean _tmp_13;
        if (_tmp_12) {
          _tmp_13 = _cursor.isNull(_cursorIndexOfHoursSeparateColumns);
        } else {
          _tmp_13 = false;
        }
        final boolean _tmp_14;
        if (_tmp_13) {
          _tmp_14 = _cursor.isNull(_cursorIndexOfDefaultConsequenceId);
        } else {
          _tmp_14 = false;
        }
        final boolean _tmp_15;
        if (_tmp_14) {
          _tmp_15 = _cursor.isNull(_cursorIndexOfUsesFixedDay);
        } else {
          _tmp_15 = false;
        }
        final boolean _tmp_16;
        if (_tmp_15) {
          _tmp_16 = _cursor.isNull(_cursorIndexOfUsesHourly);
        } else {
          _tmp_16 = false;
        }
        final boolean _tmp_17;
        if (_tmp_16) {
          _tmp_17 = _cursor.isNull(_cursorIndexOfUsesContinuous);
        } else {
          _tmp_17 = false;
        }
        final boolean _tmp_18;
        if (_tmp_17) {
          _tmp_18 = _cursor.isNull(_cursorIndexOfEditHistoricalLogs);
        } else {
          _tmp_18 = false;
        }
        final boolean _tmp_19;
        if (_tmp_18) {
          _tmp_19 = _cursor.isNull(_cursorIndexOfCultureStartDate);
        } else {
          _tmp_19 = false;
        }
        final boolean _tmp_20;
        if (_tmp_19) {
          _tmp_20 = _cursor.isNull(_cursorIndexOfDollarDescription);
        } else {
          _tmp_20 = false;
        }
        final boolean _tmp_21;
        if (_tmp_20) {
          _tmp_21 = _cursor.isNull(_cursorIndexOfDollarDepositAmount);
        } else {
          _tmp_21 = false;
        }
        final boolean _tmp_22;
        if (_tmp_21) {
          _tmp_22 = _cursor.isNull(_cursorIndexOfDollarDepositSchedule);
        } else {
          _tmp_22 = false;
        }
        final boolean _tmp_23;
        if (_tmp_22) {
          _tmp_23 = _cursor.isNull(_cursorIndexOfMeritDescription);
        } else {
          _tmp_23 = false;
        }
        final boolean _tmp_24;
        if (_tmp_23) {
          _tmp_24 = _cursor.isNull(_cursorIndexOfMeritTotalDescription);
        } else {
          _tmp_24 = false;
        }
        final boolean _tmp_25;
        if (_tmp_24) {
          _tmp_25 = _cursor.isNull(_cursorIndexOfMeritDepositAmount);
        } else {
          _tmp_25 = false;
        }
        final boolean _tmp_26;
        if (_tmp_25) {
          _tmp_26 = _cursor.isNull(_cursorIndexOfMeritDepositSchedule);
        } else {
          _tmp_26 = false;
        }
        // A null culture object here means the selected school was stored with no culture, dollar
        // or merit values at all.
        if (_tmp_26) {
          _tmpCultureSettings = null;
        } else {
          final DollarSettings _tmpDollarSettings;
          final boolean _tmp_27;
          if (_cursor.isNull(_cursorIndexOfDollarDescription)) {
            _tmp_27 = _cursor.isNull(_cursorIndexOfDollarDepositAmount);
          } else {
            _tmp_27 = false;
          }
          final boolean _tmp_28;
          if (_tmp_27) {
            _tmp_28 = _cursor.isNull(_cursorIndexOfDollarDepositSchedule);
          } else {
            _tmp_28 = false;
          }
          if (_tmp_28) {
            _tmpDollarSettings = null;
          } else {
            _tmpDollarSettings = new DollarSettings();
            _tmpDollarSettings.setDollarDescription(_cursor.getString(_cursorIndexOfDollarDescription));
            _tmpDollarSettings.setDollarDepositAmount(_cursor.getString(_cursorIndexOfDollarDepositAmount));
            _tmpDollarSettings.setDollarDepositSchedule(_cursor.getString(_cursorIndexOfDollarDepositSchedule));
          }
          final MeritSettings _tmpMeritSettings;
          final boolean _tmp_29;
          if (_cursor.isNull(_cursorIndexOfMeritDescription)) {
            _tmp_29 = _cursor.isNull(_cursorIndexOfMeritTotalDescription);
          } else {
            _tmp_29 = false;
          }
          final boolean _tmp_30;
          if (_tmp_29) {
            _tmp_30 = _cursor.isNull(_cursorIndexOfMeritDepositAmount);
          } else {
            _tmp_30 = false;
          }
          final boolean _tmp_31;
          if (_tmp_30) {
            _tmp_31 = _cursor.isNull(_cursorIndexOfMeritDepositSchedule);
          } else {
            _tmp_31 = false;
          }
          if (_tmp_31) {
            _tmpMeritSettings = null;
          } else {
            _tmpMeritSettings = new MeritSettings();
            _tmpMeritSettings.setMeritDescription(_cursor.getString(_cursorIndexOfMeritDescription));
            _tmpMeritSettings.setMeritTotalDescription(_cursor.getString(_cursorIndexOfMeritTotalDescription));
            _tmpMeritSettings.setMeritDepositAmount(_cursor.getString(_cursorIndexOfMeritDepositAmount));
            _tmpMeritSettings.setMeritDepositSchedule(_cursor.getString(_cursorIndexOfMeritDepositSchedule));
          }
          _tmpCultureSettings = new CultureSettings();
          _tmpCultureSettings.setId(_cursor.getString(_cursorIndexOfId_1));
          final Boolean _tmpDollarOn;
          final Integer _tmp_32;
          if (_cursor.isNull(_cursorIndexOfDollarOn)) {
            _tmp_32 = null;
          } else {
            _tmp_32 = _cursor.getInt(_cursorIndexOfDollarOn);
          }
          if (_tmp_32 == null) {
            _tmpDollarOn = null;
          } else {
            _tmpDollarOn = _tmp_32 != 0;
          }
          _tmpCultureSettings.setDollarOn(_tmpDollarOn);
          final Boolean _tmpMeritOn;
          final Integer _tmp_33;
          if (_cursor.isNull(_cursorIndexOfMeritOn)) {
            _tmp_33 = null;
          } else {
            _tmp_33 = _cursor.getInt(_cursorIndexOfMeritOn);
          }
          if (_tmp_33 == null) {
            _tmpMeritOn = null;
          } else {
            _tmpMeritOn = _tmp_33 != 0;
          }
          _tmpCultureSettings.setMeritOn(_tmpMeritOn);
          _tmpCultureSettings.setStartOn(_cursor.getString(_cursorIndexOfStartOn));
          _tmpCultureSettings.setEndDay(_cursor.getString(_cursorIndexOfEndDay));
          _tmpCultureSettings.setCultureMetricPeriod(_cursor.getString(_cursorIndexOfCultureMetricPeriod));
          _tmpCultureSettings.setCultureMetricSystem(_cursor.getString(_cursorIndexOfCultureMetricSystem));
          final Boolean _tmpHoursSeparateColumns;
          final Integer _tmp_34;
          if (_cursor.isNull(_cursorIndexOfHoursSeparateColumns)) {
            _tmp_34 = null;
          } else {
            _tmp_34 = _cursor.getInt(_cursorIndexOfHoursSeparateColumns);
          }
          if (_tmp_34 == null) {
            _tmpHoursSeparateColumns = null;
          } else {
            _tmpHoursSeparateColumns = _tmp_34 != 0;
          }
          _tmpCultureSettings.setHoursSeparateColumns(_tmpHoursSeparateColumns);
          _tmpCultureSettings.setDefaultConsequenceId(_cursor.getString(_cursorIndexOfDefaultConsequenceId));
          _tmpCultureSettings.setUsesFixedDay(_cursor.getString(_cursorIndexOfUsesFixedDay));
          _tmpCultureSettings.setUsesHourly(_cursor.getString(_cursorIndexOfUsesHourly));
          _tmpCultureSettings.setUsesContinuous(_cursor.getString(_cursorIndexOfUsesContinuous));
          final Boolean _tmpEditHistoricalLogs;
          final Integer _tmp_35;
          if (_cursor.isNull(_cursorIndexOfEditHistoricalLogs)) {
            _tmp_35 = null;
          } else {
            _tmp_35 = _cursor.getInt(_cursorIndexOfEditHistoricalLogs);
          }
          if (_tmp_35 == null) {
            _tmpEditHistoricalLogs = null;
          } else {
            _tmpEditHistoricalLogs = _tmp_35 != 0;
          }
          _tmpCultureSettings.setEditHistoricalLogs(_tmpEditHistoricalLogs);
          _tmpCultureSettings.setCultureStartDate(_cursor.getString(_cursorIndexOfCultureStartDate));
          _tmpCultureSettings.setDollarSettings(_tmpDollarSettings);
          _tmpCultureSettings.setMeritSettings(_tmpMeritSettings);
        }
        // The arguments mirror the other readers; a change to the School constructor has to be
        // applied in all four places.
        _result = new School(_tmpId,_tmpName,_tmpAbbrev,_tmpExternalId,_tmpIs_Selected,_tmpIsActive,_tmpCleverDistrictId,_tmpCleverId,_tmpCultureSettings,_tmpBehaviors,_tmpReferral,_tmpLocations,_tmpGroups,_tmpSmartGroups);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally frees both even when the mapping
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
