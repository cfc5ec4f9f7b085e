/*
 * Holds the survey screen's LiveData: repository-owned status streams for fetching questions and
 * submitting answers, plus a local surveyResponse stream that the adapter posts each answer to.
 * Each is taken from appRepository or created only on first access. submitStudentSurveyPSP
 * forwards the collected JSON array to the repository.
 */
package com.bellatia.psp.survey

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.bellatia.psp.fragments.BaseViewModal
import com.bellatia.network.TaskStatus
import com.bellatia.psp.responses.Response

import org.json.JSONArray

class StudentSurveyViewModel(application: Application) : BaseViewModal(application) {
    val fetchStudentSurveyQuestions: MutableLiveData<TaskStatus> by lazy {
        appRepository.fetchStudentSurveyQuestions
    }
    val submitStudentSurveyResponse: MutableLiveData<TaskStatus> by lazy {
        appRepository.submitStudentSurveyResponse
    }
    val surveyResponse: MutableLiveData<Response> by lazy{
        MutableLiveData<Response>()
    }


    fun submitStudentSurveyPSP(surveyResponse: JSONArray) {
        appRepository?.submitStudentSurveyPSP(surveyResponse)
    }
}
