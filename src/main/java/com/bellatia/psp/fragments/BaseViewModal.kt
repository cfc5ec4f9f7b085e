/*
 * Base ViewModel that owns one lazily built KickBoardRepository. It forwards fetch and delete
 * calls to that repository and passes on the repository's task status LiveData. The drawer,
 * profile sheet, security and background LiveData are public and mutable, and nothing here posts
 * values to them.
 */
package com.bellatia.psp.fragments

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bellatia.dashboard.Session
import com.bellatia.network.KickBoardRepository
import com.bellatia.network.TaskStatus
import com.bellatia.psp.DashBoardPSPActivity
import com.bellatia.util.notifyUserWithLog

open class BaseViewModal(application: Application) : AndroidViewModel(application) {

    /**
     * Built on first access and cached, so every member below shares this one repository instance.
     */
    val appRepository: KickBoardRepository by lazy {
        KickBoardRepository()
    }

    // Function form of appRepository, for the callers that call it as a getter
    @JvmName("appRepositoryFun") fun getAppRepository(): KickBoardRepository = appRepository

    /**
     * Returns the repository's own status LiveData, so observers see whatever the repository
     * posts.
     */
    val repositoryTaskStatusLiveData: LiveData<TaskStatus> by lazy {
        appRepository.repositoryTaskStatusLiveData
    }

    val closeDrawerLiveData: MutableLiveData<DashBoardPSPActivity.DRAWER_TYPE> by lazy {
        MutableLiveData<DashBoardPSPActivity.DRAWER_TYPE>()
    }
    val openProfileBottomSheetLiveData: MutableLiveData<Boolean> by lazy {
        MutableLiveData()
    }
    val securityLiveData: MutableLiveData<SettingFragmentPSP.SecurityRelatedData> by lazy {
        MutableLiveData<SettingFragmentPSP.SecurityRelatedData>()
    }
    val isAppInBackground: MutableLiveData<Boolean> by lazy {
        MutableLiveData()
    }

    fun fetchStudentListingPSP() {
        appRepository?.fetchStudentListingPSP()
    }

    fun fetchStudentSurveyQuestions() {
        appRepository?.fetchStudentSurveyQuestionsPSP()
    }

    fun flushEntireDB() {
        // Each delete is skipped without error when dbInstance or the DAO is null. Content is
        // deleted before the table meta info.
        appRepository.dbInstance?.studentTeacherRoleDao?.deleteContent()
        appRepository.dbInstance?.studentTeacherRoleDao?.deleteStudentTableMetaInfo()
    }

    fun deleteParentData() {
        appRepository.inMemoryDBInstance.parentUserListForChatDao.deleteParentTableData()
        // Runs only after the in-memory delete returns, using the application context from
        // Session.
        notifyUserWithLog(
            Session.getInstance().applicationContext,
            "deleteParentData",
            "Delete"
        )
    }
}
