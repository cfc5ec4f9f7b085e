package com.bellatia.chat_sdk_21.core.users.models;

import java.io.Serializable;

/**
 * A chat user: the logged user, a contact or a conversation partner. Serializable so that it can
 * travel in intent extras and be stored in a file.
 */
public interface IChatUser extends Serializable {

    /**
     * Every field of an implementation must be serializable too, or writing the user to a file or
     * extra fails.
     */
    String getId();

    String getFullName();

    String getEmail();

    String getFirstName();

    String getLastName();

    String getPhonenumber();

    /**
     * Whether the user is ticked in a contact picker; never null.
     */
    Boolean getSelectedClicked();
}
