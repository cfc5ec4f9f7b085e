/*
 * Serializable bean for one conversation row. ConversationsHandler fills its fields from a
 * database node, and the list screen reads them and sets displayName. The id is not a field inside
 * the node; decodeConversation takes it from the node's key. decodeConversation does not read
 * displayName from the node, so it exists only in memory.
 */
package com.bellatia.chat_sdk_21.core.conversations.models;

import java.io.Serializable;

/**
 * One conversation of the logged user, as stored under
 * apps/&lt;appId&gt;/users/&lt;uid&gt;/conversations/&lt;conversationId&gt;. The conversation id is the
 * partner's uid in a direct chat and the group id in a group chat.
 */
public class Conversation implements Serializable {
    /**
     * A fixed version id keeps serialized instances readable across builds as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private String conversationId;
    private String convers_with;
    private String convers_with_fullname;
    private String recipient;
    private String recipient_fullname;
    private String sender;
    private String sender_fullname;
    private String channel_type;
    private String last_message_text;
    /**
     * Milliseconds, or null when the node lacks the value; insertByTime treats null as 0.
     */
    private Long timestamp;
    /**
     * Boxed. decodeConversation always sets true or false, but the setter accepts null, which the
     * handler's read methods treat as read.
     */
    private Boolean is_new;
    private String student;
    private String displayName;

    public Conversation() {
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConvers_with() {
        return convers_with;
    }

    public void setConvers_with(String convers_with) {
        this.convers_with = convers_with;
    }

    public String getConvers_with_fullname() {
        return convers_with_fullname;
    }

    public void setConvers_with_fullname(String convers_with_fullname) {
        this.convers_with_fullname = convers_with_fullname;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    /**
     * Exposed under a camel-case name while the field keeps the node's recipient_fullname key.
     */
    public String getRecipientFullName() {
        return recipient_fullname;
    }

    public void setRecipientFullName(String recipientFullName) {
        this.recipient_fullname = recipientFullName;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSender_fullname() {
        return sender_fullname;
    }

    public void setSender_fullname(String sender_fullname) {
        this.sender_fullname = sender_fullname;
    }

    /**
     * "direct" or "group".
     */
    public String getChannelType() {
        return channel_type;
    }

    public void setChannelType(String channelType) {
        this.channel_type = channelType;
    }

    public String getLast_message_text() {
        return last_message_text;
    }

    public void setLast_message_text(String last_message_text) {
        this.last_message_text = last_message_text;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * True while the conversation holds a message the logged user has not read.
     */
    public Boolean getIs_new() {
        return is_new;
    }

    public void setIs_new(Boolean is_new) {
        this.is_new = is_new;
    }

    /**
     * The students JSON that the conversation's messages carry (see Utility.getStudentName).
     */
    public String getStudent() {
        return student;
    }

    public void setStudent(String student) {
        this.student = student;
    }

    /**
     * The name shown in the conversation list; set by the list screen.
     */
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        // Shows only the ids, channel type, read flag and time, leaving out names and message
        // text.
        return "Conversation{conversationId='" + conversationId + "', convers_with='" + convers_with
                + "', channel_type='" + channel_type + "', is_new=" + is_new + ", timestamp=" + timestamp + "}";
    }
}
