/*
 * Holds one chat message as a serializable bean: sender and recipient ids and names, text, message
 * type, channel type, a metadata map, a timestamp and two extra string fields. Getters and setters
 * are plain field access, except that the metadata setter copies its argument and the two channel
 * checks compare channelType against the constants declared here.
 */
package com.bellatia.chat_sdk_21.core.messages.models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One chat message, as stored under
 * apps/&lt;appId&gt;/users/&lt;uid&gt;/messages/&lt;conversationId&gt;/&lt;messageId&gt;.
 */
public class Message implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Values for the type field; setType accepts any string, so other values pass through
     * unchecked.
     */
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_FILE = "file";
    /**
     * Values for channelType, read by isDirectChannel and isGroupChannel.
     */
    public static final String DIRECT_CHANNEL_TYPE = "direct";
    public static final String GROUP_CHANNEL_TYPE = "group";
    /**
     * Sender of the lines the chat writes itself, such as "Group created".
     */
    public static final String SYSTEM_SENDER = "system";

    private String id;
    private String sender;
    private String senderFullname;
    private String recipient;
    private String recipientFullname;
    private String text;
    private String type;
    private String channelType;
    private HashMap<String, Object> metadata;
    /**
     * Boxed so that an unwritten message can carry no timestamp; getTimestamp then returns null
     * and toString prints null.
     */
    private Long timestamp;
    private String student;
    private String parentId;

    public Message() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSenderFullname() {
        return senderFullname;
    }

    public void setSenderFullname(String senderFullname) {
        this.senderFullname = senderFullname;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getRecipientFullname() {
        return recipientFullname;
    }

    public void setRecipientFullname(String recipientFullname) {
        this.recipientFullname = recipientFullname;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * "text", "image" or "file".
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    /**
     * Calls equals on the constant, so a null channelType yields false instead of throwing; any
     * other value is neither direct nor group.
     */
    public boolean isDirectChannel() {
        return DIRECT_CHANNEL_TYPE.equals(channelType);
    }

    public boolean isGroupChannel() {
        return GROUP_CHANNEL_TYPE.equals(channelType);
    }

    /**
     * Keys "src", "width", "height" and "description" for images and files; null for text.
     */
    public Map<String, Object> getMetadata() {
        // Returns the stored map itself, so changes made through it reach this message; only
        // setMetadata makes a copy.
        return metadata;
    }

    public void setMetadata(Map<String, Object> metadata) {
        // Copies the caller's map into a new HashMap, so later edits to the argument don't reach
        // this message; null stays null.
        this.metadata = metadata == null ? null : new HashMap<>(metadata);
    }

    /**
     * Milliseconds since the epoch, set by the database when the message is written.
     */
    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getStudent() {
        return student;
    }

    public void setStudent(String student) {
        this.student = student;
    }

    /**
     * For system lines about a member joining a group: the uid of that member.
     */
    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public String toString() {
        // Leaves out the full names, metadata, student and parentId.
        return "Message{id='" + id + "', sender='" + sender + "', recipient='" + recipient + "', type='" + type
                + "', channelType='" + channelType + "', text='" + text + "', timestamp=" + timestamp + "}";
    }
}
