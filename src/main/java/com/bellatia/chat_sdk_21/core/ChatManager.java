package com.bellatia.chat_sdk_21.core;

import android.content.Context;
import android.util.Log;

import com.bellatia.chat_sdk_21.core.chat_groups.syncronizers.GroupsSyncronizer;
import com.bellatia.chat_sdk_21.core.contacts.synchronizers.ContactsSynchronizer;
import com.bellatia.chat_sdk_21.core.conversations.ConversationsHandler;
import com.bellatia.chat_sdk_21.core.messages.handlers.ConversationMessagesHandler;
import com.bellatia.chat_sdk_21.core.messages.listeners.SendMessageListener;
import com.bellatia.chat_sdk_21.core.messages.models.Message;
import com.bellatia.chat_sdk_21.core.users.models.ChatUser;
import com.bellatia.chat_sdk_21.core.users.models.IChatUser;
import com.bellatia.addbehaviour.Userlist;
import com.bellatia.chat_sdk_21.utils.StringUtils;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the chat: started once per signed-in user, it hands out the handlers and
 * synchronizers that keep the user's conversations, messages, contacts and groups in sync with
 * the Realtime Database.
 *
 * Database layout, below apps/&lt;appId&gt;:
 * contacts/&lt;uid&gt;/&lt;contactUid&gt;, users/&lt;uid&gt;/conversations/&lt;conversationId&gt;,
 * users/&lt;uid&gt;/messages/&lt;conversationId&gt;/&lt;messageId&gt;, users/&lt;uid&gt;/instances/&lt;token&gt;,
 * groups/&lt;groupId&gt;. A direct conversation's id is the partner's uid, a group's is the group id.
 */
public class ChatManager {
    private static final String TAG = ChatManager.class.getName();

    /**
     * Set by start, and cleared only by dispose of that same instance.
     */
    private static ChatManager instance;

    private IChatUser loggedUser;
    private String appId;
    private ConversationsHandler conversationsHandler;
    private ContactsSynchronizer contactsSynchronizer;
    private GroupsSyncronizer groupsSyncronizer;
    /**
     * Keyed by recipient id. dispose disconnects every entry and then empties the map.
     */
    private final Map<String, ConversationMessagesHandler> conversationMessagesHandlers = new HashMap<>();

    private ChatManager() {
    }

    /**
     * Null until start has run, and again after dispose.
     */
    public static ChatManager getInstance() {
        return instance;
    }

    public static boolean getIsChatManagerInitialized() {
        return instance != null;
    }

    /**
     * Starts the chat for the logged user: publishes the user's own contact node and starts
     * mirroring contacts and groups. A running chat of another user is disposed first.
     */
    public static void start(Context context, Configuration configuration, IChatUser loggedUser) {
        // The previous user's listeners are detached before the new user's are attached.
        if (instance != null) {
            instance.dispose();
        }
        ChatManager chatManager = new ChatManager();
        chatManager.loggedUser = loggedUser;
        // Read from the static Configuration.appId, which Builder.build sets, so build must have
        // run before start.
        chatManager.appId = Configuration.appId;
        // Set before the synchronizers are created, so getInstance returns this manager from here
        // on.
        instance = chatManager;
        Log.d(TAG, "start: appId == " + chatManager.appId + ", user == " + loggedUser);

        chatManager.publishLoggedUser();
        // The application context keeps the synchronizer from holding on to an activity.
        chatManager.contactsSynchronizer = new ContactsSynchronizer(context.getApplicationContext(), chatManager.appId, loggedUser.getId());
        chatManager.contactsSynchronizer.connect();
        chatManager.groupsSyncronizer = new GroupsSyncronizer(chatManager.appId, loggedUser.getId());
        chatManager.groupsSyncronizer.connect();
        chatManager.conversationsHandler = new ConversationsHandler(chatManager.appId, loggedUser.getId());
    }

    /**
     * The database node below which the chat keeps its data: the configured url, or the default
     * database when none is configured.
     */
    public static DatabaseReference getAppReference(String appId) {
        DatabaseReference root = StringUtils.isValid(Configuration.firebaseUrl)
                ? FirebaseDatabase.getInstance().getReferenceFromUrl(Configuration.firebaseUrl)
                : FirebaseDatabase.getInstance().getReference();
        // E.g. an appId of "abc" gives <root>/apps/abc.
        return root.child("apps").child(appId);
    }

    /**
     * Writes the logged user's own contact node, keeping the passwordChanged flag it may hold.
     */
    private void publishLoggedUser() {
        Map<String, Object> profile = new HashMap<>();
        profile.put("uid", loggedUser.getId());
        // A null becomes an empty string so that every key is written. A null value in
        // updateChildren would delete that key instead.
        profile.put("email", loggedUser.getEmail() != null ? loggedUser.getEmail() : "");
        profile.put("firstname", loggedUser.getFirstName() != null ? loggedUser.getFirstName() : "");
        profile.put("lastname", loggedUser.getLastName() != null ? loggedUser.getLastName() : "");
        profile.put("phonenumber", loggedUser.getPhonenumber() != null ? loggedUser.getPhonenumber() : "");
        // Only a ChatUser carries a picture url. Any other IChatUser publishes an empty imageurl.
        profile.put("imageurl", loggedUser instanceof ChatUser && ((ChatUser) loggedUser).getProfilePictureUrl() != null
                ? ((ChatUser) loggedUser).getProfilePictureUrl() : "");
        // Filled in by the database server at write time, not taken from the device clock.
        profile.put("timestamp", ServerValue.TIMESTAMP);
        // The user's own node is contacts/<uid>/<uid>. updateChildren writes only the keys above,
        // which is why passwordChanged survives.
        getAppReference(appId).child("contacts").child(loggedUser.getId()).child(loggedUser.getId())
                .updateChildren(profile);
    }

