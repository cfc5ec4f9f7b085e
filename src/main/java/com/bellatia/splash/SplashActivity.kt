/*
 * Runs the launch screen: it clears stored student data and the active chat conversation, then,
 * when the network is up, asks the server for version information and either continues, offers an
 * optional update or blocks behind a mandatory one. Continuing routes by the stored user type: a
 * missing type or token leads to role selection, teachers go straight home, and parents and
 * students start a student-list fetch. The fetch result arrives through the LiveData observed in
 * onCreate, which caches the response and opens the listing or a dashboard. Routes that reach a
 * next screen may also open a message list when the launch intent carries a chat recipient.
 */
package com.bellatia.splash

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.gson.Gson
import com.bellatia.util.fromJson
import com.bellatia.BuildConfig
import com.bellatia.account.LoginActivityViewModal
import com.bellatia.account.RoleActivity
import com.bellatia.chat_sdk_21.core.users.models.IChatUser
import com.bellatia.dashboard.viewmodal.HomeActivityViewTeacherModal
import com.bellatia.enumkickboard.UserTypeEnum
import com.bellatia.network.NetworkResponseCallback
import com.bellatia.network.TaskState
import com.bellatia.network.TaskStatus
import com.bellatia.network.WebServiceUtil
import com.bellatia.psp.responses.StudentListingResponsePSP
import com.bellatia.psp.roomdb.StudentListApiResponseEntity
import com.bellatia.setting.KickBoardFeatureConfig
import com.bellatia.util.BaseDialogListener
import com.bellatia.util.DataBaseUtil
import com.bellatia.util.DialogUtils
import com.bellatia.util.Error
import com.bellatia.util.NavigationUtil
import com.bellatia.util.Utility
import org.json.JSONObject

class SplashActivity : AppCompatActivity() {

    /**
     * Resolved lazily on first use through the activity-scoped provider, so repeated accesses
     * return the same view model instance.
     */
    private val loginActivityViewModal by lazy {
        ViewModelProviders.of(this)[LoginActivityViewModal::class.java]
    }
    private val homeActivityViewTeacherModal by lazy {
        ViewModelProviders.of(this)[HomeActivityViewTeacherModal::class.java]
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        homeActivityViewTeacherModal.deleteStudentdata()

        Utility.setCurrentActiveConversation(null)

        // Without a connection the flow stops here: the dialog's only button finishes the
        // activity, and the version check, which leads to every other route, never runs.
        if (Utility.isInternetAvailable()) {
            checkForceUpdate()
        } else {
            DialogUtils.showDialog(this, "Network error!", "Oops! Your internet doesn't seem to be working which is required to perform this action. Please check and try again.", "OKay", null, object : BaseDialogListener {
                override fun onNegativeButtonPressed() {
                }

                override fun onPositiveButtonPressed(data: Any?) {
                    finish()
                }
            })
        }
        // Bound to this activity's lifecycle, so a result posted after the fetch started in
        // launchNextScreen is delivered once the activity is started.
        loginActivityViewModal?.fetchStudentListLiveDataPsp?.observe(this, Observer<TaskStatus> { taskStatus ->
            when (taskStatus?.taskState) {
                TaskState.LOADED -> {
                    if (taskStatus?.response != null) {
                        // A body whose error flag is true is shown in a dialog, and nothing is
                        // cached or opened, so the user stays on this screen.
                        if (JSONObject(taskStatus?.response as String).optBoolean("error")) {
                            DialogUtils.showDialog(this, "Error!", JSONObject(taskStatus?.response).optString("message"))
                            return@Observer
                        }
                        var dataResponsePSP = Gson().fromJson<StudentListingResponsePSP>(taskStatus?.response)


                        // Only a present but empty student list stops here without caching; a null
                        // list or null data does not match this check and goes on.
                        if (dataResponsePSP != null && dataResponsePSP.data!=null && dataResponsePSP.data.studentList!=null && dataResponsePSP.data.studentList.size==0)
                            return@Observer

                        // The raw JSON string is cached, not the parsed object, before any
                        // navigation happens.
                        loginActivityViewModal?.appRepository?.insertStudentListInDB(
                            StudentListApiResponseEntity(
                                1, taskStatus?.response?.toString(),
                                0
                            )
                        )
                        // A parent with more than one student, for example 3, gets the listing to
                        // choose from; with exactly one student, and for every non-parent user,
                        // the first student's dashboard opens directly.
                        if (DataBaseUtil.getUserType() == UserTypeEnum.PARENTS.text) {
                            var studentCount = dataResponsePSP?.data?.studentList?.size
                            if (studentCount!! > 1) {
                                NavigationUtil.openStudentListingActivity(this)
                                openChatListActivityIfFromNotification()
                            } else {

                                NavigationUtil.openDashBoardPSP(this, dataResponsePSP?.data?.studentList?.get(0)!!)
                                openChatListActivityIfFromNotification()

                            }
                        } else {
                            NavigationUtil.openDashBoardPSP(this,dataResponsePSP?.data?.studentList?.get(0)!!)
                            openChatListActivityIfFromNotification()
                        }
                        // Finishing after navigation takes the splash off the back stack, so Back
                        // from the next screen does not return here.
                        finish()
                    }
                }
                TaskState.FAILED -> {
                    DialogUtils.showDialog(
                        this,
                        "Error!",
                        taskStatus?.msg
                    )
                }

                // An expired session wipes all stored preferences and opens role selection; unlike
                // the reset in launchNextScreen, this branch does not finish the splash.
                TaskState.SESSION_EXPIRED -> {
                    Utility.deleteAllPreference()
                    NavigationUtil.openRoleActivity(this)
                }
            }
        })
    }

