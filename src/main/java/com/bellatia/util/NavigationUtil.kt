/*
 * Handles screen navigation for the app. Each companion function builds an Intent for one
 * destination activity, packs its extras (plain strings and booleans, a Gson JSON string, a chat
 * user or message object) and starts it from the caller. Several launches use
 * startActivityForResult with request codes from Constants or StudentListingActivity, so the
 * caller's onActivityResult must check those codes. Some flows add NEW_TASK|CLEAR_TASK so the
 * destination becomes the only activity in the task. Nothing is kept between calls; the only
 * outside state touched is a read of Session and a wipe of cached school data.
 */
package com.bellatia.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair

import com.google.gson.Gson
import com.bellatia.R
import com.bellatia.account.LoginActivity
import com.bellatia.account.RoleActivity
import com.bellatia.addbehaviour.AddBehaviourActivity
import com.bellatia.chat_sdk_21.core.messages.models.Message
import com.bellatia.chat_sdk_21.core.users.models.IChatUser
import com.bellatia.chat_sdk_21.ui.chat_groups.activities.AddMemberToChatGroupActivity
import com.bellatia.chat_sdk_21.ui.chat_groups.activities.GroupAdminPanelActivity
import com.bellatia.chat_sdk_21.ui.conversations.fragments.ConversationListFragment
import com.bellatia.chat_sdk_21.ui.messages.activities.ImageDetailsActivity
import com.bellatia.chat_sdk_21.ui.messages.activities.MessageListActivity
import com.bellatia.constants.Constants
import com.bellatia.dashboard.HomeActivity
import com.bellatia.dashboard.Session
import com.bellatia.dashboard.school.Group
import com.bellatia.firebasechat.ChatActivity
import com.bellatia.psp.ActivateUserActivity
import com.bellatia.psp.DashBoardPSPActivity
import com.bellatia.psp.StudentListingActivity
import com.bellatia.psp.responses.StudentListingResponsePSP

class NavigationUtil {

    companion object {
        @JvmStatic
        fun openAddMembertoChatActivity(activity: AppCompatActivity, titleIncaseOFBroadCastMessaging: String = "", errorMsg: String = "") {
            // Both strings are always put, so with the defaults the receiver reads "" rather than
            // null.
            val bundle = Bundle()
            bundle.putString(ConversationListFragment.KEY_ERROR_MSG, errorMsg)
            bundle.putString("KEY_CHAT_TITLE_FOR_BROADCAST", titleIncaseOFBroadCastMessaging)

            val intent = Intent(activity, AddMemberToChatGroupActivity::class.java).putExtras(bundle)
            activity.startActivityForResult(intent, Constants.REQUEST_CODE_ADD_MEMBER_TO_CHAT_GROUP_ACTIVITY)
        }


        /**
         * With the default true the caller is finished, so pressing Back on the login screen does
         * not return to it.
         */
        fun launchLoginScreen(mContext: Activity, finishLaunchingActivity: Boolean = true) {
            val gotoSignInScreenIntent = Intent(mContext, LoginActivity::class.java)
            mContext.startActivity(gotoSignInScreenIntent)
            if (finishLaunchingActivity)
                mContext.finish()
        }

        fun launchLoginScreenAfterActivation(mContext: Activity, bundle: Bundle, finishLaunchingActivity: Boolean = true) {
            val gotoSignInScreenIntent = Intent(mContext, LoginActivity::class.java)
            // putExtras copies every entry of the given bundle into the intent, passing activation
            // data on to LoginActivity.
            gotoSignInScreenIntent.putExtras(bundle)
            mContext.startActivity(gotoSignInScreenIntent)
            if (finishLaunchingActivity)
                mContext.finish()
        }

        fun openStudentListingActivity(activity: Activity, securityState: Boolean=true){
            val intent = Intent(activity, StudentListingActivity::class.java)
            intent.putExtra("key_security_state", securityState)
            // CLEAR_TASK together with NEW_TASK clears the existing task, so the caller is removed
            // as well even though it is not finished here.
            intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK

            )
            activity.startActivity(intent)
        }

