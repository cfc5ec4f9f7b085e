/*
 * Extension and top-level helpers used across the app. They cover JSON parsing, analytics screen
 * tracking, dialing, toasts and logging, and building chat users from the logged-in profile,
 * selected users or database snapshots. Other helpers build contact-node references, index
 * consequence rosters by name, configure the chat SDK and show a spinner or a closing dialog.
 * Logging shares one mutable tag, so the tag passed on one call affects later calls that pass
 * none.
 */
package com.bellatia.util

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bellatia.R
import com.bellatia.addbehaviour.Userlist
import com.bellatia.chat_sdk_21.core.ChatManager
import com.bellatia.chat_sdk_21.core.exception.ChatFieldNotFoundException
import com.bellatia.chat_sdk_21.core.users.models.ChatUser
import com.bellatia.chat_sdk_21.core.users.models.IChatUser
import com.bellatia.chat_sdk_21.utils.StringUtils
import com.bellatia.constants.Constants
import com.bellatia.dashboard.Session
import com.bellatia.dashboard.students.ConsequenceRoster

import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.TreeMap

/**
 * The anonymous TypeToken subclass keeps the full generic type, such as List<String>, which
 * erasure would otherwise drop, so Gson can build typed elements.
 */
inline fun <reified T> Gson.fromJson(json: String): T = fromJson(json, object : TypeToken<T>() {}.type)

fun AppCompatActivity.trackScreen(screenName: String) {
    var firebaseAnalytics = FirebaseAnalytics.getInstance(this)
    firebaseAnalytics.setCurrentScreen(this, screenName, null)
}

/**
 * ACTION_DIAL only opens the dialer with the number filled in; the user still has to press call. A
 * null number shows a toast instead, but an empty string still opens the dialer.
 */
fun AppCompatActivity.makeCall(mobileNo: String?){
    if(mobileNo != null) {
        val url = "tel:$mobileNo"
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivityForResult(intent, Constants.REQUEST_CODE_MAKE_CALL)
    }else{
        Toast.makeText(this,"Invalid mobile no",Toast.LENGTH_LONG).show()
    }
}

/**
 * Shared by every notifyUserWithLog call and overwritten by any call that passes a non-empty tag.
 */
var TAG = "Kickboard->"
fun Context.showKBToast(message: String){
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}

/**
 * After a call with tag "chat", later calls with no tag also log under "chat" until another tag
 * replaces it.
 */
fun Context.notifyUserWithLog(logMsg: String, tag: String = "") {
    if(tag.isNotEmpty()) {
        TAG = tag
    }
    Log.d(TAG, logMsg)
}

/**
 * Plain-function form, for the callers that pass the context as the first argument.
 */
@JvmName("notifyUserWithLogFor")
fun notifyUserWithLog(context: Context?, logMsg: String, tag: String = "") {
    // A null context logs nothing.
    context?.notifyUserWithLog(logMsg, tag)
}

/**
 * Snapshot of the logged-in user for chat. firstname falls back to the email when the first name
 * is empty, imageurl is always blank, and timestamp is the epoch milliseconds at call time.
 */
fun Context.getLoggedInUserParamMap(): HashMap<String, String> {
    val hashMap = HashMap<String, String>()
    hashMap["email"] = DataBaseUtil.getEmail().toString()
    hashMap["firstname"] = if (TextUtils.isEmpty(DataBaseUtil.getFirstName().toString())) DataBaseUtil.getEmail().toString() else DataBaseUtil.getFirstName().toString()
    hashMap["imageurl"] = ""
    hashMap["lastname"] = DataBaseUtil.getLastName()
    hashMap["timestamp"] = Date().time.toString()
    hashMap["uid"] = DataBaseUtil.getUid()

    return hashMap
}

/**
 * Same profile mapping as getLoggedInUserParamMap. fullName is built from the raw names, so first
 * "" and last "Lee" gives firstName set to the email but fullName " Lee".
 */
fun getLoggedInUserIChatUserObject(): ChatUser {
    val chatUser = ChatUser()
    chatUser.email = DataBaseUtil.getEmail().toString()
    chatUser.firstName = if (TextUtils.isEmpty(DataBaseUtil.getFirstName().toString())) DataBaseUtil.getEmail().toString() else DataBaseUtil.getFirstName().toString()
    chatUser.lastName = DataBaseUtil.getLastName()
    chatUser.fullName = DataBaseUtil.getFirstName() + " " + DataBaseUtil.getLastName()
    chatUser.id = DataBaseUtil.getUid()
    chatUser.profilePictureUrl =""
    return chatUser
}

