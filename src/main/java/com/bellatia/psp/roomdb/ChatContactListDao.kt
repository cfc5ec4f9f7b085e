/*
 * Writes one ChatList row, throwing if that id is already stored, and watches the row whose id is
 * 1 as LiveData that re-emits whenever the table changes.
 */
package com.bellatia.psp.roomdb

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ChatContactListDao {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(chat_contact_list: ChatList)


    @Query("Select * from chat_contact_list where id = 1")
    fun getChatList():LiveData<ChatList>

}
