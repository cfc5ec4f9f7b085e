/*
 * Acts as a function returning a new empty MutableLiveData of chat users per call.
 */
package com.bellatia.chat_sdk_21.ui.messages.activities

import androidx.lifecycle.MutableLiveData
import com.bellatia.chat_sdk_21.core.users.models.IChatUser

internal object ContactNodeLiveDataFactory : () -> MutableLiveData<IChatUser> {
    override fun invoke(): MutableLiveData<IChatUser> = MutableLiveData()
}
