package com.bellatia.chat_sdk_21.core.contacts.listeners;

/**
 * Told when the logged user's password was changed elsewhere (the passwordChanged flag of the
 * user's own contact node), so that the app asks for a new login.
 */
public interface PasswordChangesLintener {

    /**
     * Called again on each update of the own node while the flag stays true.
     */
    void onPasswordChanged();
}
