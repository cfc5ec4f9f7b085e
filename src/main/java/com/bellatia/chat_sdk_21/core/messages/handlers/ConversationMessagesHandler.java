/*
 * Keeps the messages of one conversation in a list sorted oldest first, and sends new ones.
 * connect attaches a timestamp-ordered child listener to the logged user's copy; each added or
 * changed child is decoded with decodeMessage, merged by upsert and reported to the registered
 * listeners. Sending runs on the main thread and decides between direct and group from the groups
 * synchronizer. It then picks the students JSON through studentOf and builds one message map. For
 * each participant it overwrites their conversation node and writes the message, under the same
 * id, into their messages copy. The send listener is told once before the writes and once after
 * every message write has completed.
 */
package com.bellatia.chat_sdk_21.core.messages.handlers;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bellatia.chat_sdk_21.core.ChatManager;
import com.bellatia.chat_sdk_21.core.DatabaseValues;
import com.bellatia.chat_sdk_21.core.chat_groups.models.ChatGroup;
import com.bellatia.chat_sdk_21.core.conversations.models.Conversation;
import com.bellatia.chat_sdk_21.core.exception.ChatRuntimeException;
import com.bellatia.chat_sdk_21.core.messages.listeners.ConversationMessagesListener;
import com.bellatia.chat_sdk_21.core.messages.listeners.SendMessageListener;
import com.bellatia.chat_sdk_21.core.messages.models.Message;
import com.bellatia.chat_sdk_21.core.users.models.IChatUser;
import com.bellatia.chat_sdk_21.utils.StringUtils;
import com.bellatia.dashboard.Session;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The messages of one conversation of the logged user: a direct chat with the recipient, or the
 * group whose id is the recipient's id. Messages live in every participant's copy,
 * apps/&lt;appId&gt;/users/&lt;uid&gt;/messages/&lt;conversationId&gt;/&lt;messageId&gt;:
 * {sender, sender_fullname, recipient, recipient_fullname, text, type, channel_type,
 * metadata {src, width, height, description}, timestamp (ms), student}.
 * Sending writes the message into each participant's copy and updates each one's conversation.
 */
public class ConversationMessagesHandler {
    private static final String TAG = ConversationMessagesHandler.class.getName();

    private final String appId;
    private final IChatUser loggedUser;
    private final IChatUser recipient;
    private final DatabaseReference messagesNode;
    private final List<Message> messages = new ArrayList<>();
    private final List<ConversationMessagesListener> conversationMessagesListeners = new ArrayList<>();

    private Query messagesQuery;
    private ChildEventListener messagesChildEventListener;

    public ConversationMessagesHandler(String appId, IChatUser loggedUser, IChatUser recipient) {
        this.appId = appId;
        this.loggedUser = loggedUser;
        this.recipient = recipient;
        // Only the logged user's copy is read, filed under the recipient's id, which is the group
        // id in a group chat.
        this.messagesNode = userNode(loggedUser.getId()).child("messages").child(recipient.getId());
    }

    private DatabaseReference userNode(String uid) {
        return ChatManager.getAppReference(appId).child("users").child(uid);
    }

