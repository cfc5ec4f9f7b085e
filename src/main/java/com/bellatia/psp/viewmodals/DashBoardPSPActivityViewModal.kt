/*
 * Exposes a dashboard's repository-backed state and actions, and forwards requests to
 * appRepository through thin methods. TaskStatus LiveData for the behaviour list, profile fetch
 * and update, logout and password change are each taken lazily from appRepository. The behaviour
 * list is also offered as paged LiveData built over the repository's data source with a fixed page
 * configuration. Student data updates go through LiveData owned by this ViewModel rather than by
 * the repository.
 */
package com.bellatia.psp.viewmodals

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.bellatia.network.TaskStatus
import com.bellatia.psp.adapters.BehaviourPagedListBoundryCallBack
import com.bellatia.psp.fragments.BaseViewModal
import com.bellatia.psp.responses.BehaviorData
import com.bellatia.psp.responses.PasswordDataClass
import com.bellatia.psp.responses.StudentListingResponsePSP
import com.bellatia.psp.responses.Userinfo

class DashBoardPSPActivityViewModal(application: Application) : BaseViewModal(application) {

    val repositiorytResponseLivedata: MutableLiveData<TaskStatus> by lazy {
        appRepository.fetchBehaviourListLiveDataPsp
    }

    val fetchProfileDataLiveDataPsp: MutableLiveData<TaskStatus> by lazy {
        appRepository.fetchProfileDataLiveDataPsp
    }

    val logoutLiveDataPsp: MutableLiveData<TaskStatus> by lazy {
        appRepository.logoutLiveDataPsp
    }

    val updateProfileLiveDataPsp: MutableLiveData<TaskStatus> by lazy {
        appRepository.updateProfileLiveDataPsp
    }

    val updateProfileOnSettingFragmentLiveDataPsp: MutableLiveData<Userinfo> by lazy {
        appRepository.updateProfileOnSettingFragmentLiveDataPsp
    }

    val changePasswordLiveDataPsp: MutableLiveData<TaskStatus> by lazy {
        appRepository.changePasswordLiveDataPsp
    }

    fun logoutPSP() {
        appRepository?.logoutPSP()
    }

    fun flushDB() {
        appRepository?.flushDB()
    }

    fun getBehaviourPagedListLiveData(boundry: BehaviourPagedListBoundryCallBack): LiveData<PagedList<BehaviorData>> {
        // A missing data source fails at once with NullPointerException instead of yielding empty
        // LiveData. Each call builds a separate paged LiveData with its own loading state and
        // boundary callback.
        val behaviourDataSource: DataSource.Factory<Int, BehaviorData> =
            appRepository?.getBehaviourDataSource() ?: throw NullPointerException()
        return LivePagedListBuilder(behaviourDataSource, pagedListConfig).setBoundaryCallback(boundry)
            .build()
    }

    /**
     * Pages hold 15 items with no placeholders. The next page is requested once access comes
     * within 10 items of the loaded end, around position 5 of the first 15.
     */
    private val pagedListConfig by lazy {
        PagedList.Config.Builder()
            .setPageSize(15)
            .setEnablePlaceholders(false)
            .setPrefetchDistance(10)
            .build()
    }

    fun getProfile() {
        appRepository?.getProfile()
    }

    fun updateUserPSPProfile(userinfo: Userinfo) {
        appRepository?.updateProfile(userinfo)
    }

    fun changePasswordFoPSP(passwordDataClass: PasswordDataClass){
        appRepository?.changePasswordFoPSP(passwordDataClass)
    }

    fun getUpdateStudentDataLiveData(): MutableLiveData<StudentListingResponsePSP.StudentList>{
        return  updateStudentDataLiveData
    }



    /**
     * Renames the delegate's JVM getter, which would otherwise have the same name and signature as
     * getUpdateStudentDataLiveData() above.
     */
    @get:JvmName("updateStudentDataLiveDataLazy")
    private val updateStudentDataLiveData by lazy {
        MutableLiveData<StudentListingResponsePSP.StudentList>()
    }


}
