/*
 * Exposes LiveData for a student list screen: a tapped list entry, a message counter text, and the
 * fetch status taken from the repository.
 */
package com.bellatia.psp.viewmodals

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.bellatia.network.TaskStatus
import com.bellatia.psp.fragments.BaseViewModal
import com.bellatia.psp.responses.StudentListingResponsePSP

class StudentListActivityViewModal(application: Application) :
    BaseViewModal(application) {

    val studentListItemClickLiveData: MutableLiveData<StudentListingResponsePSP.StudentList> by lazy { MutableLiveData() }
    /**
     * Reuses the repository's own LiveData, so any status it posts reaches observers here.
     */
    val fetchStudentListLiveDataPsp: MutableLiveData<TaskStatus> by lazy { appRepository.fetchStudentListLiveDataPsp }
    val messageCounter: MutableLiveData<String> by lazy { MutableLiveData<String>() }

}