    private fun checkForceUpdate() {
        WebServiceUtil.getForceUpdateInfo(
            this,
            object : NetworkResponseCallback {
                override fun onError(errorMessage: String) {
                    // Callbacks that arrive after the activity has started finishing are dropped,
                    // so no dialog is attached to a closing window.
                    if (!this@SplashActivity.isFinishing) {
                        showRetryDialog(errorMessage)
                    }
                }

                override fun onInvalidResponse(error: Error?) {
                    if (this@SplashActivity.isFinishing) {
                        /*ignore response*/
                    } else if (error == null) {
                        showRetryDialog("We encountered an error. Please try again later.")
                    } else {
                        showRetryDialog(error.message)
                    }
                }

                override fun onSuccess(
                    response: String,
                    isLocalResponse: Boolean
                ) {
                    val forceUpdateInfo = Gson().fromJson(response, ForceUpdateInfo::class.java)
                    // version of this build, compared with the versions reported by the server
                    val appVersion = 40f
                    // With appVersion 40, a server version of 40 or lower continues straight on.
                    // For a server version of 41, a true force flag gives the blocking dialog;
                    // otherwise a last force-update version of 41 still blocks, while 40 or lower
                    // offers the skippable dialog.
                    if (appVersion >= forceUpdateInfo.getVersion()
                    ) {
                        launchNextScreen()
                    } else if (forceUpdateInfo.isForceUpdate) {
                        showForceUpdateDialog(
                            forceUpdateInfo,
                            true
                        )
                    } else if (forceUpdateInfo.getLastForceUpdateVersion() > appVersion
                    ) {
                        showForceUpdateDialog(
                            forceUpdateInfo,
                            true
                        )
                    } else {
                        showForceUpdateDialog(
                            forceUpdateInfo,
                            false
                        )
                    }
                }
            },
            false
        )
    }

