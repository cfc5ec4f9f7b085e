/*
 * Shows the student list screen and keeps a locally stored copy of the list up to date from the
 * view model's fetch results. In onCreate, the right drawer is set up first, and then three live
 * data streams are observed: drawer close requests, logout results and student fetch results.
 * Whenever an activity started with ACTIVITY_REQUEST_CODE returns, the list is fetched again. A
 * failed logout signs the user out of the PSP.
 */
package com.bellatia.psp

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.gson.Gson
import com.bellatia.R
import com.bellatia.dashboard.BaseActivityV2
import com.bellatia.network.TaskState
import com.bellatia.network.TaskStatus
import com.bellatia.psp.responses.StudentListingResponsePSP
import com.bellatia.psp.roomdb.StudentListApiResponseEntity
import com.bellatia.psp.viewmodals.StudentListActivityViewModal
import com.bellatia.util.DataBaseUtil
import com.bellatia.util.DialogUtils
import com.bellatia.util.MyLog
import com.bellatia.util.Utility
import com.bellatia.util.fromJson
import kotlinx.android.synthetic.main.activity_student_listing.*
import org.json.JSONObject

class StudentListingActivity : BaseActivityV2() {
  /**
   * The lazy lookup runs on first use, which is the observer registration in onCreate, so the
   * activity is already attached by then.
   */
  private val studentListActivityViewModal: StudentListActivityViewModal by lazy {
    ViewModelProviders.of(this).get(StudentListActivityViewModal::class.java)
  }

  /**
   * Set the content view of the current activity
   */
  override fun setContent() {
    setContentView(R.layout.activity_student_listing)
  }

  /**
   * Set the title of toolbar
   */
  override fun getToolBarTitle(): String {
    return Utility.getString(R.string.title_activity_student_listing)
  }

  override fun onResume() {
    super.onResume()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    MyLog.e("onActivityResult : $requestCode and $resultCode")
    // Only the request code is checked, so the list is refetched even when the returning activity
    // reports a cancelled result.
    when (requestCode) {
      ACTIVITY_REQUEST_CODE -> {
        studentListActivityViewModal.fetchStudentListingPSP()
      }
    }
  }

  companion object {
    init {
      // This runs once when the class is loaded, before any instance inflates its layout, so
      // AppCompat can load vector drawables from resources.
      AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    var ACTIVITY_REQUEST_CODE = 1021
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    MyLog.e("StudentListingActivity: onCreate ${DataBaseUtil.getEmail()}")
    initRightDrawer(this.findViewById(R.id.right_drawer_v2))
    observeLiveData()
  }

  /**
   * Observe all live data in current activity
   */
  private fun observeLiveData() {
    // Because of the safe calls, neither the drawer stream nor the logout stream is observed when
    // dashBoardPSPActivityViewModal is null.
    dashBoardPSPActivityViewModal?.closeDrawerLiveData?.observe(this, Observer { item ->
      item?.let {
        when (item) {
          DashBoardPSPActivity.DRAWER_TYPE.RIGHT -> {
            right_drawer_v2?.closeDrawer(Gravity.RIGHT)
          }
        }
      }
    })
    dashBoardPSPActivityViewModal?.logoutLiveDataPsp?.observe(this, Observer { item ->
      MyLog.e("dashBoardPSPActivityViewModal?.repositiorytResponseLivedata : SettingFragmentPSP")
      item?.let {
        when (item.taskState) {
          TaskState.LOADED -> {
            if (item.response != null) {
            }
          }
          TaskState.FAILED -> {
            Utility.logOutOfPSP(this)
          }
        }
      }
    })
    studentListActivityViewModal.fetchStudentListLiveDataPsp.observe(this, Observer { item ->
      item?.let {
        when (item.taskState) {
          TaskState.LOADED -> {
            Utility.dismissLoader()

            if (item.response != null) {
              item.response!!.let { response ->
                var responseJson = JSONObject(response as String)
                // optBoolean returns false when the key is absent, so a response without an error
                // field takes the success path; a response with error true leaves the database
                // untouched.
                if (responseJson.optBoolean("error")) {

                } else {
                  var responseObject =
                    Gson().fromJson<StudentListingResponsePSP>(item.response.toString())
                  // Only a list of size exactly 0 stops here. If responseObject, data or
                  // studentList is null, size is null rather than 0, so the raw response is still
                  // stored.
                  if (responseObject?.data?.studentList?.size == 0) {
                    return@Observer
                  }
                  // Every stored list uses ID 1 and resets currentSelected to 0. If appRepository
                  // is null, the insert is skipped.
                  studentListActivityViewModal.appRepository?.insertStudentListInDB(
                    StudentListApiResponseEntity(
                      ID = 1,
                      studentResponse = item.response?.toString(),
                      currentSelected = 0
                    )
                  )

                }

              }
            }
          }
          // A failed fetch closes the loader and reports the error; the cached list stays.
          TaskState.FAILED -> {
            Utility.dismissLoader()
            DialogUtils.showDialog(this, item.msg)
          }
        }
      }
    })
  }

  /**
   * Called when the activity has detected the user's press of the back
   * key. The [.getOnBackPressedDispatcher] will be given a
   * chance to handle the back button before the default behavior of
   * [Activity.onBackPressed] is invoked.
   *
   * @see .getOnBackPressedDispatcher
   */
  override fun onBackPressed() {
    // Returning here keeps the first back press from finishing the activity while the end drawer
    // is open.
    if (right_drawer_v2?.isDrawerOpen(Gravity.END) == true) {
      right_drawer_v2?.closeDrawer(Gravity.END)
      return;
    }
    super.onBackPressed()
  }
}
