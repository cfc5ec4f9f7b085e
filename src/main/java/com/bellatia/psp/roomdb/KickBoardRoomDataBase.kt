/*
 * Declares the app's Room database over seven entity tables and hands out the DAOs that work on
 * them. The companion keeps two lazily built singletons, one stored in a file named by
 * KickBoardRoomDB and one held only in memory, each created on first request under a lock and
 * reused after that. Both builders let queries run on the main thread and drop and recreate the
 * tables when the schema version changes and no migration is supplied. Session's application
 * context must be available before either database is first requested.
 */
package com.bellatia.psp.roomdb

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

import com.bellatia.addbehaviour.Userlist
import com.bellatia.chat_sdk_21.dao.ParentUserListForChatDao
import com.bellatia.dashboard.Session
import com.bellatia.dashboard.dao.SchoolDao
import com.bellatia.dashboard.dao.StudentDaoTeacherRole
import com.bellatia.dashboard.school.School
import com.bellatia.dashboard.students.Student
import com.bellatia.dashboard.students.StudentApiResponseMetaInfo
import com.bellatia.firebasechat.ConversationConnectionDao
import com.bellatia.firebasechat.ConversationConnectionEntity
import com.bellatia.psp.responses.BehaviorData

/**
 * Changing any entity listed here without raising DB_VERSION makes Room refuse the existing file
 * when it opens; exportSchema false means no schema JSON is written, so no schema location has to
 * be configured.
 */
@Database(
    entities = [BehaviorData::class, StudentListApiResponseEntity::class, School::class, Student::class
        ,StudentApiResponseMetaInfo::class, Userlist::class, ConversationConnectionEntity::class], version = KickBoardRoomDB.DB_VERSION,
    exportSchema = false)
abstract class KickBoardRoomDataBase : RoomDatabase(){

    abstract fun getStudentListDataDao(): StudentPSPDao
    abstract fun getSchoolListDataDao(): SchoolDao
    abstract fun getStudentTeacherRoleDao(): StudentDaoTeacherRole
    abstract fun getBehaviourDataDao(): BehaviourDao
    abstract fun getParentUserListForChatDao(): ParentUserListForChatDao
    abstract fun getConversationConnectionDao(): ConversationConnectionDao

    // Property forms of the DAO getters, for the callers that read them as properties
    @get:JvmName("studentListDataDaoProp") val studentListDataDao: StudentPSPDao get() = getStudentListDataDao()
    /**
     * Each getter gets a JVM rename because a property called schoolListDataDao would otherwise
     * compile to getSchoolListDataDao(), which clashes with the abstract method of the same name.
     */
    @get:JvmName("schoolListDataDaoProp") val schoolListDataDao: SchoolDao get() = getSchoolListDataDao()
    @get:JvmName("studentTeacherRoleDaoProp") val studentTeacherRoleDao: StudentDaoTeacherRole get() = getStudentTeacherRoleDao()
    @get:JvmName("behaviourDataDaoProp") val behaviourDataDao: BehaviourDao get() = getBehaviourDataDao()
    @get:JvmName("parentUserListForChatDaoProp") val parentUserListForChatDao: ParentUserListForChatDao get() = getParentUserListForChatDao()
    @get:JvmName("conversationConnectionDaoProp") val conversationConnectionDao: ConversationConnectionDao get() = getConversationConnectionDao()


    companion object {
        // Both stay null until the matching get call builds them, then that same object is
        // returned on every later call.
        private var DB_INSTANCE: KickBoardRoomDataBase? = null
        private var DB_INSTANCE_IN_MEMORY: KickBoardRoomDataBase? = null

        // Renamed for the same reason as the DAO properties: dataBase would otherwise compile to
        // getDataBase() and collide with the function below.
        @get:JvmName("dataBaseProp") val dataBase: KickBoardRoomDataBase get() = getDataBase()
        @get:JvmName("inMemoryDataBaseProp") val inMemoryDataBase: KickBoardRoomDataBase get() = getInMemoryDataBase()


        fun getDataBase(): KickBoardRoomDataBase {
            // only one thread of execution at a time can enter
            // by synchronizing, to prevent multithreading issue
            if (DB_INSTANCE == null) {
                synchronized(KickBoardRoomDataBase::class)
                {//builds one instance of kickboard database
                    // Checked a second time inside the lock, since another thread may have built
                    // the instance while this one waited.
                    if (DB_INSTANCE == null) {
                        // With no migration registered, moving to a new version such as 11 drops
                        // and rebuilds every table, so rows cached in the old file are lost.
                        DB_INSTANCE = Room.databaseBuilder(
                            Session.getInstance()!!.applicationContext!!,
                            KickBoardRoomDataBase::class.java,
                            KickBoardRoomDB.DB_NAME
                        )
                            .addCallback(sRoomDataBaseCallBack)
                            .allowMainThreadQueries().fallbackToDestructiveMigration().build()
                    }

                }
            }
            return DB_INSTANCE!!
        }


        // The in-memory database has no file name, so its rows exist only while this instance
        // lives and are gone once the process ends.
        fun getInMemoryDataBase(): KickBoardRoomDataBase {
            // only one thread of execution at a time can enter
            // by synchronizing, to prevent multithreading issue
            if (DB_INSTANCE_IN_MEMORY == null) {
                // Locks the companion object, a different monitor from the class lock in
                // getDataBase, so building one database never blocks building the other.
                synchronized(this) {

                    if (DB_INSTANCE_IN_MEMORY == null) {
                        DB_INSTANCE_IN_MEMORY = Room.inMemoryDatabaseBuilder(
                            Session.getInstance().applicationContext!!,
                            KickBoardRoomDataBase::class.java)
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build()
                    }
                }
            }
            return DB_INSTANCE_IN_MEMORY!!
        }

        // Only the file-backed builder registers this callback; its onOpen runs each time that
        // database is opened.
        private val sRoomDataBaseCallBack = object : RoomDatabase.Callback() {


            override fun onOpen(db: SupportSQLiteDatabase) {
                super.onOpen(db)
            }

        }



    }
}
