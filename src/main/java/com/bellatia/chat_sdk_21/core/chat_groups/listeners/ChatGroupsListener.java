package com.bellatia.chat_sdk_21.core.chat_groups.listeners;

import com.bellatia.chat_sdk_21.core.chat_groups.models.ChatGroup;
import com.bellatia.chat_sdk_21.core.exception.ChatRuntimeException;

/**
 * Changes of the groups the logged user belongs to. The exception is null on success.
 */
public interface ChatGroupsListener {

    /**
     * chatGroup is the group as it now stands.
     */
    void onGroupAdded(ChatGroup chatGroup, ChatRuntimeException e);

    void onGroupChanged(ChatGroup chatGroup, ChatRuntimeException e);

    /**
     * Only a possible error is passed on removal, never the group.
     */
    void onGroupRemoved(ChatRuntimeException e);
}
