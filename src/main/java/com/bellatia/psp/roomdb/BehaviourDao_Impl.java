/*
 * Stores, clears and pages BehaviorData rows in a Room database. Each write runs in its own
 * transaction on the shared database, so a failed batch insert leaves no partial rows. On the way
 * in, the behaviour list field is turned into one string column by a single converter instance,
 * and on the way out it is turned back into a list, so those two conversions must stay inverse of
 * each other. Reads go through a paging factory whose data sources watch the BehaviorData table.
 */
package com.bellatia.psp.roomdb;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bellatia.psp.responses.BehaviorData;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class BehaviourDao_Impl implements BehaviourDao {
  private final RoomDatabase __db;

  // One converter serves both the insert binder and the paging row mapper, so the string written
  // and the list rebuilt come from the same pair of methods.
  private final RoomDataTypeConvertor roomDataTypeConvertor  =new RoomDataTypeConvertor();

  private final EntityInsertionAdapter<BehaviorData> __insertionAdapterOfBehaviorData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllData;

  public BehaviourDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds each entity into the three placeholders in column order: date, list string, then id.
    this.__insertionAdapterOfBehaviorData = new EntityInsertionAdapter<BehaviorData>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new rowid; a nonzero id
        // that is already stored aborts the insert, as the DAO declares.
        return "INSERT OR ABORT INTO `BehaviorData`(`date`,`bheaviorList`,`id`) VALUES (?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BehaviorData value) {
        if (value.getDate() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDate());
        }
        final String _tmp;
        // A null result from the converter is bound as SQL NULL, because bindString is not given
        // null.
        _tmp =roomDataTypeConvertor.convertBehaviorListToString(value.getBheaviorList());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        stmt.bindLong(3, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM BehaviorData";
        return _query;
      }
    };
  }

  @Override
  public void insert(BehaviorData behaviorData) {
    // An abort on a duplicate id throws before setTransactionSuccessful, so endTransaction in
    // finally rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBehaviorData.insert(behaviorData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(List<BehaviorData> behaviorDataList) {
    __db.beginTransaction();
    try {
      // Every element goes in one transaction, so if any insert aborts, none of the list's rows
      // are kept.
      __insertionAdapterOfBehaviorData.insert(behaviorDataList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllData() {
    // The shared statement is acquired before the transaction and released in finally, so it
    // returns for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllData.release(_stmt);
    }
  }

  @Override
  public DataSource.Factory<Integer, BehaviorData> getBehaviourResponseDataSource(
      ) {
    final String _sql = "SELECT * from BehaviorData";
    final int _argCount = 0;
    // The query is acquired once, when the factory is built, and every data source the factory
    // creates shares it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    return new DataSource.Factory<Integer, BehaviorData>() {
      @Override
      public LimitOffsetDataSource<BehaviorData> create() {
        // Listing the BehaviorData table lets the source be invalidated when that table changes,
        // so the pager builds a fresh one. The false argument means the source does not wrap its
        // own queries in a transaction.
        return new LimitOffsetDataSource<BehaviorData>(__db, _statement,false, new String[]{"BehaviorData"}) {
          @Override
          protected List<BehaviorData> convertRows(Cursor cursor) {
            // Indexes are looked up by name for each page and throw if the select stops returning
            // a column.
            final int _cursorIndexOfDate = cursor.getColumnIndexOrThrow("date");
            final int _cursorIndexOfBheaviorList = cursor.getColumnIndexOrThrow("bheaviorList");
            final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
            final List<BehaviorData> _result = new ArrayList<BehaviorData>(cursor.getCount());
            while (cursor.moveToNext()) {
              final BehaviorData _item;
              final int _tmpId;
              _tmpId = cursor.getInt(_cursorIndexOfId);
              // The id goes in through the constructor, while date and the converted list are set
              // afterwards.
              _item = new BehaviorData(_tmpId);
              final String _tmpDate;
              _tmpDate = cursor.getString(_cursorIndexOfDate);
              _item.setDate(_tmpDate);
              final String _tmp;
              _tmp = cursor.getString(_cursorIndexOfBheaviorList);
              _item.setBheaviorList(roomDataTypeConvertor.convertStringToBehaviorList(_tmp));
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }
}
