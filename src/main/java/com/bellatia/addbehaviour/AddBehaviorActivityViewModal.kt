/*
 * Saves parent users for chat into the repository's in-memory database, reads them back, and asks
 * the repository to fetch a user list. The outcome of that fetch shows up in
 * fetchStudentParentsRoleLiveData. Writes run on an IO coroutine, while reads run on the calling
 * thread.
 */
package com.bellatia.addbehaviour

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.bellatia.dashboard.Session
import com.bellatia.network.TaskStatus
import com.bellatia.psp.fragments.BaseViewModal
import com.bellatia.util.notifyUserWithLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AddBehaviorActivityViewModal(application: Application) : BaseViewModal(application) {

    val fetchStudentParentsRoleLiveData: MutableLiveData<TaskStatus> by lazy { appRepository.fetchStudentParentsRoleLiveData }

    fun saveParentsForChatToDB(userlist: List<Userlist>?) {
        // A null or empty list skips the insert entirely; the size check adds nothing beyond
        // isNullOrEmpty.
        if (!userlist.isNullOrEmpty() && userlist.size > 0) {
            // The insert runs on the IO dispatcher, so this method returns before the rows are
            // written.
            CoroutineScope(Dispatchers.IO).launch {
                appRepository?.inMemoryDBInstance?.getParentUserListForChatDao()
                    ?.insert(userlist)
                notifyUserWithLog(Session.getInstance()!!.applicationContext,"saveParentsForChatToDB","Delete")
            }
        }
    }

    fun getParentsForChat(): List<Userlist> {
        // Gives an empty ArrayList when the repository, database or DAO is null.
        return appRepository?.inMemoryDBInstance?.getParentUserListForChatDao()
            ?.getAllParentList() ?: ArrayList()
    }

    fun getUserList(params: HashMap<String, String>) {
        appRepository?.getUserList(params = params)
    }
}
