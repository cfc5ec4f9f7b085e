/*
 * Keeps an in-memory map of the groups whose members include the logged user, fed by a Firebase
 * child listener on the app's groups node. connect must run before any group is known. Each child
 * event decodes the snapshot with decodeGroup, drops groups that lack the logged user, updates the
 * map and then tells every registered listener. Removals and cancellation both go through
 * notifyRemoved, which passes no group, so a listener learns only that something went away or,
 * with a non-null exception, that listening stopped. getById and getChatGroups read the same map.
 */
package com.bellatia.chat_sdk_21.core.chat_groups.syncronizers;

import com.bellatia.chat_sdk_21.core.ChatManager;
import com.bellatia.chat_sdk_21.core.DatabaseValues;
import com.bellatia.chat_sdk_21.core.chat_groups.listeners.ChatGroupsListener;
import com.bellatia.chat_sdk_21.core.chat_groups.models.ChatGroup;
import com.bellatia.chat_sdk_21.core.exception.ChatRuntimeException;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The groups the logged user belongs to, mirrored from apps/&lt;appId&gt;/groups/&lt;groupId&gt;:
 * {name, owner, members {uid: 1}, student_name, createdOn (ms)}.
 */
public class GroupsSyncronizer {

    private final String loggedUserId;
    private final DatabaseReference groupsNode;
    /**
     * Keyed by group id. A LinkedHashMap keeps first-arrival order, and a put for an id already
     * present keeps its place, so a changed group does not move in getChatGroups.
     */
    private final Map<String, ChatGroup> groups = new LinkedHashMap<>();
    private final List<ChatGroupsListener> groupsListeners = new ArrayList<>();

    /**
     * Non-null exactly while connected; connect and disconnect test it so the listener is never
     * attached twice.
     */
    private ChildEventListener groupsChildEventListener;

    public GroupsSyncronizer(String appId, String loggedUserId) {
        this.loggedUserId = loggedUserId;
        // Every group of the app is read under this node; membership is filtered on the client in
        // the child callbacks.
        this.groupsNode = ChatManager.getAppReference(appId).child("groups");
    }

    /**
     * Starts listening to the groups; does nothing while already connected.
     */
    public void connect() {
        if (groupsChildEventListener != null) {
            return;
        }
        groupsChildEventListener = groupsNode.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                ChatGroup group = decodeGroup(dataSnapshot);
                // A group without the logged user is ignored here; if the user is added to it
                // later, onChildChanged reports it as added.
                if (!group.getMembers().containsKey(loggedUserId)) {
                    return;
                }
                groups.put(group.getGroupId(), group);
                // Listeners are iterated over a copy so one can register or unregister itself from
                // inside its callback without a ConcurrentModificationException.
                for (ChatGroupsListener listener : new ArrayList<>(groupsListeners)) {
                    listener.onGroupAdded(group, null);
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
                ChatGroup group = decodeGroup(dataSnapshot);
                if (!group.getMembers().containsKey(loggedUserId)) {
                    // The logged user has left the group.
                    if (groups.remove(group.getGroupId()) != null) {
                        notifyRemoved(null);
                    }
                    return;
                }
                // put returns the previous value, so a non-null result means the group was already
                // held. A group the user has just joined arrives here first and is reported
                // through onGroupAdded.
                boolean existed = groups.put(group.getGroupId(), group) != null;
                for (ChatGroupsListener listener : new ArrayList<>(groupsListeners)) {
                    if (existed) {
                        listener.onGroupChanged(group, null);
                    } else {
                        listener.onGroupAdded(group, null);
                    }
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                // Only groups held in the map trigger a notification, so removing a group the user
                // never belonged to stays silent.
                if (groups.remove(dataSnapshot.getKey()) != null) {
                    notifyRemoved(null);
                }
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // The map keeps what it held; the exception is the only sign listeners get that
                // updates have stopped.
                notifyRemoved(new ChatRuntimeException(databaseError.getMessage()));
            }
        });
    }

    public void disconnect() {
        if (groupsChildEventListener != null) {
            groupsNode.removeEventListener(groupsChildEventListener);
            // Clearing the field lets a later connect attach a new listener; the groups already
            // read stay in the map.
            groupsChildEventListener = null;
        }
    }

    private void notifyRemoved(ChatRuntimeException e) {
        for (ChatGroupsListener listener : new ArrayList<>(groupsListeners)) {
            listener.onGroupRemoved(e);
        }
    }

    public void upsertGroupsListener(ChatGroupsListener listener) {
        if (!groupsListeners.contains(listener)) {
            groupsListeners.add(listener);
        }
    }

    public void removeGroupsListener(ChatGroupsListener listener) {
        groupsListeners.remove(listener);
    }

    /**
     * The group with that id among the logged user's groups, or null.
     */
    public ChatGroup getById(String groupId) {
        return groupId == null ? null : groups.get(groupId);
    }

    /**
     * The logged user's groups known so far, in the order they arrived.
     */
    public List<ChatGroup> getChatGroups() {
        return new ArrayList<>(groups.values());
    }

    private static ChatGroup decodeGroup(DataSnapshot dataSnapshot) {
        Map<String, Object> map = DatabaseValues.asMap(dataSnapshot.getValue());
        ChatGroup group = new ChatGroup();
        group.setGroupId(dataSnapshot.getKey());
        group.setName(DatabaseValues.getString(map, "name"));
        group.setOwner(DatabaseValues.getString(map, "owner"));
        Map<String, Integer> members = new HashMap<>();
        // Each members child becomes an entry. A numeric value is kept as an int and anything else
        // counts as 1, so {u1: 1, u2: true} gives {u1=1, u2=1}.
        for (Map.Entry<String, Object> member : DatabaseValues.asMap(map.get("members")).entrySet()) {
            members.put(member.getKey(), member.getValue() instanceof Number ? ((Number) member.getValue()).intValue() : 1);
        }
        group.setMembers(members);
        group.setStudent_name(DatabaseValues.getString(map, "student_name"));
        group.setCreatedOn(DatabaseValues.getLong(map, "createdOn"));
        return group;
    }
}
