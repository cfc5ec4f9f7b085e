/*
 * Background work that marks the stored conversation connection flag as enabled and then has the
 * Session connect its conversation listener, logging before and after.
 */
package com.bellatia.firebasechat

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.bellatia.dashboard.Session
import com.bellatia.psp.roomdb.KickBoardRoomDataBase
import com.bellatia.util.notifyUserWithLog

class ConversationConnectionWorker(var appContext: Context, workerParameters: WorkerParameters) : Worker(appContext, workerParameters) {

    override fun doWork(): Result {
        notifyUserWithLog(appContext,"inside doWork()", "ConversationConnectionWorker")

        // Every row of the flag table is set to true before the listener is connected, and the
        // work reports success without checking either step.
        KickBoardRoomDataBase.dataBase.conversationConnectionDao.updateStatus(true)

        Session.getInstance().connectConversationLister()

        notifyUserWithLog(Session.getInstance(),"Worker finished end line", "ConversationConnectionWorker")
        // Indicate whether the work finished successfully with the Result
        return Result.success()
    }

}
