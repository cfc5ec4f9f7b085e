/*
 * Room access to the table that holds the conversation connection flag.
 */
package com.bellatia.firebasechat

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ConversationConnectionDao {

        /**
         * The query has no WHERE clause, so the flag is written to every row.
         */
        @Query("UPDATE ConversationConnectionEntity SET isEnabled = :isEnabledValue")
        fun updateStatus(isEnabledValue : Boolean)

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun saveData(conversationConnectionEntity: ConversationConnectionEntity)

        /**
         * Only the row with id 1 is observed, and the LiveData emits again whenever the table
         * changes.
         */
        @Query("SELECT * FROM ConversationConnectionEntity WHERE id = 1")
        fun getData(): LiveData<ConversationConnectionEntity>

        @Query("DELETE FROM ConversationConnectionEntity")
        fun deleteData()
}