        fun openHomeActivity(activity: Activity,securityState:Boolean){
            val intent = Intent(activity, HomeActivity::class.java)
            // securityState has no default here, unlike openStudentListingActivity where it
            // defaults to true.
            intent.putExtra("key_security_state", securityState)
            intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK

            )
            activity.startActivity(intent)
            // finish() is called as well as CLEAR_TASK, so the caller is dismissed directly even
            // though the flags already clear it.
            activity.finish()

        }

        fun openRoleActivity(activity: AppCompatActivity?){
            // The cached school list is deleted first, on the calling thread, and this runs even
            // when activity is null.
            Utility.kickBoardRepository.getDBInstance().getSchoolListDataDao().deleteAllSchoolData()
            val intent = Intent(activity, RoleActivity::class.java)
            intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK

            )
            activity?.startActivity(intent)

        }

        fun openDashBoardPSP(activity: AppCompatActivity?, studentList: StudentListingResponsePSP.StudentList, shallClearStack:Boolean =false, securityState:Boolean=true){
            val bundle = Bundle()
            // The student record goes across as a JSON string under "studentdata", so the receiver
            // must parse it back with a compatible type.
            bundle.putString("studentdata",Gson().toJson(studentList))
            val intent = Intent(activity, DashBoardPSPActivity::class.java)
            if(shallClearStack) {
                // These flags are added only when shallClearStack is true; with the default false
                // the dashboard is placed on top of the caller.
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
                )
            }
            intent.putExtra("key_security_state", securityState)
            // putExtras merges into the extras that already exist; its key differs from
            // "key_security_state", so neither value overwrites the other.
            intent.putExtras(bundle)
            activity?.startActivityForResult(intent, StudentListingActivity.ACTIVITY_REQUEST_CODE)


        }

        fun openActivateUserActivity(activity: AppCompatActivity?){
            activity?.startActivity(Intent(activity, ActivateUserActivity::class.java))

        }


        fun openChatActivity(activity: AppCompatActivity?,isFromSingleChatView:Boolean,errorMsg:String="",isParent:Boolean=false) {
            val bundle = Bundle()
            bundle.putBoolean(ConversationListFragment.KEY_IS_FROM_SINGLE_CHAT,isFromSingleChatView)
            bundle.putString(ConversationListFragment.KEY_ERROR_MSG,errorMsg)
            bundle.putBoolean(ConversationListFragment.KEY_IS_PARENT,isParent)
            // All three values go under ConversationListFragment's key constants, and the result
            // returns with REQUEST_CODE_CHAT_ACTIVITY.
            activity?.startActivityForResult(Intent(activity, ChatActivity::class.java).putExtras(bundle), Constants.REQUEST_CODE_CHAT_ACTIVITY)
        }

        fun startMessageListActivity(activity: Activity?, contact: IChatUser, chanelType: String = "", studentName:String ="", conversationId:String="") {
            val intent = Intent(activity, MessageListActivity::class.java)
            // This putExtra overload compiles only because IChatUser is Parcelable or
            // Serializable; the other three extras default to "" when not given.
            intent.putExtra("BUNDLE_RECIPIENT", contact)
            intent.putExtra("BUNDLE_CHANNEL_TYPE", chanelType)
            intent.putExtra("BUNDLE_STUDENT_NAME", studentName)
            intent.putExtra("conversation_id", conversationId)
            activity?.startActivityForResult(intent,Constants.REQUEST_CODE_MSG_LIST_ACTIVITY)

        }


        fun openImageDetailsActivity(context: Activity, message: Message, imageView: ImageView) {
            MyLog.d("from openImageDetailsActivity")
            val intent = Intent(context, ImageDetailsActivity::class.java)
            intent.putExtra("BUNDLE_MESSAGE", message)
            // The ImageView is paired with the R.string.tran_image transition name, so the
            // shared-element animation needs the destination view to use that same name.
            val pair = Pair.create<View, String>(imageView, context.getString(R.string.tran_image))

            // On API 21 and higher the screen opens with startActivity and the scene transition,
            // so no result is delivered. Below 21 it opens for a result under the message-list
            // request code.
            if (Build.VERSION.SDK_INT >= 21) {// For > = Lollipop
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, pair)
                context.startActivity(intent, options.toBundle())
            }
            else {// Anything less, just open the details activity
                context.startActivityForResult(intent, Constants.REQUEST_CODE_MSG_LIST_ACTIVITY)
            }
        }


        fun openGroupAdminPanelActivity(context: Context, id: String) {
            val intent = Intent(context, GroupAdminPanelActivity::class.java)
            intent.putExtra("BUNDLE_GROUP_ID", id)
            (context as AppCompatActivity).startActivityForResult(intent, Constants.REQUEST_CODE_GROUP_ADMIN_PANEL_ACTIVTY)
        }

        fun openAddBehaviorActivity(activity: AppCompatActivity?, ids: String?, studentName: String?, studentFirstName: String?, isGroup: Boolean, group: Group?, shallShowChatIcon: Boolean) {
            val intent = Intent(activity, AddBehaviourActivity::class.java)
            intent.putExtra(AddBehaviourActivity.SELECTED_STUDENTS_IDS, ids)
            intent.putExtra(AddBehaviourActivity.SELECTED_STUDENT_FIRST_NAME, studentFirstName)
            intent.putExtra(AddBehaviourActivity.SELECTED_STUDENT_NAME, studentName)
            // Falls back to "" when there is no Session instance or no current school, so the
            // extra is never null.
            intent.putExtra(AddBehaviourActivity.SELECTED_SCHOOL_ID, Session.getInstance()?.currentSchool?.id ?: "")
            // A null group sends "" as the group id and false for "bundle_is_smart".
            intent.putExtra(AddBehaviourActivity.SELECTED_GROUP_ID, group?.id ?: "")
            intent.putExtra(AddBehaviourActivity.IS_GROUP, isGroup)
            intent.putExtra("bundle_is_smart", group?.isSmartGroup ?: false)
            intent.putExtra(AddBehaviourActivity.SHALL_SHOW_CHAT_ICON, shallShowChatIcon)
            activity?.startActivityForResult(intent, Constants.REQUEST_CODE_ADD_BEHAVIOUR)
            // This must follow the start call to take effect. It sets bottom_in_animation as the
            // enter animation and R.anim.zero as the exit animation.
            activity?.overridePendingTransition(R.anim.bottom_in_animation, R.anim.zero)
        }
    }
}