    /**
     * Tries the store URL from the feature config first and falls back to the web URL when no
     * activity can handle it; the splash finishes in both cases.
     */
    private fun launchPlayStore() {
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(KickBoardFeatureConfig.getInstance()?.storeUrl)
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(KickBoardFeatureConfig.getInstance()?.storeWebUrl)
                )
            )
        }
        finish()
    }


    private fun launchNextScreen() {
        // Also reached from the Skip button of the optional update dialog, so the check keeps it
        // from navigating after the activity has begun finishing.
        if (!isFinishing) {
            // A missing user type or token counts as logged out: preferences are wiped, role
            // selection opens and the splash finishes.
            if (TextUtils.isEmpty(DataBaseUtil.getUserType()) || TextUtils.isEmpty(DataBaseUtil.getToken())) {
                Utility.deleteAllPreference()
                startActivity(Intent(this, RoleActivity::class.java))
                finish()

            } else {
                // Parents and students both fetch the student list, and only when PSP login data
                // is stored; the observer in onCreate then does the navigation. Without that data
                // no fetch starts.
                if (DataBaseUtil.getUserType() == UserTypeEnum.PARENTS.text) {
                    if (DataBaseUtil.getLogindataPSP() != null) {
                        loginActivityViewModal?.fetchStudentListingPSP()
                    }

                } else if (DataBaseUtil.getUserType() == UserTypeEnum.STUDENTS.text) {
                    if (DataBaseUtil.getLogindataPSP() != null) {
                        loginActivityViewModal?.fetchStudentListingPSP()
                    }
                } else if (DataBaseUtil.getUserType() == UserTypeEnum.TEACHER.text) {
                    // Teachers skip the fetch and go straight home; this branch does not call
                    // finish.
                    NavigationUtil.openHomeActivity(this, true);
                    openChatListActivityIfFromNotification()
                }
            }
        }

    }
    private fun openChatListActivityIfFromNotification() {
        // This build's flavour is always Google Play, so only the chat permission decides.
        if (BuildConfig.FLAVOR == "googleplay" && DataBaseUtil.getCanChatState()) {
            // getSerializableExtra gives null when no recipient was passed, and the safe cast also
            // yields null for any value that is not an IChatUser.
            val recipient = intent.getSerializableExtra("BUNDLE_RECIPIENT")
            val recipientUser = recipient as? IChatUser
            val channelType= intent?.getStringExtra("BUNDLE_CHANNEL_TYPE")
            val studentName= intent?.getStringExtra("BUNDLE_STUDENT_NAME")
            // Only a recipient carried in the launch intent, as from a notification, opens the
            // message list on top of the next screen. The conversation's id is the recipient's id
            // (the partner or the group), which the message list needs to keep it read.
            if (recipientUser != null) {
                // A missing channel type, student name or recipient id is passed on as an empty
                // string.
                NavigationUtil.startMessageListActivity(this, recipientUser, channelType?:"",studentName?:"", recipientUser.id ?: "")
            }
        }
    }
    /**
     * A forced dialog offers only Update, with no negative button, so leaving for the store is the
     * only way on; the optional one adds Skip, which goes on to launchNextScreen.
     */
    private fun showForceUpdateDialog(forceUpdateInfo : ForceUpdateInfo, isForceUpdate : Boolean) {
        if (isForceUpdate) {
            DialogUtils.showDialog(this, forceUpdateInfo.title, forceUpdateInfo.message, "Update", null, object : BaseDialogListener {
                override fun onNegativeButtonPressed() {
                }

                override fun onPositiveButtonPressed(data: Any?) {
                    launchPlayStore();
                }
            }, false);
        } else {
            DialogUtils.showDialog(this, forceUpdateInfo.title, forceUpdateInfo.message, "Update", "Skip", object : BaseDialogListener {
                override fun onNegativeButtonPressed() {
                    launchNextScreen();
                }

                override fun onPositiveButtonPressed(data: Any?) {
                    launchPlayStore();

                }
            }, false);
        }
    }

    /**
     * Retry runs the whole version check again from the start; Exit finishes the activity.
     */
    private fun showRetryDialog(error: String) {
        DialogUtils.showDialog(this, "Error", error, "Retry", "Exit", object : BaseDialogListener {
            override fun onNegativeButtonPressed() {
                finish()
            }

            override fun onPositiveButtonPressed(data: Any ?) {
                checkForceUpdate();
            }
        });
    }
}
