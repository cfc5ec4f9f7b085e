/*
 * Process-wide singleton holding the chat screens' settings: a context, whether groups are
 * enabled, and the attach and message click listeners. Groups stay disabled until
 * enableGroups(true) is called. The context and listeners read as null until their setters run.
 */
package com.bellatia.chat_sdk_21.ui;

import android.content.Context;

import com.bellatia.chat_sdk_21.ui.messages.listeners.OnAttachClickListener;
import com.bellatia.chat_sdk_21.ui.messages.listeners.OnMessageClickListener;

/**
 * Chat screens' settings, set once at start by Session.
 */
public class ChatUI {

    /**
     * Created lazily in the synchronized getInstance; the setters and getters themselves are not
     * synchronized.
     */
    private static ChatUI instance;

    private Context context;
    private boolean groupsEnabled = false;
    private OnAttachClickListener onAttachClickListener;
    private OnMessageClickListener onMessageClickListener;

    private ChatUI() {
    }

    public static synchronized ChatUI getInstance() {
        if (instance == null) {
            instance = new ChatUI();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void enableGroups(boolean enabled) {
        this.groupsEnabled = enabled;
    }

    public boolean areGroupsEnabled() {
        return groupsEnabled;
    }

    public OnAttachClickListener getOnAttachClickListener() {
        return onAttachClickListener;
    }

    public void setOnAttachClickListener(OnAttachClickListener onAttachClickListener) {
        this.onAttachClickListener = onAttachClickListener;
    }

    public OnMessageClickListener getOnMessageClickListener() {
        return onMessageClickListener;
    }

    public void setOnMessageClickListener(OnMessageClickListener onMessageClickListener) {
        this.onMessageClickListener = onMessageClickListener;
    }
}
