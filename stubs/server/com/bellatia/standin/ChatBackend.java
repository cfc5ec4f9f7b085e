/*
 * Part of the stand-in server (see StandInServer): the chat backend's own writes into the app's
 * Firebase database, that is the in-process Firebase Realtime Database stand-in of the app that runs
 * beside the server in one process. Paths are those the app reads: apps/<appId>/users/<uid>/... and
 * apps/<appId>/contacts/<uid>/<uid>.
 */
package com.bellatia.standin;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

final class ChatBackend {

    private ChatBackend() {
    }

    private static DatabaseReference app(String appId) {
        return FirebaseDatabase.getInstance().getReference().child("apps").child(appId);
    }

    /** Moves the user's conversation from conversations to archived_conversations; its messages stay. */
    static void archiveConversation(String appId, String uid, final String conversationId) {
        final DatabaseReference user = app(appId).child("users").child(uid);
        user.child("conversations").child(conversationId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.getValue() == null) return;
                Map<String, Object> move = new HashMap<>();
                move.put("archived_conversations/" + conversationId, snapshot.getValue());
                move.put("conversations/" + conversationId, null);
                user.updateChildren(move);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    /** Flags the user's own contact node, on which the app asks for a new sign-in. */
    static void markPasswordChanged(String appId, String uid) {
        app(appId).child("contacts").child(uid).child(uid).child("passwordChanged").setValue(true);
    }
}
