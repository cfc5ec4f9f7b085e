/*
 * Mirrors the logged user's conversations from Firebase into a list sorted newest first, and keeps
 * the unread count stored for the badge. connect attaches a child listener ordered by timestamp
 * plus a one-shot value listener. Each child event is decoded with decodeConversation and merged
 * by upsert, or dropped by removeFromMemory, in both the main list and the filtered list of the
 * last getFilteredConversations call; the change then goes to the registered listeners. The unread
 * count is written once after the initial batch and again on each later change, read toggle or
 * removal. The read-state methods change the in-memory conversation first and then write is_new
 * back, so the child listener later echoes the change.
 */
package com.bellatia.chat_sdk_21.core.conversations;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bellatia.chat_sdk_21.core.ChatManager;
import com.bellatia.chat_sdk_21.core.DatabaseValues;
import com.bellatia.chat_sdk_21.core.conversations.listeners.ConversationsListener;
import com.bellatia.chat_sdk_21.core.conversations.models.Conversation;
import com.bellatia.chat_sdk_21.core.exception.ChatRuntimeException;
import com.bellatia.chat_sdk_21.utils.StringUtils;
import com.bellatia.util.DataBaseUtil;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The logged user's conversations, mirrored from apps/&lt;appId&gt;/users/&lt;uid&gt;/conversations,
 * newest first. Each conversation node:
 * {convers_with, convers_with_fullname, recipient, recipient_fullname, sender, sender_fullname,
 * channel_type ("direct"|"group"), last_message_text, timestamp (ms), is_new (Boolean), student}.
 * The number of unread conversations is kept in the "msg_count" preference for the dashboard badge.
 */
public class ConversationsHandler {
    private static final String TAG = ConversationsHandler.class.getName();

    private final DatabaseReference conversationsNode;
    /**
     * Sorted newest first by insertByTime. getAllConversations hands out this same instance, so
     * callers see it change.
     */
    private final List<Conversation> conversations = new ArrayList<>();
    private final List<ConversationsListener> conversationsListeners = new ArrayList<>();
    /**
     * Used only to post the already-complete callback, so it runs later on the main thread rather
     * than inside setFirebaseDataChangeListener.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Query conversationsQuery;
    private ChildEventListener conversationsChildEventListener;
    private OnFirebaseDataChangeListener onFirebaseDataChangeListener;
    /**
     * Becomes true once the one-shot value listener reports and is never reset. After a disconnect
     * and a new connect, conversations already in memory therefore come back through onChildAdded
     * as changes.
     */
    private boolean firstLoadComplete = false;

    /**
     * Both null until getFilteredConversations is first called; upsert and removeFromMemory test
     * filteredConversations before touching either.
     */
    private List<Conversation> filteredConversations;
    private List<String> filterUids;

    public ConversationsHandler(String appId, String loggedUserId) {
        conversationsNode = ChatManager.getAppReference(appId).child("users").child(loggedUserId).child("conversations");
    }

