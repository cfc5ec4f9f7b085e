/*
 * Application class that keeps process-wide session state (current school, selected student,
 * activity, names, user listing) behind the static getInstance, and starts SDKs in onCreate.
 * initChatSDK restores chat at startup: it signs in to Firebase with the stored uid when nobody is
 * signed in, then starts ChatManager with the chat user read from a file, but only if a Firebase
 * user, a stored user type and a stored token all exist. signInToChat fetches the uid from a web
 * service, stores it, signs in, writes that same file and calls initChatSDK again. The stored uid
 * and the serialized chat user are the state the two methods share. The remaining methods connect
 * the chat conversation listeners, or disconnect them and reconnect after 60000 ms.
 */
package com.bellatia.dashboard;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.google.firebase.FirebaseApp;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.bellatia.addbehaviour.UserListingResponse;
import com.bellatia.chat_sdk_21.core.ChatManager;
import com.bellatia.chat_sdk_21.core.authentication.ChatAuthentication;
import com.bellatia.chat_sdk_21.core.users.models.ChatUser;
import com.bellatia.chat_sdk_21.core.users.models.IChatUser;
import com.bellatia.chat_sdk_21.ui.ChatUI;
import com.bellatia.chat_sdk_21.utils.IOUtils;
import com.bellatia.dashboard.school.School;
import com.bellatia.dashboard.students.Student;
import com.bellatia.util.AppExtensionKt;
import com.bellatia.util.DataBaseUtil;
import com.bellatia.util.KickBoardAppLifeCycleObserver;
import com.bellatia.network.NetworkResponseCallback;
import com.bellatia.network.WebServiceUtil;
import com.bellatia.util.Error;
import com.bellatia.util.Utility;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import sdk.pendo.io.Pendo;

public class Session extends MultiDexApplication {
    /**
     * Both references are set to this in onCreate; until then getInstance returns null.
     */
    private static Session singleton;

    private static Session instance;

    public static boolean isNotifyDataSetChangedAllowed = true;

    private School school;
    private Student student;
    private Activity activity;
    private UserListingResponse userListDetail;
    /**
     * Only studentName starts as an empty string; groupName starts null.
     */
    private String groupName, studentName = "";


    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public UserListingResponse getUserListDetail() {
        return userListDetail;
    }

    public void setUserListDetail(UserListingResponse userListDetail) {
        this.userListDetail = userListDetail;
    }

    public String getStudentName() {


        return studentName;


    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public static Session getInstance() {
        return singleton;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before initChatSDK runs, because that method passes instance to IOUtils.
        singleton = this;
        instance = this;

        // Firebase is initialized before initChatSDK, which uses FirebaseDatabase and
        // FirebaseAuth.
        FirebaseApp.initializeApp(this);
        com.vanniktech.emoji.EmojiManager.install(new com.vanniktech.emoji.google.GoogleEmojiProvider());
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new KickBoardAppLifeCycleObserver());
        initChatSDK();
        // Runs after initChatSDK and sets the tenant from the static ChatManager.Configuration
        // appId.
        ChatAuthentication.getInstance().setTenant(ChatManager.Configuration.appId);
        initPendo();

    }

    private void initPendo() {
        // A failure while starting the SDK is caught and logged, so app startup goes on without
        // it.
        try {
            Pendo.initSdkWithoutVisitor(this, "YOUR_PENDO_API_KEY", null);
            Log.e("TAG", "-------------------------------Pendo Initialization is successful");
        } catch (Exception ex) {
            Log.e("TAG", "-------------------------------Pendo initilization is unsuccessful" + ex);
        }
    }

    public void initChatSDK() {
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        ChatManager.Configuration chatConfiguration = AppExtensionKt.createChatConfigObject(this);
        // The Firebase sign-in does not outlive the process: sign in again with the stored chat uid.
        if (FirebaseAuth.getInstance().getCurrentUser() == null && !TextUtils.isEmpty(DataBaseUtil.Companion.getUid())) {
            FirebaseAuth.getInstance().signInWithCustomToken(DataBaseUtil.Companion.getUid());
        }
        // Chat starts only when all four hold: a Firebase user, a non-empty user type, a non-empty
        // token and a non-null user from the file.
        if (FirebaseAuth.getInstance().getCurrentUser() != null && !TextUtils.isEmpty(DataBaseUtil.Companion.getUserType())
                && !TextUtils.isEmpty(DataBaseUtil.Companion.getToken())) {
            // Reads the object that signInToChat writes under this same key.
            IChatUser loggedInUser = (IChatUser) IOUtils.getObjectFromFile(instance, "_SERIALIZED_CHAT_CONFIGURATION_LOGGED_USER");
            if (loggedInUser != null) {
                ChatManager.start(this, chatConfiguration, loggedInUser);
                ChatUI.getInstance().setContext(instance);
                ChatUI.getInstance().enableGroups(true);
                connectConversationLister();
            }

        } else if (TextUtils.isEmpty(DataBaseUtil.Companion.getUserType()) && TextUtils.isEmpty(DataBaseUtil.Companion.getToken())) {
            Utility.deleteAllPreference();
        }
    }

