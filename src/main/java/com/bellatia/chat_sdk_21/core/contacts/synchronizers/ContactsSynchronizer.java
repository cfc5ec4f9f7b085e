package com.bellatia.chat_sdk_21.core.contacts.synchronizers;

import android.content.Context;
import android.util.Log;

import com.bellatia.chat_sdk_21.core.ChatManager;
import com.bellatia.chat_sdk_21.core.DatabaseValues;
import com.bellatia.chat_sdk_21.core.contacts.listeners.PasswordChangesLintener;
import com.bellatia.chat_sdk_21.core.exception.ChatFieldNotFoundException;
import com.bellatia.chat_sdk_21.core.users.models.IChatUser;
import com.bellatia.util.AppExtensionKt;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;
import java.util.Map;

/**
 * The logged user's contacts, mirrored from apps/&lt;appId&gt;/contacts/&lt;uid&gt;/&lt;contactUid&gt;:
 * {uid, email, firstname, lastname, phonenumber, imageurl, timestamp, passwordChanged}. The node
 * of the user's own uid is the user's own profile; its passwordChanged flag set to true tells the
 * registered PasswordChangesLintener.
 */
public class ContactsSynchronizer {
    private static final String TAG = ContactsSynchronizer.class.getName();

    private final Context context;
    private final String loggedUserId;
    private final DatabaseReference contactsNode;
    private final Map<String, IChatUser> contacts = new HashMap<>();

    private ChildEventListener contactsChildEventListener;
    private PasswordChangesLintener passwordChangesLintener;
    /**
     * The last value read from the own node's flag. It is kept so that a screen registered later
     * is told at once.
     */
    private boolean passwordChanged = false;

    public ContactsSynchronizer(Context context, String appId, String loggedUserId) {
        this.context = context;
        this.loggedUserId = loggedUserId;
        // Only the logged user's own contact list is mirrored, keyed by contact uid.
        this.contactsNode = ChatManager.getAppReference(appId).child("contacts").child(loggedUserId);
    }

    /**
     * Starts listening to the contacts; does nothing while already connected.
     */
    public void connect() {
        if (contactsChildEventListener != null) {
            return;
        }
        contactsChildEventListener = contactsNode.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                onContact(dataSnapshot);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
                onContact(dataSnapshot);
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                contacts.remove(dataSnapshot.getKey());
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, "contacts listener cancelled: " + databaseError.getMessage());
            }
        });
    }

    public void disconnect() {
        if (contactsChildEventListener != null) {
            contactsNode.removeEventListener(contactsChildEventListener);
            contactsChildEventListener = null;
        }
    }

    private void onContact(DataSnapshot dataSnapshot) {
        try {
            // A contact that fails to decode is logged and skipped, and any earlier entry for that
            // uid stays.
            IChatUser contact = AppExtensionKt.decodeContactSnapShop(context, dataSnapshot);
            if (contact != null) {
                contacts.put(dataSnapshot.getKey(), contact);
            }
        } catch (ChatFieldNotFoundException | RuntimeException e) {
            Log.e(TAG, "contact " + dataSnapshot.getKey() + " cannot be read", e);
        }
        // Runs after decoding and outside the try, so the flag is still read when the own profile
        // fails to decode.
        if (loggedUserId.equals(dataSnapshot.getKey())) {
            // A missing flag counts as false, and that also clears an earlier true.
            passwordChanged = Boolean.TRUE.equals(
                    DatabaseValues.getBoolean(DatabaseValues.asMap(dataSnapshot.getValue()), "passwordChanged"));
            // Told on every add or change of the own node while the flag is true, not only when it
            // turns true.
            if (passwordChanged && passwordChangesLintener != null) {
                passwordChangesLintener.onPasswordChanged();
            }
        }
    }

    /**
     * The contact with that uid, or null when the user has no such contact.
     */
    public IChatUser findById(String contactId) {
        return contactId == null ? null : contacts.get(contactId);
    }

    /**
     * Registers the screen to tell when the logged user's password has been changed; it replaces
     * the one registered before, and is told at once when the change is already known.
     */
    public void setPasswordChangesLintener(PasswordChangesLintener passwordChangesLintener) {
        this.passwordChangesLintener = passwordChangesLintener;
        if (passwordChanged && passwordChangesLintener != null) {
            passwordChangesLintener.onPasswordChanged();
        }
    }
}