    public IChatUser getLoggedUser() {
        return loggedUser;
    }

    public String getAppId() {
        return appId;
    }

    public ConversationsHandler getConversationsHandler() {
        return conversationsHandler;
    }

    public ContactsSynchronizer getContactsSynchronizer() {
        return contactsSynchronizer;
    }

    public GroupsSyncronizer getGroupsSyncronizer() {
        return groupsSyncronizer;
    }

    /**
     * The handler of the conversation with the recipient (a user, or a group whose id is the
     * recipient's id); one per conversation, kept while the chat runs. Null for a null recipient.
     */
    public ConversationMessagesHandler getConversationMessagesHandler(IChatUser recipient) {
        // A recipient with an invalid id also gets null.
        if (recipient == null || !StringUtils.isValid(recipient.getId())) {
            return null;
        }
        ConversationMessagesHandler handler = conversationMessagesHandlers.get(recipient.getId());
        // Created on first use and then cached, so repeated calls share one handler and its
        // listeners.
        if (handler == null) {
            handler = new ConversationMessagesHandler(appId, loggedUser, recipient);
            conversationMessagesHandlers.put(recipient.getId(), handler);
        }
        return handler;
    }

    public void sendTextMessage(String recipientId, String recipientFullName, String text, String channelType,
                                Map<String, Object> metadata, SendMessageListener sendMessageListener) {
        // This ChatUser serves only for the id lookup. An existing handler keeps the recipient it
        // was created with.
        getConversationMessagesHandler(new ChatUser(recipientId, recipientFullName))
                .sendMessage(Message.TYPE_TEXT, text, channelType, metadata, null, sendMessageListener);
    }

    public void sendImageMessage(String recipientId, String recipientFullName, String text, String channelType,
                                 Map<String, Object> metadata, SendMessageListener sendMessageListener) {
        getConversationMessagesHandler(new ChatUser(recipientId, recipientFullName))
                .sendMessage(Message.TYPE_IMAGE, text, channelType, metadata, null, sendMessageListener);
    }

    /**
     * One message of a broadcast: sent to the recipient as a direct message that carries the
     * broadcast's user listing (JSON) as its students.
     */
    public void sendBroadcastTextMessage(String recipientId, String recipientFullName, String text, String channelType,
                                         HashMap<String, Object> metadata, SendMessageListener sendMessageListener,
                                         ArrayList<Userlist> recipientEntries, String totalUserListJson) {
        // totalUserListJson fills the slot that direct sends leave null.
        getConversationMessagesHandler(new ChatUser(recipientId, recipientFullName))
                .sendMessage(Message.TYPE_TEXT, text, channelType, metadata, totalUserListJson, sendMessageListener);
    }

    public void sendBroadCastImageMessage(String recipientId, String recipientFullName, String text, String channelType,
                                          HashMap<String, Object> metadata, SendMessageListener sendMessageListener,
                                          ArrayList<Userlist> recipientEntries, String totalUserListJson) {
        getConversationMessagesHandler(new ChatUser(recipientId, recipientFullName))
                .sendMessage(Message.TYPE_IMAGE, text, channelType, metadata, totalUserListJson, sendMessageListener);
    }

    /**
     * Forgets this device's push registrations (users/&lt;uid&gt;/instances), so that no more
     * notifications are addressed to it.
     */
    public void deleteInstanceId() {
        // Removes the whole instances node, so every token stored for this user goes, not only
        // this device's.
        getAppReference(appId).child("users").child(loggedUser.getId()).child("instances").removeValue();
    }

    /**
     * Detaches every database listener and ends the chat session.
     */
    public void dispose() {
        if (conversationsHandler != null) {
            conversationsHandler.disconnectFirebaseListeners();
        }
        // Handlers are disconnected before the map is cleared, so none keeps listening after
        // dispose.
        for (ConversationMessagesHandler handler : conversationMessagesHandlers.values()) {
            handler.disconnect();
        }
        conversationMessagesHandlers.clear();
        if (groupsSyncronizer != null) {
            groupsSyncronizer.disconnect();
        }
        if (contactsSynchronizer != null) {
            contactsSynchronizer.disconnect();
        }
        // Keeps an older, already replaced manager from clearing the newer one that start
        // installed.
        if (instance == this) {
            instance = null;
        }
    }

    public static class Configuration {
        /**
         * Static, so each build overwrites the settings that every later start and getAppReference
         * read.
         */
        public static String appId;
        public static String firebaseUrl;
        public static String storageBucket;

        private Configuration() {
        }

        /**
         * Only appId is required. firebaseUrl and storageBucket stay null unless set, and build
         * stores those nulls too.
         */
        public static class Builder {
            private final String appId;
            private String firebaseUrl;
            private String storageBucket;

            public Builder(String appId) {
                this.appId = appId;
            }

            public Builder firebaseUrl(String firebaseUrl) {
                this.firebaseUrl = firebaseUrl;
                return this;
            }

            public Builder storageBucket(String storageBucket) {
                this.storageBucket = storageBucket;
                return this;
            }

            /**
             * Makes this the chat's configuration.
             */
            public Configuration build() {
                // build writes the static fields. The returned object holds no state of its own.
                Configuration.appId = appId;
                Configuration.firebaseUrl = firebaseUrl;
                Configuration.storageBucket = storageBucket;
                return new Configuration();
            }
        }
    }
}