    /**
     * After a login that allows chat: gets the user's chat uid from the chat api, signs in to
     * Firebase with it, stores the chat user that initChatSDK reads and starts chat.
     */
    public void signInToChat() {
        Map<String, String> params = new HashMap<>();
        params.put("email", DataBaseUtil.Companion.getEmail());
        WebServiceUtil.INSTANCE.getUidofLoggedinUser(this, params, new NetworkResponseCallback() {
            @Override
            public void onSuccess(String response, boolean fromCache) {
                // Parsed with Gson; the guard returns early and logs the raw response when the
                // body, its list or the first uid is null or empty.
                UidResponseData uidResponse = new Gson().fromJson(response, UidResponseData.class);
                if (uidResponse == null || uidResponse.getData() == null || uidResponse.getData().isEmpty()
                        || TextUtils.isEmpty(uidResponse.getData().get(0).getUid())) {
                    Log.e("Session", "signInToChat: no chat uid in " + response);
                    return;
                }
                // Only the first entry is used; any later entries are ignored.
                final UidResponseData.UIDInfo uidInfo = uidResponse.getData().get(0);
                // Stored before sign-in so that the next startup's initChatSDK can sign in again
                // with it.
                DataBaseUtil.Companion.saveUid(uidInfo.getUid());
                FirebaseAuth.getInstance().signInWithCustomToken(uidInfo.getUid()).addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                    @Override
                    public void onSuccess(AuthResult authResult) {
                        // Runs only after sign-in succeeds: it builds the chat user, adds the
                        // phone number from the response, serializes it under the key initChatSDK
                        // reads, then reruns initChatSDK to start chat.
                        ChatUser chatUser = AppExtensionKt.getLoggedInUserIChatUserObject();
                        chatUser.setPhonenumber(uidInfo.getPhoneNo());
                        IOUtils.saveObjectToFile(instance, "_SERIALIZED_CHAT_CONFIGURATION_LOGGED_USER", chatUser);
                        initChatSDK();
                    }
                });
            }

            @Override
            public void onError(String error) {
                Log.e("Session", "signInToChat: " + error);
            }

            @Override
            public void onInvalidResponse(Error error) {
                Log.e("Session", "signInToChat: " + error.getMessage());
            }
        }, false);
    }

    /**
     * Needs ChatManager to have been started, as initChatSDK does once a stored chat user exists.
     */
    public void connectConversationLister() {
        ChatManager.getInstance().getConversationsHandler().connect();
    }

    /**
     * Also saves the school id through DataBaseUtil; a null school throws at getId.
     */
    public void setCurrentSchool(School school) {
        this.school = school;
        DataBaseUtil.Companion.setCurrentSchoolId(school.getId());
    }

    public School getCurrentSchool() {
        return school;

    }

    /**
     * Also saves the student id through DataBaseUtil; a null student throws at getId.
     */
    public void setSelectedStudent(Student student) {
        this.student = student;
        DataBaseUtil.Companion.setSelectedStudentId(student.getId());
    }

    public Student getSelectedStudent() {
        return student;
    }

    private ChatAuthentication.OnAuthStateChangeListener onAuthStateChangeListener = new ChatAuthentication.OnAuthStateChangeListener() {
        @Override
        public void onAuthStateChanged(FirebaseUser firebaseUser) {

        }
    };

    /**
     * Posts one delayed task on the calling thread's looper that reconnects the conversation
     * listeners; it does not read or change isNotifyDataSetChangedAllowed.
     */
    public void startTimerToResetNotifiDataSetChangedObject() {

        final Handler handler = new Handler();
        // 60000 ms is 60 seconds.
        int delay = 60000; // 1000 ms = 1 second
        handler.postDelayed(new Runnable() {
            public void run() {
                ChatManager.getInstance().getConversationsHandler().connect();
                Log.d("Session.isNotifyDataSet", "public void run()");
            }
        }, delay);
    }

    /**
     * Detaches the conversation listeners at once and reattaches them 60 seconds later on the
     * calling thread's looper.
     */
    public void disconnectConnectConversationListener() {
        ChatManager.getInstance().getConversationsHandler().disconnectFirebaseListeners();
        final Handler handler = new Handler();
        int delay = 60000; // 1000 ms = 1 second
        handler.postDelayed(new Runnable() {
            public void run() {
                ChatManager.getInstance().getConversationsHandler().connect();
                Log.d("Session.isNotifyDataSet", "public void run()");
            }
        }, delay);
    }
}
