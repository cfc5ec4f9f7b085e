/*
 * Exposes the repository's login and student-list LiveData to the login screen and forwards
 * credentials to it. Results come back through those LiveData, not as return values.
 */
package com.bellatia.account

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.bellatia.network.TaskStatus
import com.bellatia.psp.fragments.BaseViewModal

class LoginActivityViewModal(application: Application) : BaseViewModal(application) {
    /**
     * The lazy delegate returns the repository's own LiveData object, so observers here see the
     * same updates the repository posts.
     */
    val repositiorytResponseLivedata: MutableLiveData<TaskStatus> by lazy { appRepository.networkResponseLiveDataLoginPsp }
    val fetchStudentListLiveDataPsp: MutableLiveData<TaskStatus> by lazy { appRepository.fetchStudentListLiveDataPsp }

    fun loginToPSP(role: String, email: String, password: String) {
        appRepository?.loginToPSP(role, email, password)
    }

}