    /**
     * Starts listening to the conversations; does nothing while already connected.
     */
    public void connect() {
        if (conversationsChildEventListener != null) {
            return;
        }
        Log.d(TAG, "connect: " + conversationsNode);
        // Ordering by timestamp makes the initial children arrive oldest first; the list's own
        // order comes from insertByTime, not from this delivery order.
        conversationsQuery = conversationsNode.orderByChild("timestamp");
        conversationsChildEventListener = conversationsQuery.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                Conversation conversation = decodeConversation(dataSnapshot);
                // onChildAdded also fires for conversations already in memory, for example after
                // reconnecting, so the upsert result chooses between added and changed.
                boolean existed = upsert(conversation);
                for (ConversationsListener listener : new ArrayList<>(conversationsListeners)) {
                    if (existed) {
                        listener.onConversationChanged(conversation, null);
                    } else {
                        listener.onConversationAdded(conversation, null);
                    }
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
                Conversation conversation = decodeConversation(dataSnapshot);
                // The result of upsert is ignored here; a change is always reported as a change,
                // even for an id not held before.
                upsert(conversation);
                for (ConversationsListener listener : new ArrayList<>(conversationsListeners)) {
                    listener.onConversationChanged(conversation, null);
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                removeFromMemory(dataSnapshot.getKey());
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                ChatRuntimeException e = new ChatRuntimeException(databaseError.getMessage());
                Log.e(TAG, "conversations listener cancelled", e);
                for (ConversationsListener listener : new ArrayList<>(conversationsListeners)) {
                    // The cancellation reaches listeners as a removal carrying the exception,
                    // while the list is left unchanged.
                    listener.onConversationRemoved(e);
                }
            }
        });
        // Fires after the existing conversations have been delivered to the child listener.
        conversationsQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Set before saveUnreadCount so later upserts also store the count. During the
                // initial batch upsert skipped saving, so this one call covers all of it.
                firstLoadComplete = true;
                saveUnreadCount();
                if (onFirebaseDataChangeListener != null) {
                    onFirebaseDataChangeListener.firebaseConnectComplete(true);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (onFirebaseDataChangeListener != null) {
                    onFirebaseDataChangeListener.firebaseConnectComplete(false);
                }
            }
        });
    }

    /**
     * Stops listening; the conversations read so far stay in memory until connect is called again.
     */
    public void disconnectFirebaseListeners() {
        if (conversationsChildEventListener != null) {
            // Only the child listener is detached; the one-shot value listener detaches itself
            // after firing once.
            conversationsQuery.removeEventListener(conversationsChildEventListener);
            conversationsChildEventListener = null;
        }
    }

    /**
     * Told once the first load is complete; told at once (posted) when it already is.
     */
    public void setFirebaseDataChangeListener(final OnFirebaseDataChangeListener listener) {
        this.onFirebaseDataChangeListener = listener;
        // When the first load has already happened, the listener would otherwise never be told,
        // since onDataChange fires only once per connect.
        if (firstLoadComplete && listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.firebaseConnectComplete(true);
                }
            });
        }
    }

    public void upsertConversationsListener(ConversationsListener listener) {
        if (!conversationsListeners.contains(listener)) {
            conversationsListeners.add(listener);
        }
    }

    public void removeConversationsListener(ConversationsListener listener) {
        conversationsListeners.remove(listener);
    }

    /**
     * The live list, newest first: it changes as conversations arrive.
     */
    public List<Conversation> getAllConversations() {
        return conversations;
    }

    /**
     * The conversations with the given users, newest first. The list returned by the last call
     * is kept up to date as conversations arrive.
     */
    public List<Conversation> getFilteredConversations(ArrayList<String> uids) {
        // The uids are copied so later changes to the caller's list do not change the filter. Each
        // call replaces both the filter and the kept filtered list, and a conversation matches
        // when its convers_with is among the uids.
        filterUids = new ArrayList<>(uids);
        filteredConversations = new ArrayList<>();
        for (Conversation conversation : conversations) {
            if (filterUids.contains(conversation.getConvers_with())) {
                filteredConversations.add(conversation);
            }
        }
        return filteredConversations;
    }

    public boolean isConversationEmpty() {
        return conversations.isEmpty();
    }

    /**
     * Marks the conversation read (is_new = false) when it is unread.
     */
    public void setConversationRead(String conversationId) {
        Conversation conversation = findById(conversationId);
        // Only an explicit true is cleared; the database write then comes back through
        // onChildChanged.
        if (conversation != null && Boolean.TRUE.equals(conversation.getIs_new())) {
            conversation.setIs_new(false);
            conversationsNode.child(conversationId).child("is_new").setValue(false);
            saveUnreadCount();
        }
    }

    /**
     * Flips the conversation between read and unread.
     */
    public void toggleConversationRead(String conversationId) {
        Conversation conversation = findById(conversationId);
        if (conversation != null) {
            // A null is_new counts as read, so it flips to true: null becomes true, and true
            // becomes false.
            boolean isNew = !Boolean.TRUE.equals(conversation.getIs_new());
            conversation.setIs_new(isNew);
            conversationsNode.child(conversationId).child("is_new").setValue(isNew);
            saveUnreadCount();
        }
    }

    /**
     * Drops the conversation from the lists in memory, e.g. once the server has been asked to
     * delete it.
     */
    public void deleteConversationFromMemory(String conversationId) {
        removeFromMemory(conversationId);
    }

    private void removeFromMemory(String conversationId) {
        // Listeners and the stored count are touched only when something was actually removed, so
        // a repeated delete for the same id stays silent.
        if (removeById(conversations, conversationId)) {
            if (filteredConversations != null) {
                removeById(filteredConversations, conversationId);
            }
            saveUnreadCount();
            for (ConversationsListener listener : new ArrayList<>(conversationsListeners)) {
                listener.onConversationRemoved(null);
            }
        }
    }

    private Conversation findById(String conversationId) {
        if (!StringUtils.isValid(conversationId)) {
            return null;
        }
        for (Conversation conversation : conversations) {
            if (conversationId.equals(conversation.getConversationId())) {
                return conversation;
            }
        }
        return null;
    }

    /**
     * Puts the conversation in place of the one with its id, or adds it, keeping newest first.
     * Returns whether it was already there.
     */
    private boolean upsert(Conversation conversation) {
        // Removing first and then reinserting moves a conversation whose timestamp changed; a
        // newer message lifts it to the top.
        boolean existed = removeById(conversations, conversation.getConversationId());
        insertByTime(conversations, conversation);
        if (filteredConversations != null) {
            removeById(filteredConversations, conversation.getConversationId());
            // The filtered list gets the conversation back only if its partner still matches the
            // last filter.
            if (filterUids.contains(conversation.getConvers_with())) {
                insertByTime(filteredConversations, conversation);
            }
        }
        // Skipped during the initial batch, because onDataChange writes the count once after it.
        if (firstLoadComplete) {
            saveUnreadCount();
        }
        return existed;
    }

    private static boolean removeById(List<Conversation> list, String conversationId) {
        boolean removed = false;
        Iterator<Conversation> iterator = list.iterator();
        while (iterator.hasNext()) {
            // Every match is removed, not just the first, so no duplicate of an id can linger.
            if (iterator.next().getConversationId().equals(conversationId)) {
                iterator.remove();
                removed = true;
            }
        }
        return removed;
    }

    /**
     * Walks from the newest end until it finds an entry strictly older and inserts before it, so
     * equal timestamps keep arrival order. With timestamps [300, 200, 100], inserting 200 stops at
     * index 2 and gives [300, 200, 200, 100]. A missing timestamp counts as 0 and goes after every
     * dated entry.
     */
    private static void insertByTime(List<Conversation> list, Conversation conversation) {
        long time = conversation.getTimestamp() != null ? conversation.getTimestamp() : 0L;
        int index = 0;
        while (index < list.size()) {
            Long other = list.get(index).getTimestamp();
            if ((other != null ? other : 0L) < time) {
                break;
            }
            index++;
        }
        list.add(index, conversation);
    }

    /**
     * Stores the number of unread conversations, "" when there is none.
     */
    private void saveUnreadCount() {
        int unread = 0;
        for (Conversation conversation : conversations) {
            if (Boolean.TRUE.equals(conversation.getIs_new())) {
                unread++;
            }
        }
        // With 3 unread conversations the stored value is "3"; with none it is the empty string,
        // not "0".
        DataBaseUtil.Companion.saveMessageCounter(unread == 0 ? "" : String.valueOf(unread));
    }

    private static Conversation decodeConversation(DataSnapshot dataSnapshot) {
        Map<String, Object> map = DatabaseValues.asMap(dataSnapshot.getValue());
        Conversation conversation = new Conversation();
        conversation.setConversationId(dataSnapshot.getKey());
        conversation.setConvers_with(DatabaseValues.getString(map, "convers_with"));
        String conversWithFullname = DatabaseValues.getString(map, "convers_with_fullname");
        // A missing convers_with_fullname becomes "", while the other missing strings stay null.
        conversation.setConvers_with_fullname(conversWithFullname != null ? conversWithFullname : "");
        conversation.setRecipient(DatabaseValues.getString(map, "recipient"));
        conversation.setRecipientFullName(DatabaseValues.getString(map, "recipient_fullname"));
        conversation.setSender(DatabaseValues.getString(map, "sender"));
        conversation.setSender_fullname(DatabaseValues.getString(map, "sender_fullname"));
        conversation.setChannelType(DatabaseValues.getString(map, "channel_type"));
        conversation.setLast_message_text(DatabaseValues.getString(map, "last_message_text"));
        conversation.setTimestamp(DatabaseValues.getLong(map, "timestamp"));
        Boolean isNew = DatabaseValues.getBoolean(map, "is_new");
        // A missing is_new becomes false, so every decoded conversation has a definite read state.
        conversation.setIs_new(isNew != null ? isNew : false);
        conversation.setStudent(DatabaseValues.getString(map, "student"));
        return conversation;
    }
}
