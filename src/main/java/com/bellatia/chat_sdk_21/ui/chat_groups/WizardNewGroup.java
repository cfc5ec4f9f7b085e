package com.bellatia.chat_sdk_21.ui.chat_groups;

import com.bellatia.chat_sdk_21.core.chat_groups.models.ChatGroup;

/**
 * Holds the group being built while the user goes from the contact picker to the new group
 * screen.
 */
public class WizardNewGroup {

    private static WizardNewGroup instance;

    private ChatGroup tempChatGroup;

    private WizardNewGroup() {
    }

    public static synchronized WizardNewGroup getInstance() {
        if (instance == null) {
            instance = new WizardNewGroup();
        }
        return instance;
    }

    /**
     * Created on first use. The same group is returned across screens until dispose.
     */
    public ChatGroup getTempChatGroup() {
        if (tempChatGroup == null) {
            tempChatGroup = new ChatGroup();
        }
        return tempChatGroup;
    }

    /**
     * Drops the group in progress, once it is created or given up.
     */
    public void dispose() {
        // The next getTempChatGroup starts an empty group.
        tempChatGroup = null;
    }
}
