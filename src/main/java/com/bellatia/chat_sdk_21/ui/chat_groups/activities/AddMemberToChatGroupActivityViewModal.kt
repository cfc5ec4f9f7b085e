/*
 * View model for the add-member picker. It reads and edits selection state in the in-memory
 * database's userlist table through ParentUserListForChatDao. The activity fills groupTitleName.
 * Callers observe the paged list and the live selected count, toggle single rows or all rows, and
 * then fetch the selected rows.
 */
package com.bellatia.chat_sdk_21.ui.chat_groups.activities

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.bellatia.addbehaviour.Userlist
import com.bellatia.chat_sdk_21.core.users.models.ChatUser
import com.bellatia.dashboard.Session
import com.bellatia.psp.fragments.BaseViewModal
import com.bellatia.util.notifyUserWithLog

class AddMemberToChatGroupActivityViewModal(application: Application) :
    BaseViewModal(application) {
    /**
     * Pages hold 500 items and the prefetch distance is 490, so the next page is requested once
     * the user scrolls within 490 items of the end of the loaded data. Placeholders are off, so
     * the list holds only loaded items.
     */
    private val pagedListConfig: PagedList.Config by lazy {
        PagedList.Config.Builder()
            .setPageSize(500)
            .setEnablePlaceholders(false)
            .setPrefetchDistance(490)
            .build()
    }

    var nextBtnClickLiveData = MutableLiveData<List<ChatUser>>()
    var groupTitleName: String = ""

    /**
     * Builds a new LiveData on every call. The !! throws if the repository returns no data source.
     */
    fun getMemberToChatPagedListLiveData(): LiveData<PagedList<Userlist>> =
        LivePagedListBuilder<Int, Userlist>(
            getAppRepository().getParentToChatDataSource()!!, pagedListConfig
        ).build()

    fun watchForSelection(): LiveData<Int> {
        return getAppRepository().getInMemoryDBInstance().getParentUserListForChatDao().watchForSelection()
    }

    /**
     * Toggles by reading the current flag first: a selected row becomes false and an unselected
     * one becomes true. A missing row reads as false, but then the update matches no row and
     * writes nothing.
     */
    fun updateSelection(userID: String) {
        getAppRepository().getInMemoryDBInstance().getParentUserListForChatDao().updateSelection(
            !(getAppRepository().getInMemoryDBInstance().getParentUserListForChatDao().getParent(
               userID
            )?.isSelected
                    ?: false), userID
        )
    }

    fun updateSelectionForAll(isSelected: Boolean) {
        Session.getInstance()
                ?.let { notifyUserWithLog(it, "updateSelectionForAll = isSelected: $isSelected", "radiobtn") }
        getAppRepository().getInMemoryDBInstance().getParentUserListForChatDao().updateSelectionForAll(isSelected)
    }

    fun getSelectedUserData(): List<Userlist>? {
        return getAppRepository().getInMemoryDBInstance().getParentUserListForChatDao().getSelectedUserData()
    }
}