/**
 * Builds the reference to the contacts node of the given parent node.
 *
 * @param parentNode The contacts node to point to
 * @param childNode Optional child node appended to the path
 * @return a firebase reference
 */
@JvmOverloads
fun Context.getContactNodeReference(parentNode: String?, childNode: String=""): DatabaseReference {
    // The path is /apps/<appId>/contacts/<parentNode>/ plus <childNode>/ when one is given. For
    // example, appId "a1", parent "u7" and child "c3" give /apps/a1/contacts/u7/c3/.
    val contactsReference: DatabaseReference
    // With a valid configured URL, the reference is resolved against that database; otherwise the
    // app's default database root is used.
    if (firebaseReferenceValidation()) {
        var firebaseInstance = FirebaseDatabase.getInstance().getReferenceFromUrl(ChatManager.Configuration.firebaseUrl)
        contactsReference = firebaseInstance.child("/apps/" + ChatManager.Configuration.appId + "/contacts/" + parentNode + "/"
                + if (childNode.isEmpty()) "" else childNode+ "/")
    } else {
        var firebaseInstance = FirebaseDatabase.getInstance()
        contactsReference = firebaseInstance.getReference().child("/apps/" + ChatManager.Configuration.appId + "/contacts/" + parentNode + "/"
                + if (childNode.isEmpty()) "" else childNode+ "/")
    }

    return contactsReference
}

/**
 * Plain-function form, for the callers that pass the context as the first argument.
 */
@JvmName("getContactNodeReferenceFor")
fun getContactNodeReference(context: Context, parentNode: String?, childNode: String = ""): DatabaseReference {
    return context.getContactNodeReference(parentNode, childNode)
}

/**
 * Chooses between the configured database URL and the default database in getContactNodeReference.
 */
