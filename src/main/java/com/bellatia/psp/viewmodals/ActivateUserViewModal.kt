/*
 * Holds the state of a multi-step user activation flow and sends each step's request through a
 * repository it creates on first use. The step field of activateUserParamsData picks which request
 * verifyAccessCode sends. Results come back as TaskStatus LiveData, one per step plus a step-2
 * resend, each taken lazily from that repository. Separate LiveData carry click events and
 * fragment swaps. Every lazy property is resolved only on first access, so the repository is built
 * only when a LiveData or request first needs it.
 */
package com.bellatia.psp.viewmodals

import android.app.Application

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData

import com.bellatia.network.KickBoardRepository
import com.bellatia.network.TaskStatus
import com.bellatia.psp.ActivateUserActivity
import com.bellatia.psp.data.ActivateUserParamsData
import com.bellatia.psp.fragments.BaseViewModal

class ActivateUserViewModal(application: Application) : BaseViewModal(application) {
    var userid: String = ""

    var password: String = ""

    var role: String = ""

    /**
     * This is lazy so that appRespository, declared further down, is already initialized when this
     * is first read. A plain initializer would run before appRespository's delegate exists.
     */
    private val networkResponseLiveDataSTep1: MutableLiveData<TaskStatus>? by lazy {
        appRespository?.activateUserLiveDataStep1
    }

    private val networkResponseLiveDataStep2: MutableLiveData<TaskStatus>? by lazy {
        appRespository?.activateUserLiveDataStep2
    }

    private val networkResponseLiveDataSTep3: MutableLiveData<TaskStatus>? by lazy {
        appRespository?.activateUserLiveDataStep3
    }

    private val networkResponseLiveDataStep2Resend: MutableLiveData<TaskStatus>? by lazy {
        appRespository?.activateUserLiveDataStep2Resend
    }

    private val clickActionLiveData by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * There is one instance per ViewModel. The object whose step verifyAccessCode checks is the
     * same object it passes to the repository.
     */
    val activateUserParamsData: ActivateUserParamsData? by lazy {
        ActivateUserParamsData()
    }

    private val replaceFragmentLiveData by lazy {
        MutableLiveData<Fragment>()
    }

    private val appRespository: KickBoardRepository by lazy {
        KickBoardRepository()
    }

    // Sends the request that matches the current activation step
    fun verifyAccessCode(isResend:String = "no") {
        // A null params object, a null step or any value other than the three listed sends
        // nothing. isResend reaches only the step-2 request.
        when (activateUserParamsData?.step) {
            ActivateUserActivity.ACTIVATE_USER_ACTION.STEP1 -> {
                appRespository.step1ActivateUser(activateUserParamsData)
            }

            ActivateUserActivity.ACTIVATE_USER_ACTION.STEP2 -> {
                appRespository.step2ActivateUser(activateUserParamsData, isResend)
            }

            ActivateUserActivity.ACTIVATE_USER_ACTION.STEP3 -> {
                appRespository.step3ActivateUser(activateUserParamsData)
            }
        }
    }

    val netwrokResponseLiveDataStep1: MutableLiveData<TaskStatus>? get() {
        return networkResponseLiveDataSTep1
    }

    val netwrokResponseLiveDataStep2: MutableLiveData<TaskStatus>? get() {
        return networkResponseLiveDataStep2
    }

    val netwrokResponseLiveDataStep2Resend: MutableLiveData<TaskStatus>? get() {
        return networkResponseLiveDataStep2Resend
    }

    val netwrokResponseLiveDataStep3: MutableLiveData<TaskStatus>? get() {
        return networkResponseLiveDataSTep3
    }

    val actionClickLiveData: MutableLiveData<Boolean> get() {
        return clickActionLiveData
    }

    val replacableFragmentLiveData: MutableLiveData<Fragment> get() = replaceFragmentLiveData

}
