/*
 * Enqueues a single delayed run of ConversationConnectionWorker under a unique work name, with the
 * delay given in seconds, and logs that delay through Session.
 */
package com.bellatia.firebasechat

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.bellatia.dashboard.Session
import com.bellatia.util.notifyUserWithLog
import java.util.concurrent.TimeUnit

const val WORKER_TAG_CONVERSATION_CONNECTION = "WORKER_TAG_CONVERSATION+CONNECTION"

fun Context.startConversationConnectionDisconnectionWorker(syncTimeRequired: Long) {

    val request = OneTimeWorkRequest.Builder(ConversationConnectionWorker::class.java)
        .setInitialDelay(syncTimeRequired, TimeUnit.SECONDS).build()
    // REPLACE cancels any pending run under the same name. Calling with 30 and again ten seconds
    // later therefore gives one run, 30 seconds after the second call.
    WorkManager.getInstance().enqueueUniqueWork(WORKER_TAG_CONVERSATION_CONNECTION, ExistingWorkPolicy.REPLACE, request)
    Session.getInstance().notifyUserWithLog("Worker enequed syncTimeRequired= ${syncTimeRequired}", "ConversationConnectionWorker")
}