private fun firebaseReferenceValidation(): Boolean {
    return StringUtils.isValid(ChatManager.Configuration.firebaseUrl)
}
fun Context.isInternetAvailable(): Boolean {
    val connectivityManager = (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
    val networkInfo = connectivityManager.getActiveNetworkInfo()
    // True only when an active network exists and reports both available and connected.
    return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()
}

/**
 * Maps a contact snapshot to a ChatUser. A null snapshot returns an empty ChatUser. A missing uid
 * key gives an empty id, but a uid key holding null throws ChatFieldNotFoundException, which is
 * logged and printed here.
 */
@Throws(ChatFieldNotFoundException::class)
fun Context.decodeContactSnapShop(dataSnapshot: DataSnapshot?): IChatUser? {
    var contact: IChatUser? = null
    if (dataSnapshot != null) {
        try {
            val data = dataSnapshot.getValue() as Map<String?, Any?>?
            val contactId = dataSnapshot.key
            val uid = if (data!!.containsKey("uid")) data["uid"] as String? ?: throw ChatFieldNotFoundException("Required uid field is null for contact id : $contactId") else ""
            Session.getInstance().applicationContext.notifyUserWithLog("inside decodeContactSnapShop() $data", "dev_parent_chat_chat")
            val firstname: String?
            firstname = if (data.containsKey("firstname")) data["firstname"] as String else ""
            var lastname: String? = null
            if (data.containsKey("lastname")) {
                lastname = data["lastname"] as String
                if (TextUtils.isEmpty(lastname) && data.containsKey("last_name")) {
                    lastname = data["last_name"] as String
                }
            } else {
                lastname = ""
            }
            // Whenever "last_name" is present it wins over "lastname": "Roe" and "Doe" give "Doe".
            if (data.containsKey("last_name")) {
                lastname = data["last_name"] as String
            }
            val email = if (data.containsKey("email")) data["email"] as String else ""
            val phonenumber = if (data.containsKey("phonenumber")) data["phonenumber"] as String else ""

            var imageurl: String? = ""
            if (data.containsKey("imageurl")) {
                imageurl = data["imageurl"] as String
            }
            // An absent flag counts as unchanged.
            val isPasswordChanged = if (data.containsKey("passwordChanged")) data["passwordChanged"] as Boolean else false
            contact = ChatUser()
            contact.id = uid
            contact.fullName = "$firstname $lastname"
            contact.profilePictureUrl = imageurl
            contact.email = email
            contact.firstName = firstname
            contact.lastName = lastname
            // Decoded contacts always start unselected.
            contact.setSelectedContact(false)
            contact.phonenumber = phonenumber
            contact.setIsPasswordChanged(isPasswordChanged)
        } catch (cfr: ChatFieldNotFoundException) {
            Session.getInstance().applicationContext.notifyUserWithLog("inside exception=${cfr.message}", "dev_parent_chat_chat")
            cfr.printStackTrace()
        }
    } else {
        return ChatUser()
    }
    Session.getInstance().applicationContext.notifyUserWithLog("inside decodeContactSnapShop() lastline ${contact!!.toString()}", "dev_parent_chat_chat")
    return contact
}

//this function is used to process a ArrayList of ConsequenceRoster and add it to TreeMap
//TreeMap keeps the keys sorted. Using this will search and insert in O(logn)

fun processConsequenceRoster(consequenceRosters: ArrayList<ConsequenceRoster>?, sortedMapTemp: TreeMap<String, ConsequenceRoster>? = null): TreeMap<String, ConsequenceRoster>{
    // Entries go into the caller's map when one is given, so repeated calls accumulate. A later
    // roster with the same consequenceName replaces the earlier one, and a null list returns the
    // map unchanged.
    var sortedMap = sortedMapTemp ?: TreeMap<String, ConsequenceRoster>()
    consequenceRosters?.apply {
        forEach {
            // If the put throws for one roster, that roster is logged and skipped and the rest are
            // still added.
            try{
                sortedMap[it.consequenceName] = it
            } catch (e: Exception) {
                Log.d("debugging@devuser",e.localizedMessage + " + " + it.consequenceName + " + " + it.flagColor)
            }

        }
        Log.d("sortedMapAppExtension1", "keys: " + sortedMap.keys)
    }
    return sortedMap
}

/**
 * Same merge rules as processConsequenceRoster, but keys are unordered in a HashMap.
 */
fun processConsequenceRosterForGroup(consequenceRosters: ArrayList<ConsequenceRoster>?, consequenceMapTemp: HashMap<String, ConsequenceRoster>? = null): HashMap<String, ConsequenceRoster>{
    var consequenceMap = consequenceMapTemp ?: HashMap<String, ConsequenceRoster>()
    consequenceRosters?.apply {
        forEach {
            try{
                consequenceMap[it.consequenceName] = it
            } catch (e: Exception) {
                Log.d("debugging@devuser",e.localizedMessage + " + " + it.consequenceName + " + " + it.flagColor)
            }

        }
        Log.d("sortedMapAppExtension1", "keys: " + consequenceMap.keys)
    }
    return consequenceMap
}

/**
 * Output order matches input order. fullName is set to the first name only.
 */
fun createChatUserListFromSelectedUserList(selectedUserDataList: List<Userlist>): List<IChatUser> {
    var chatUserList = ArrayList<IChatUser>()
    selectedUserDataList.forEach {

        val chatUser = ChatUser()
        chatUser.id = it.uid
        chatUser.fullName = it.firstName
        chatUser.email = it.email
        chatUser.firstName = it.firstName
        chatUser.lastName = it.lastName
        chatUser.phonenumber = it.phone_no
        chatUserList.add(chatUser)
    }
    return chatUserList
}

fun Context.createChatConfigObject(): ChatManager.Configuration {
    // Always uses the prod string resources for app id, database URL and storage bucket.
    val configuration = ChatManager.Configuration.Builder(getString(R.string.chat_firebase_appId_prod))
            .firebaseUrl(getString(R.string.chat_firebase_url_prod))
            .storageBucket(getString(R.string.chat_firebase_storage_bucket_prod))
            .build()
    MyLog.d("prod_issue","PROD")
    return configuration
}

fun AppCompatActivity.rotateAnImageView(imageView: AppCompatImageView?) {
    // A missing view is ignored silently.
    imageView ?: return

    // Turns 0→180° around the view's centre, since RESTART shares RELATIVE_TO_SELF's value. Each
    // pass takes 1000 ms and repeats forever; fillAfter keeps the final angle if the animation
    // ends.
    val anim = RotateAnimation(0.0f, 180.0f, Animation.RESTART, 0.5f, Animation.RESTART, 0.5f)
    anim.duration = 1000
    anim.interpolator = LinearInterpolator()
    anim.fillAfter = true
    anim.repeatCount = Animation.INFINITE
    imageView.startAnimation(anim)
}

fun AppCompatActivity.showNoUserToChatDialog(errorMsg: String?) {
    // A null message shows no dialog. Pressing the positive button closes the current activity,
    // and the negative button only dismisses.
    errorMsg?.let {
        DialogUtils.showDialog(this, "", errorMsg, object: BaseDialogListener {
            override fun onPositiveButtonPressed(obj: Any?) {
                finish()
            }

            override fun onNegativeButtonPressed() {
            }

        })
    }
}
