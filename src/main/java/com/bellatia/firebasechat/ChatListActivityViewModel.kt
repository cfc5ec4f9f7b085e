/*
 * A view model with no members beyond those of BaseViewModal.
 */
package com.bellatia.firebasechat

import android.app.Application

import com.bellatia.psp.fragments.BaseViewModal

class ChatListActivityViewModel(application: Application) : BaseViewModal(application){}
