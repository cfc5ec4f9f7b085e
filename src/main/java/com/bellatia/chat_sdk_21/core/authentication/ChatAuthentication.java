/*
 * A single lazily created instance holds the tenant, which stays null until setTenant runs.
 */
package com.bellatia.chat_sdk_21.core.authentication;

import com.google.firebase.auth.FirebaseUser;

/**
 * Holds the tenant (the chat app id) that chat sign-ins belong to.
 */
public class ChatAuthentication {
    private static ChatAuthentication instance;

    private String tenant;

    private ChatAuthentication() {
    }

    /**
     * Synchronized so threads racing on first use still share one instance.
     */
    public static synchronized ChatAuthentication getInstance() {
        if (instance == null) {
            instance = new ChatAuthentication();
        }
        return instance;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

    public interface OnAuthStateChangeListener {
        void onAuthStateChanged(FirebaseUser firebaseUser);
    }
}