    /**
     * Starts listening to the conversation's messages; does nothing while already connected.
     */
    public void connect() {
        if (messagesChildEventListener != null) {
            return;
        }
        messagesQuery = messagesNode.orderByChild("timestamp");
        messagesChildEventListener = messagesQuery.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                Message message = decodeMessage(dataSnapshot);
                // A message already in the list, for example after reconnecting, comes back as a
                // change rather than a new receipt.
                boolean existed = upsert(message);
                for (ConversationMessagesListener listener : new ArrayList<>(conversationMessagesListeners)) {
                    if (existed) {
                        listener.onConversationMessageChanged(message, null);
                    } else {
                        listener.onConversationMessageReceived(message, null);
                    }
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
                Message message = decodeMessage(dataSnapshot);
                upsert(message);
                for (ConversationMessagesListener listener : new ArrayList<>(conversationMessagesListeners)) {
                    listener.onConversationMessageChanged(message, null);
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                ChatRuntimeException e = new ChatRuntimeException(databaseError.getMessage());
                for (ConversationMessagesListener listener : new ArrayList<>(conversationMessagesListeners)) {
                    // A cancellation reaches listeners as a receipt with a null message and the
                    // exception, so listeners must check for null.
                    listener.onConversationMessageReceived(null, e);
                }
            }
        });
    }

    public void disconnect() {
        if (messagesChildEventListener != null) {
            messagesQuery.removeEventListener(messagesChildEventListener);
            messagesChildEventListener = null;
        }
    }

    public void upsertConversationMessagesListener(ConversationMessagesListener listener) {
        if (!conversationMessagesListeners.contains(listener)) {
            conversationMessagesListeners.add(listener);
        }
    }

    public void removeConversationMessagesListener(ConversationMessagesListener listener) {
        conversationMessagesListeners.remove(listener);
    }

    /**
     * The live list, oldest first: it changes as messages arrive.
     */
    public List<Message> getMessages() {
        return messages;
    }

    public void sendTextMessage(String text, Map<String, Object> metadata) {
        sendMessage(Message.TYPE_TEXT, text, null, metadata, null, null);
    }

    /**
     * Sends an uploaded file: an "image" for image mime types, else a "file". The url goes in the
     * text and in the metadata's "src".
     */
    public void sendFileMessage(String url, String mimeType, Map<String, Object> metadata) {
        // The caller's metadata is copied, so adding src and description leaves the caller's map
        // unchanged; a src supplied by the caller is overwritten by the url.
        Map<String, Object> fileMetadata = new HashMap<>();
        if (metadata != null) {
            fileMetadata.putAll(metadata);
        }
        fileMetadata.put("src", url);
        if (!fileMetadata.containsKey("description")) {
            fileMetadata.put("description", "");
        }
        // Only mime types starting with "image/" give an image; a null mime type gives a file.
        String type = mimeType != null && mimeType.startsWith("image/") ? Message.TYPE_IMAGE : Message.TYPE_FILE;
        sendMessage(type, url, null, fileMetadata, null, null);
    }

    /**
     * Sends one message. A null channel type is worked out from the logged user's groups; a null
     * student is taken from the session's student listing or from the conversation itself.
     * Called from another thread, the send moves to the main thread, where the chat's state lives.
     */
    public void sendMessage(final String type, final String text, String channelType, final Map<String, Object> metadata,
                            String student, final SendMessageListener sendMessageListener) {
        // A call from another thread is re-posted to the main looper and returns at once, so the
        // send listener hears about the send later, from the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            final String requestedChannelType = channelType;
            final String requestedStudent = student;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    sendMessage(type, text, requestedChannelType, metadata, requestedStudent, sendMessageListener);
                }
            });
            return;
        }
        ChatManager chatManager = ChatManager.getInstance();
        // The recipient's id is looked up among the logged user's groups; a match means the
        // recipient is a group.
        ChatGroup group = chatManager.getGroupsSyncronizer().getById(recipient.getId());
        if (!StringUtils.isValid(channelType)) {
            // A channel type that fails StringUtils.isValid is inferred: group when the recipient
            // id names one of the logged user's groups, else direct. A valid type passed by the
            // caller is kept as given.
            channelType = group != null ? Message.GROUP_CHANNEL_TYPE : Message.DIRECT_CHANNEL_TYPE;
        }
        boolean isGroup = Message.GROUP_CHANNEL_TYPE.equals(channelType);
        if (student == null) {
            student = studentOf(chatManager, group);
        }
        // In a group chat the recipient name is the group's name. In a direct chat, or on a group
        // channel with no known group, it is the recipient user's full name.
        String recipientFullName = isGroup && group != null ? group.getName() : recipient.getFullName();

        final Message message = new Message();
        // push() generates the key on the client, so the same id is used in every participant's
        // copy.
        message.setId(messagesNode.push().getKey());
        message.setSender(loggedUser.getId());
        message.setSenderFullname(loggedUser.getFullName());
        message.setRecipient(recipient.getId());
        message.setRecipientFullname(recipientFullName);
        message.setText(text);
        message.setType(type);
        message.setChannelType(channelType);
        message.setMetadata(metadata);
        // The local message gets the device clock, while the stored maps ask the server for its
        // time through ServerValue.TIMESTAMP, so the two may differ.
        message.setTimestamp(System.currentTimeMillis());
        message.setStudent(student);

        if (sendMessageListener != null) {
            sendMessageListener.onBeforeMessageSent(message, null);
        }

        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("sender", message.getSender());
        messageMap.put("sender_fullname", nonNull(message.getSenderFullname()));
        messageMap.put("recipient", message.getRecipient());
        messageMap.put("recipient_fullname", nonNull(recipientFullName));
        messageMap.put("text", nonNull(text));
        messageMap.put("type", type);
        messageMap.put("channel_type", channelType);
        if (metadata != null) {
            // Copied, so later changes to the caller's metadata do not reach the write.
            messageMap.put("metadata", new HashMap<>(metadata));
        }
        messageMap.put("timestamp", ServerValue.TIMESTAMP);
        messageMap.put("student", nonNull(student));

        // Participants and the conversation id each one files the message under.
        Map<String, String> conversationIdByUser = new HashMap<>();
        // In a group every member files the message under the group id. The logged user is put in
        // as well so the sender keeps a copy even when absent from the members map; because this
        // is a map, no participant is written twice.
        if (isGroup) {
            if (group != null) {
                for (String memberId : group.getMembers().keySet()) {
                    conversationIdByUser.put(memberId, recipient.getId());
                }
            }
            conversationIdByUser.put(loggedUser.getId(), recipient.getId());
        } else {
            // In a direct chat each side files it under the other's uid: user A sending to B
            // writes users/A/messages/B and users/B/messages/A.
            conversationIdByUser.put(loggedUser.getId(), recipient.getId());
            conversationIdByUser.put(recipient.getId(), loggedUser.getId());
        }

        // One-element arrays act as mutable locals that the anonymous callback can change. pending
        // counts message writes only; a group of three members including the sender starts it at
        // 3.
        final int[] pending = {conversationIdByUser.size()};
        final ChatRuntimeException[] failure = {null};
        for (Map.Entry<String, String> entry : conversationIdByUser.entrySet()) {
            String uid = entry.getKey();
            String conversationId = entry.getValue();
            boolean isMe = uid.equals(loggedUser.getId());

            Map<String, Object> conversationMap = new HashMap<>();
            conversationMap.put("convers_with", conversationId);
            // Group participants all see the group name. In a direct chat the sender sees the
            // recipient's name and the recipient sees the sender's name.
            conversationMap.put("convers_with_fullname", nonNull(isGroup || isMe ? recipientFullName : loggedUser.getFullName()));
            conversationMap.put("recipient", recipient.getId());
            conversationMap.put("recipient_fullname", nonNull(recipientFullName));
            conversationMap.put("sender", loggedUser.getId());
            conversationMap.put("sender_fullname", nonNull(loggedUser.getFullName()));
            conversationMap.put("channel_type", channelType);
            conversationMap.put("last_message_text", nonNull(text));
            conversationMap.put("timestamp", ServerValue.TIMESTAMP);
            // The sender's own conversation is marked read, and every other participant's is
            // marked unread.
            conversationMap.put("is_new", !isMe);
            conversationMap.put("student", nonNull(student));
            // setValue replaces the whole conversation node, so fields missing from this map are
            // dropped. Its completion is not tracked by the pending count.
            userNode(uid).child("conversations").child(conversationId).setValue(conversationMap);

            userNode(uid).child("messages").child(conversationId).child(message.getId())
                    .setValue(messageMap, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            if (databaseError != null) {
                                // Only the last failure is kept for the listener; earlier ones are
                                // just logged.
                                failure[0] = new ChatRuntimeException(databaseError.getMessage());
                                Log.e(TAG, "sendMessage: " + databaseReference + " not written", failure[0]);
                            }
                            pending[0]--;
                            // The listener runs once, when the last write completes, with a null
                            // exception when all of them succeeded.
                            if (pending[0] == 0 && sendMessageListener != null) {
                                sendMessageListener.onMessageSentComplete(message, failure[0]);
                            }
                        }
                    });
        }
    }

    /**
     * The students JSON for a new message: the session's listing when it holds one, else the
     * group's or the conversation's own.
     */
    private String studentOf(ChatManager chatManager, ChatGroup group) {
        String sessionStudent = Session.getInstance() != null ? Session.getInstance().getStudentName() : null;
        // The session value is used only when it looks like JSON, starting with { or [; a plain
        // string falls through to the group's value.
        if (sessionStudent != null && (sessionStudent.startsWith("{") || sessionStudent.startsWith("["))) {
            return sessionStudent;
        }
        if (group != null && group.getStudent_name() != null) {
            return group.getStudent_name();
        }
        // Next comes the stored students JSON of the conversation whose id equals the recipient's
        // id, and "" when none is found or it has none.
        for (Conversation conversation : chatManager.getConversationsHandler().getAllConversations()) {
            if (recipient.getId().equals(conversation.getConversationId())) {
                return conversation.getStudent() != null ? conversation.getStudent() : "";
            }
        }
        return "";
    }

    private static String nonNull(String value) {
        return value != null ? value : "";
    }

    /**
     * Puts the message in place of the one with its id, or adds it, keeping oldest first.
     * Returns whether it was already there.
     */
    private boolean upsert(Message message) {
        // A message with the same id is replaced in place and keeps its position, even if its
        // timestamp changed.
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getId().equals(message.getId())) {
                messages.set(i, message);
                return true;
            }
        }
        int index = messages.size();
        // Walks back from the end past later messages, so in-order arrivals are appended without
        // moving anything. With timestamps [100, 200, 300], a message at 250 stops at index 2 and
        // gives [100, 200, 250, 300]; equal timestamps keep arrival order.
        while (index > 0 && messages.get(index - 1).getTimestamp() > message.getTimestamp()) {
            index--;
        }
        messages.add(index, message);
        return false;
    }

    private static Message decodeMessage(DataSnapshot dataSnapshot) {
        Map<String, Object> map = DatabaseValues.asMap(dataSnapshot.getValue());
        Message message = new Message();
        message.setId(dataSnapshot.getKey());
        message.setSender(DatabaseValues.getString(map, "sender"));
        message.setSenderFullname(DatabaseValues.getString(map, "sender_fullname"));
        message.setRecipient(DatabaseValues.getString(map, "recipient"));
        message.setRecipientFullname(DatabaseValues.getString(map, "recipient_fullname"));
        String text = DatabaseValues.getString(map, "text");
        message.setText(text != null ? text : "");
        String type = DatabaseValues.getString(map, "type");
        message.setType(type != null ? type : Message.TYPE_TEXT);
        message.setChannelType(DatabaseValues.getString(map, "channel_type"));
        // Metadata is set only when it is stored as a map; any other value leaves it unset.
        if (map.get("metadata") instanceof Map) {
            message.setMetadata(DatabaseValues.asMap(map.get("metadata")));
        }
        Long timestamp = DatabaseValues.getLong(map, "timestamp");
        // A missing timestamp becomes 0, so the message sorts first and the comparison in upsert
        // never unboxes a null.
        message.setTimestamp(timestamp != null ? timestamp : 0L);
        message.setStudent(DatabaseValues.getString(map, "student"));
        message.setParentId(DatabaseValues.getString(map, "parent_id"));
        return message;
    }
}
