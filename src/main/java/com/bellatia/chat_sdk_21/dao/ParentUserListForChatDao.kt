/*
 * Room data-access interface for the userlist table, used as a selectable contact list. Rows are
 * bulk-inserted, then paged or listed by name, and each row's isSelected flag is toggled, counted,
 * read back or reset across the table.
 */
package com.bellatia.chat_sdk_21.dao

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.bellatia.addbehaviour.Userlist

@Dao
public interface ParentUserListForChatDao {
    /**
     * REPLACE overwrites any existing row whose key conflicts, so inserting the same users again
     * refreshes them instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(userlist: List<Userlist>)

    @Query("DELETE FROM userlist")
    fun deleteParentTableData()

    /**
     * Uses the same ordering as getAllParentList but returns a paging factory, so a large list
     * loads page by page.
     */
    @Query("SELECT * FROM userlist ORDER BY name ASC")
    fun getParentToChatResponseDataSource(): DataSource.Factory<Int, Userlist>

    @Query("SELECT * FROM userlist ORDER BY name ASC")
    fun getAllParentList(): List<Userlist>

    /**
     * Rows are chosen by the isSelected flag that updateSelection toggles.
     */
    @Query("SELECT * FROM userlist WHERE isSelected= 1 ")
    fun getSelectedUserData(): List<Userlist>?

    @Query("SELECT COUNT (*) FROM userlist WHERE isSelected= 1 ")
    fun watchForSelection(): LiveData<Int>

    @Query("SELECT * FROM userlist WHERE userId LIKE :userId")
    fun getParent(userId: String?): Userlist?

    @Query("UPDATE userlist SET isSelected =:isSelectedValue WHERE userId=:userId")
    fun updateSelection(isSelectedValue: Boolean, userId: String?)

    /**
     * With no WHERE clause, this writes the flag on every row in the table.
     */
    @Query("UPDATE userlist SET isSelected =:isSelectedValue")
    fun updateSelectionForAll(isSelectedValue: Boolean)
}
