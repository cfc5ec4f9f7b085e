/*
 * Backs a Room database of seven tables with concrete SQL. It builds the open helper whose
 * callback creates, drops and checks the schema, registers the same tables with an invalidation
 * tracker, empties them on request, and hands out one lazily built DAO per accessor. Room calls
 * createOpenHelper and createInvalidationTracker while it sets up the database object. The
 * helper's callback then runs createAllTables on a new file or validateMigration after migrations,
 * and onOpen each time a connection opens. The table list is written out separately in
 * createAllTables, dropAllTables, validateMigration, createInvalidationTracker and clearAllTables,
 * so those five places have to change together.
 */
package com.bellatia.psp.roomdb;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.bellatia.chat_sdk_21.dao.ParentUserListForChatDao;
import com.bellatia.chat_sdk_21.dao.ParentUserListForChatDao_Impl;
import com.bellatia.dashboard.dao.SchoolDao;
import com.bellatia.dashboard.dao.SchoolDao_Impl;
import com.bellatia.dashboard.dao.StudentDaoTeacherRole;
import com.bellatia.dashboard.dao.StudentDaoTeacherRole_Impl;
import com.bellatia.firebasechat.ConversationConnectionDao;
import com.bellatia.firebasechat.ConversationConnectionDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class KickBoardRoomDataBase_Impl extends KickBoardRoomDataBase {
  // Each DAO field starts null and is set at most once by its getter. Being volatile lets the
  // getter's unlocked first read see an instance that another thread published inside the
  // synchronized block.
  private volatile BehaviourDao _behaviourDao;

  private volatile StudentPSPDao _studentPSPDao;

  private volatile SchoolDao _schoolDao;

  private volatile StudentDaoTeacherRole _studentDaoTeacherRole;

  private volatile ParentUserListForChatDao _parentUserListForChatDao;

  private volatile ConversationConnectionDao _conversationConnectionDao;

  // Returns the helper Room uses for every connection. The RoomOpenHelper callback wraps the
  // delegate below and decides, from the stored version and identity hash, whether to create,
  // migrate, or drop and recreate the schema before handing out a database.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version passed here is what Room compares against the file's stored version to choose
    // migrations. The first hash given to RoomOpenHelper after this delegate must equal the one
    // written into room_master_table by createAllTables, or opening an existing file fails Room's
    // identity check.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(KickBoardRoomDB.DB_VERSION) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The id column uses AUTOINCREMENT, so SQLite tracks the highest id in sqlite_sequence,
        // and ids are not reused after rows are deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BehaviorData` (`date` TEXT NOT NULL, `bheaviorList` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StudentListApiResponseEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `response_string` TEXT NOT NULL, `currentSelectedRowNumber` INTEGER NOT NULL)");
        // Every culture-prefixed column is nullable, while the text columns behaviors, referral,
        // locations, groups and smartGroups are NOT NULL. Inserting a School whose culture values
        // are all absent succeeds, but a null in any of those five text columns is rejected by
        // SQLite.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `School` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `abbrev` TEXT, `externalId` TEXT, `is_Selected` INTEGER NOT NULL, `isActive` INTEGER, `cleverDistrictId` TEXT, `cleverId` TEXT, `behaviors` TEXT NOT NULL, `referral` TEXT NOT NULL, `locations` TEXT NOT NULL, `groups` TEXT NOT NULL, `smartGroups` TEXT NOT NULL, `cultureid` TEXT, `culturedollarOn` INTEGER, `culturemeritOn` INTEGER, `culturestartOn` TEXT, `cultureendDay` TEXT, `culturecultureMetricPeriod` TEXT, `culturecultureMetricSystem` TEXT, `culturehoursSeparateColumns` INTEGER, `culturedefaultConsequenceId` TEXT, `cultureusesFixedDay` TEXT, `cultureusesHourly` TEXT, `cultureusesContinuous` TEXT, `cultureeditHistoricalLogs` INTEGER, `culturecultureStartDate` TEXT, `culturedollarDescription` TEXT, `culturedollarDepositAmount` TEXT, `culturedollarDepositSchedule` TEXT, `culturemeritDescription` TEXT, `culturemeritTotalDescription` TEXT, `culturemeritDepositAmount` TEXT, `culturemeritDepositSchedule` TEXT, PRIMARY KEY(`id`))");
        // The primary key is the text id, so inserting a second Student with the same id conflicts
        // instead of adding a row. What happens then depends on the conflict strategy of the DAO
        // doing the insert.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Student` (`id` TEXT NOT NULL, `externalId` TEXT, `lastName` TEXT, `firstName` TEXT, `firstLastName` TEXT, `enrollmentId` TEXT, `gradeId` TEXT, `gradeOrdinal` TEXT, `gradeOrder` TEXT, `groupId` TEXT, `groupName` TEXT, `groups` TEXT NOT NULL, `consequenceRosters` TEXT, `isThisGroupTile` INTEGER NOT NULL, `shallDisableGroupTile` INTEGER NOT NULL, `isThisSelected` INTEGER NOT NULL, `tileBGColor` INTEGER NOT NULL, `culturetype` TEXT, `culturedescription` TEXT, `culturevalue` INTEGER, `culturecolor` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StudentApiResponseMetaInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `totalPage` INTEGER NOT NULL, `currentPage` INTEGER NOT NULL)");
        // Userlist is keyed by userId, a TEXT column declared NOT NULL, so a row without a user id
        // cannot be stored.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Userlist` (`userId` TEXT NOT NULL, `studentId` TEXT, `installationId` TEXT, `role` TEXT, `email` TEXT, `name` TEXT, `firstName` TEXT, `lastName` TEXT, `uid` TEXT, `contactExists` INTEGER, `phone_no` TEXT, `studentList` TEXT, `isSelected` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ConversationConnectionEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isEnabled` INTEGER NOT NULL)");
        // Room keeps a single row, id 42, in this bookkeeping table. INSERT OR REPLACE overwrites
        // that row when the schema is recreated rather than failing on the existing key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"31fa7cb4ebd118e42acb9eec15413c3f\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Room runs this for a destructive rebuild, followed by createAllTables. room_master_table
        // is not dropped here; the INSERT OR REPLACE in createAllTables refreshes its hash.
        _db.execSQL("DROP TABLE IF EXISTS `BehaviorData`");
        _db.execSQL("DROP TABLE IF EXISTS `StudentListApiResponseEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `School`");
        _db.execSQL("DROP TABLE IF EXISTS `Student`");
        _db.execSQL("DROP TABLE IF EXISTS `StudentApiResponseMetaInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `Userlist`");
        _db.execSQL("DROP TABLE IF EXISTS `ConversationConnectionEntity`");
      }

      // RoomOpenHelper calls this after createAllTables on a brand-new file, so callbacks can seed
      // data into tables that already exist.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks stays null when no callbacks were registered with the builder, so the loop is
        // guarded. The index loop runs the callbacks in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, including after a create or a migration has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is stored before tracker setup and before the callbacks run, so code reached
        // from either can already use this database object.
        mDatabase = _db;
        // Sets up the tracking table and triggers on this connection that let the
        // InvalidationTracker notice writes to the registered tables.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after migrations have been applied. For each table it builds the schema the entities
      // expect, reads the schema actually on disk, and throws at the first mismatch. The database
      // is not handed out until every table passes.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The HashMap capacity equals the column count. The Column arguments are name, declared
        // type, NOT NULL, and primary-key position, where 0 means not part of the key.
        final HashMap<String, TableInfo.Column> _columnsBehaviorData = new HashMap<String, TableInfo.Column>(3);
        _columnsBehaviorData.put("date", new TableInfo.Column("date", "TEXT", true, 0));
        // bheaviorList must match the CREATE statement's spelling exactly, because columns are
        // compared by name.
        _columnsBehaviorData.put("bheaviorList", new TableInfo.Column("bheaviorList", "TEXT", false, 0));
        // Position 1 marks id as the sole primary-key column, matching PRIMARY KEY in the CREATE
        // statement.
        _columnsBehaviorData.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBehaviorData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBehaviorData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBehaviorData = new TableInfo("BehaviorData", _columnsBehaviorData, _foreignKeysBehaviorData, _indicesBehaviorData);
        // TableInfo.read queries SQLite for the live columns, foreign keys and indices. If the
        // table is missing, the result has no columns, so the comparison below fails.
        final TableInfo _existingBehaviorData = TableInfo.read(_db, "BehaviorData");
        // TableInfo equality compares the table name, columns, foreign keys and indices. Example:
        // if a migration added date as nullable TEXT, the read column has NOT NULL false against
        // the expected true, so this check throws with both schemas in the message.
        if (! _infoBehaviorData.equals(_existingBehaviorData)) {
          throw new IllegalStateException("Migration didn't properly handle BehaviorData(com.bellatia.psp.responses.BehaviorData).\n"
                  + " Expected:\n" + _infoBehaviorData + "\n"
                  + " Found:\n" + _existingBehaviorData);
        }
        // Same check for StudentListApiResponseEntity: three columns, with id as primary-key
        // position 1 and both other columns NOT NULL, matching its CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsStudentListApiResponseEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsStudentListApiResponseEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsStudentListApiResponseEntity.put("response_string", new TableInfo.Column("response_string", "TEXT", true, 0));
        _columnsStudentListApiResponseEntity.put("currentSelectedRowNumber", new TableInfo.Column("currentSelectedRowNumber", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStudentListApiResponseEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStudentListApiResponseEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStudentListApiResponseEntity = new TableInfo("StudentListApiResponseEntity", _columnsStudentListApiResponseEntity, _foreignKeysStudentListApiResponseEntity, _indicesStudentListApiResponseEntity);
        final TableInfo _existingStudentListApiResponseEntity = TableInfo.read(_db, "StudentListApiResponseEntity");
        if (! _infoStudentListApiResponseEntity.equals(_existingStudentListApiResponseEntity)) {
          throw new IllegalStateException("Migration didn't properly handle StudentListApiResponseEntity(com.bellatia.psp.roomdb.StudentListApiResponseEntity).\n"
                  + " Expected:\n" + _infoStudentListApiResponseEntity + "\n"
                  + " Found:\n" + _existingStudentListApiResponseEntity);
        }
        // The capacity of 34 equals the number of School columns put below. Any column added to
        // the CREATE statement needs a matching entry here, or validation fails after every
        // migration.
        final HashMap<String, TableInfo.Column> _columnsSchool = new HashMap<String, TableInfo.Column>(34);
        _columnsSchool.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsSchool.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsSchool.put("abbrev", new TableInfo.Column("abbrev", "TEXT", false, 0));
        _columnsSchool.put("externalId", new TableInfo.Column("externalId", "TEXT", false, 0));
        // is_Selected is NOT NULL here while isActive is nullable, so a migration must keep that
        // difference for the check to pass.
        _columnsSchool.put("is_Selected", new TableInfo.Column("is_Selected", "INTEGER", true, 0));
        _columnsSchool.put("isActive", new TableInfo.Column("isActive", "INTEGER", false, 0));
        _columnsSchool.put("cleverDistrictId", new TableInfo.Column("cleverDistrictId", "TEXT", false, 0));
        _columnsSchool.put("cleverId", new TableInfo.Column("cleverId", "TEXT", false, 0));
        _columnsSchool.put("behaviors", new TableInfo.Column("behaviors", "TEXT", true, 0));
        _columnsSchool.put("referral", new TableInfo.Column("referral", "TEXT", true, 0));
        _columnsSchool.put("locations", new TableInfo.Column("locations", "TEXT", true, 0));
        _columnsSchool.put("groups", new TableInfo.Column("groups", "TEXT", true, 0));
        _columnsSchool.put("smartGroups", new TableInfo.Column("smartGroups", "TEXT", true, 0));
        // From here on, every culture column is expected to be nullable, in line with the CREATE
        // statement.
        _columnsSchool.put("cultureid", new TableInfo.Column("cultureid", "TEXT", false, 0));
        _columnsSchool.put("culturedollarOn", new TableInfo.Column("culturedollarOn", "INTEGER", false, 0));
        _columnsSchool.put("culturemeritOn", new TableInfo.Column("culturemeritOn", "INTEGER", false, 0));
        _columnsSchool.put("culturestartOn", new TableInfo.Column("culturestartOn", "TEXT", false, 0));
        _columnsSchool.put("cultureendDay", new TableInfo.Column("cultureendDay", "TEXT", false, 0));
        _columnsSchool.put("culturecultureMetricPeriod", new TableInfo.Column("culturecultureMetricPeriod", "TEXT", false, 0));
        _columnsSchool.put("culturecultureMetricSystem", new TableInfo.Column("culturecultureMetricSystem", "TEXT", false, 0));
        _columnsSchool.put("culturehoursSeparateColumns", new TableInfo.Column("culturehoursSeparateColumns", "INTEGER", false, 0));
        _columnsSchool.put("culturedefaultConsequenceId", new TableInfo.Column("culturedefaultConsequenceId", "TEXT", false, 0));
        _columnsSchool.put("cultureusesFixedDay", new TableInfo.Column("cultureusesFixedDay", "TEXT", false, 0));
        _columnsSchool.put("cultureusesHourly", new TableInfo.Column("cultureusesHourly", "TEXT", false, 0));
        _columnsSchool.put("cultureusesContinuous", new TableInfo.Column("cultureusesContinuous", "TEXT", false, 0));
        _columnsSchool.put("cultureeditHistoricalLogs", new TableInfo.Column("cultureeditHistoricalLogs", "INTEGER", false, 0));
        _columnsSchool.put("culturecultureStartDate", new TableInfo.Column("culturecultureStartDate", "TEXT", false, 0));
        _columnsSchool.put("culturedollarDescription", new TableInfo.Column("culturedollarDescription", "TEXT", false, 0));
        _columnsSchool.put("culturedollarDepositAmount", new TableInfo.Column("culturedollarDepositAmount", "TEXT", false, 0));
        _columnsSchool.put("culturedollarDepositSchedule", new TableInfo.Column("culturedollarDepositSchedule", "TEXT", false, 0));
        _columnsSchool.put("culturemeritDescription", new TableInfo.Column("culturemeritDescription", "TEXT", false, 0));
        _columnsSchool.put("culturemeritTotalDescription", new TableInfo.Column("culturemeritTotalDescription", "TEXT", false, 0));
        _columnsSchool.put("culturemeritDepositAmount", new TableInfo.Column("culturemeritDepositAmount", "TEXT", false, 0));
        _columnsSchool.put("culturemeritDepositSchedule", new TableInfo.Column("culturemeritDepositSchedule", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSchool = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSchool = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSchool = new TableInfo("School", _columnsSchool, _foreignKeysSchool, _indicesSchool);
        final TableInfo _existingSchool = TableInfo.read(_db, "School");
        if (! _infoSchool.equals(_existingSchool)) {
          throw new IllegalStateException("Migration didn't properly handle School(com.bellatia.dashboard.school.School).\n"
                  + " Expected:\n" + _infoSchool + "\n"
                  + " Found:\n" + _existingSchool);
        }
        // Student expects 21 columns. The four INTEGER tile and selection flags are NOT NULL, and
        // the culture columns at the end are nullable.
        final HashMap<String, TableInfo.Column> _columnsStudent = new HashMap<String, TableInfo.Column>(21);
        _columnsStudent.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsStudent.put("externalId", new TableInfo.Column("externalId", "TEXT", false, 0));
        _columnsStudent.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0));
        _columnsStudent.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0));
        _columnsStudent.put("firstLastName", new TableInfo.Column("firstLastName", "TEXT", false, 0));
        _columnsStudent.put("enrollmentId", new TableInfo.Column("enrollmentId", "TEXT", false, 0));
        _columnsStudent.put("gradeId", new TableInfo.Column("gradeId", "TEXT", false, 0));
        _columnsStudent.put("gradeOrdinal", new TableInfo.Column("gradeOrdinal", "TEXT", false, 0));
        _columnsStudent.put("gradeOrder", new TableInfo.Column("gradeOrder", "TEXT", false, 0));
        _columnsStudent.put("groupId", new TableInfo.Column("groupId", "TEXT", false, 0));
        _columnsStudent.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0));
        // groups is the only NOT NULL text column besides id, so a migration that adds it to an
        // existing table needs a default value for the old rows.
        _columnsStudent.put("groups", new TableInfo.Column("groups", "TEXT", true, 0));
        _columnsStudent.put("consequenceRosters", new TableInfo.Column("consequenceRosters", "TEXT", false, 0));
        _columnsStudent.put("isThisGroupTile", new TableInfo.Column("isThisGroupTile", "INTEGER", true, 0));
        _columnsStudent.put("shallDisableGroupTile", new TableInfo.Column("shallDisableGroupTile", "INTEGER", true, 0));
        _columnsStudent.put("isThisSelected", new TableInfo.Column("isThisSelected", "INTEGER", true, 0));
        _columnsStudent.put("tileBGColor", new TableInfo.Column("tileBGColor", "INTEGER", true, 0));
        _columnsStudent.put("culturetype", new TableInfo.Column("culturetype", "TEXT", false, 0));
        _columnsStudent.put("culturedescription", new TableInfo.Column("culturedescription", "TEXT", false, 0));
        _columnsStudent.put("culturevalue", new TableInfo.Column("culturevalue", "INTEGER", false, 0));
        _columnsStudent.put("culturecolor", new TableInfo.Column("culturecolor", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStudent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStudent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStudent = new TableInfo("Student", _columnsStudent, _foreignKeysStudent, _indicesStudent);
        final TableInfo _existingStudent = TableInfo.read(_db, "Student");
        if (! _infoStudent.equals(_existingStudent)) {
          throw new IllegalStateException("Migration didn't properly handle Student(com.bellatia.dashboard.students.Student).\n"
                  + " Expected:\n" + _infoStudent + "\n"
                  + " Found:\n" + _existingStudent);
        }
        // Checks the paging table: totalPage and currentPage are NOT NULL integers beside the
        // autoincrement id.
        final HashMap<String, TableInfo.Column> _columnsStudentApiResponseMetaInfo = new HashMap<String, TableInfo.Column>(3);
        _columnsStudentApiResponseMetaInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsStudentApiResponseMetaInfo.put("totalPage", new TableInfo.Column("totalPage", "INTEGER", true, 0));
        _columnsStudentApiResponseMetaInfo.put("currentPage", new TableInfo.Column("currentPage", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStudentApiResponseMetaInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStudentApiResponseMetaInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStudentApiResponseMetaInfo = new TableInfo("StudentApiResponseMetaInfo", _columnsStudentApiResponseMetaInfo, _foreignKeysStudentApiResponseMetaInfo, _indicesStudentApiResponseMetaInfo);
        final TableInfo _existingStudentApiResponseMetaInfo = TableInfo.read(_db, "StudentApiResponseMetaInfo");
        if (! _infoStudentApiResponseMetaInfo.equals(_existingStudentApiResponseMetaInfo)) {
          throw new IllegalStateException("Migration didn't properly handle StudentApiResponseMetaInfo(com.bellatia.dashboard.students.StudentApiResponseMetaInfo).\n"
                  + " Expected:\n" + _infoStudentApiResponseMetaInfo + "\n"
                  + " Found:\n" + _existingStudentApiResponseMetaInfo);
        }
        // Userlist expects 13 columns. userId is the text primary key, isSelected is a NOT NULL
        // integer, and contactExists is a nullable integer.
        final HashMap<String, TableInfo.Column> _columnsUserlist = new HashMap<String, TableInfo.Column>(13);
        _columnsUserlist.put("userId", new TableInfo.Column("userId", "TEXT", true, 1));
        _columnsUserlist.put("studentId", new TableInfo.Column("studentId", "TEXT", false, 0));
        _columnsUserlist.put("installationId", new TableInfo.Column("installationId", "TEXT", false, 0));
        _columnsUserlist.put("role", new TableInfo.Column("role", "TEXT", false, 0));
        _columnsUserlist.put("email", new TableInfo.Column("email", "TEXT", false, 0));
        _columnsUserlist.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsUserlist.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0));
        _columnsUserlist.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0));
        _columnsUserlist.put("uid", new TableInfo.Column("uid", "TEXT", false, 0));
        _columnsUserlist.put("contactExists", new TableInfo.Column("contactExists", "INTEGER", false, 0));
        _columnsUserlist.put("phone_no", new TableInfo.Column("phone_no", "TEXT", false, 0));
        _columnsUserlist.put("studentList", new TableInfo.Column("studentList", "TEXT", false, 0));
        _columnsUserlist.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserlist = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserlist = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserlist = new TableInfo("Userlist", _columnsUserlist, _foreignKeysUserlist, _indicesUserlist);
        final TableInfo _existingUserlist = TableInfo.read(_db, "Userlist");
        if (! _infoUserlist.equals(_existingUserlist)) {
          throw new IllegalStateException("Migration didn't properly handle Userlist(com.bellatia.addbehaviour.Userlist).\n"
                  + " Expected:\n" + _infoUserlist + "\n"
                  + " Found:\n" + _existingUserlist);
        }
        // The smallest table: an autoincrement id and a NOT NULL integer flag. It is still checked
        // column by column like the others.
        final HashMap<String, TableInfo.Column> _columnsConversationConnectionEntity = new HashMap<String, TableInfo.Column>(2);
        _columnsConversationConnectionEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsConversationConnectionEntity.put("isEnabled", new TableInfo.Column("isEnabled", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConversationConnectionEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConversationConnectionEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConversationConnectionEntity = new TableInfo("ConversationConnectionEntity", _columnsConversationConnectionEntity, _foreignKeysConversationConnectionEntity, _indicesConversationConnectionEntity);
        final TableInfo _existingConversationConnectionEntity = TableInfo.read(_db, "ConversationConnectionEntity");
        if (! _infoConversationConnectionEntity.equals(_existingConversationConnectionEntity)) {
          throw new IllegalStateException("Migration didn't properly handle ConversationConnectionEntity(com.bellatia.firebasechat.ConversationConnectionEntity).\n"
                  + " Expected:\n" + _infoConversationConnectionEntity + "\n"
                  + " Found:\n" + _existingConversationConnectionEntity);
        }
      }
    }, "31fa7cb4ebd118e42acb9eec15413c3f", "9b7faa661986582cb77b65f5a5f77a9a");
    // Joins the app context, the database name and the callback above into the configuration the
    // helper factory needs. Under Room's rules a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory comes from the builder's configuration. Every connection the returned helper
    // opens goes through the callback built above.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists the same seven tables as createAllTables. A table left out here is still written, but
  // observers are not told of its changes.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "BehaviorData","StudentListApiResponseEntity","School","Student","StudentApiResponseMetaInfo","Userlist","ConversationConnectionEntity");
  }

  // Deletes every row from all seven tables in one transaction, then shrinks the file. The schema
  // and room_master_table stay in place.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries, since
    // deleting and vacuuming can take long.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The deletes share one transaction, so an exception before setTransactionSuccessful rolls
      // all of them back and no table is left half cleared.
      super.beginTransaction();
      // DELETE keeps sqlite_sequence, so autoincrement ids in BehaviorData and the other
      // AUTOINCREMENT tables continue from their old highest value after clearing.
      _db.execSQL("DELETE FROM `BehaviorData`");
      _db.execSQL("DELETE FROM `StudentListApiResponseEntity`");
      _db.execSQL("DELETE FROM `School`");
      _db.execSQL("DELETE FROM `Student`");
      _db.execSQL("DELETE FROM `StudentApiResponseMetaInfo`");
      _db.execSQL("DELETE FROM `Userlist`");
      _db.execSQL("DELETE FROM `ConversationConnectionEntity`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally so the transaction is closed even when a delete throws. It
      // commits only when marked successful.
      super.endTransaction();
      // A FULL checkpoint copies write-ahead-log pages into the main file. This lets the later
      // VACUUM reclaim the space the deleted rows used. The cursor is closed at once because only
      // the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller had an outer transaction open,
      // the nested endTransaction leaves it active, and the vacuum is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Builds the DAO on first call. The volatile read skips the lock once the DAO exists, and the
  // second null check under the lock stops two racing threads from each creating an instance.
  // Every caller therefore receives the same object.
  @Override
  public BehaviourDao getBehaviourDataDao() {
    if (_behaviourDao != null) {
      return _behaviourDao;
    } else {
      synchronized(this) {
        if(_behaviourDao == null) {
          _behaviourDao = new BehaviourDao_Impl(this);
        }
        return _behaviourDao;
      }
    }
  }

  // Same double-checked creation as the other getters, with _studentPSPDao as the shared field.
  @Override
  public StudentPSPDao getStudentListDataDao() {
    if (_studentPSPDao != null) {
      return _studentPSPDao;
    } else {
      synchronized(this) {
        if(_studentPSPDao == null) {
          _studentPSPDao = new StudentPSPDao_Impl(this);
        }
        return _studentPSPDao;
      }
    }
  }

  // Returns the one SchoolDao_Impl bound to this database, creating it under the lock on first
  // use.
  @Override
  public SchoolDao getSchoolListDataDao() {
    if (_schoolDao != null) {
      return _schoolDao;
    } else {
      synchronized(this) {
        if(_schoolDao == null) {
          _schoolDao = new SchoolDao_Impl(this);
        }
        return _schoolDao;
      }
    }
  }

  // Lazily creates the StudentDaoTeacherRole implementation. Later calls return the cached object
  // without taking the lock.
  @Override
  public StudentDaoTeacherRole getStudentTeacherRoleDao() {
    if (_studentDaoTeacherRole != null) {
      return _studentDaoTeacherRole;
    } else {
      synchronized(this) {
        if(_studentDaoTeacherRole == null) {
          _studentDaoTeacherRole = new StudentDaoTeacherRole_Impl(this);
        }
        return _studentDaoTeacherRole;
      }
    }
  }

  // Same pattern for the chat user list DAO. The instance lives as long as this database object.
  @Override
  public ParentUserListForChatDao getParentUserListForChatDao() {
    if (_parentUserListForChatDao != null) {
      return _parentUserListForChatDao;
    } else {
      synchronized(this) {
        if(_parentUserListForChatDao == null) {
          _parentUserListForChatDao = new ParentUserListForChatDao_Impl(this);
        }
        return _parentUserListForChatDao;
      }
    }
  }

  // Returns the cached ConversationConnectionDao, building it once under the monitor of this
  // database object.
  @Override
  public ConversationConnectionDao getConversationConnectionDao() {
    if (_conversationConnectionDao != null) {
      return _conversationConnectionDao;
    } else {
      synchronized(this) {
        if(_conversationConnectionDao == null) {
          _conversationConnectionDao = new ConversationConnectionDao_Impl(this);
        }
        return _conversationConnectionDao;
      }
    }
  }
}
