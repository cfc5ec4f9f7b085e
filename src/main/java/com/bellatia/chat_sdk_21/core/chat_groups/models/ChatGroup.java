package com.bellatia.chat_sdk_21.core.chat_groups.models;

import com.bellatia.chat_sdk_21.core.ChatManager;
import com.bellatia.chat_sdk_21.core.users.models.ChatUser;
import com.bellatia.chat_sdk_21.core.users.models.IChatUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A chat group, as stored under apps/&lt;appId&gt;/groups/&lt;groupId&gt;:
 * {name, owner, members: {uid: 1}, student_name, createdOn}.
 */
public class ChatGroup implements Serializable {
    /**
     * Fixed, so a serialized group still reads back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String groupId;
    private String name;
    private String owner;
    /**
     * Declared as HashMap rather than Map so the field itself is Serializable.
     */
    private HashMap<String, Integer> members = new HashMap<>();
    private String student_name;
    private Long createdOn;

    public ChatGroup() {
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Uid of the member who created the group.
     */
    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * Member uids, each mapped to 1.
     */
    public Map<String, Integer> getMembers() {
        // The live map: changes made through it change this group.
        return members;
    }

    public void setMembers(Map<String, Integer> members) {
        // A null map becomes an empty one. The copy keeps later changes to the argument out of
        // this group.
        this.members = members == null ? new HashMap<String, Integer>() : new HashMap<>(members);
    }

    /**
     * Adds the members picked in the contact list; the map comes as {uid: 1}.
     */
    public void addMembersFromContactListFragment(Map<String, Integer> membersToAdd) {
        if (membersToAdd != null) {
            // A uid already present is overwritten, so a member is never listed twice.
            members.putAll(membersToAdd);
        }
    }

    /**
     * The members as users: the logged user, a known contact, or a user carrying only the uid.
     */
    public List<IChatUser> getMembersList() {
        List<IChatUser> list = new ArrayList<>();
        ChatManager chatManager = ChatManager.getInstance();
        // The list follows HashMap order, not the order in which members were added.
        for (String memberId : members.keySet()) {
            IChatUser user = null;
            // Without a running chat, every member becomes a user that carries only its uid.
            if (chatManager != null) {
                if (chatManager.getLoggedUser() != null && memberId.equals(chatManager.getLoggedUser().getId())) {
                    user = chatManager.getLoggedUser();
                } else {
                    user = chatManager.getContactsSynchronizer().findById(memberId);
                }
            }
            // A uid not found among the contacts uses the uid as its name too.
            list.add(user != null ? user : new ChatUser(memberId, memberId));
        }
        return list;
    }

    /**
     * The students JSON of the group's families (see Utility.getStudentName).
     */
    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public Long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Long createdOn) {
        this.createdOn = createdOn;
    }

    @Override
    public String toString() {
        return "ChatGroup{groupId='" + groupId + "', name='" + name + "', owner='" + owner + "', members=" + members + "}";
    }
}
