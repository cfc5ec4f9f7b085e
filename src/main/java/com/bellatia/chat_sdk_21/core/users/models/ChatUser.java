/*
 * Carries one chat user's identity and contact details, plus picker state and a few flags, as a
 * serializable bean behind IChatUser. Its three constructors fill different subsets of fields, and
 * setters fill the rest.
 */
package com.bellatia.chat_sdk_21.core.users.models;

/**
 * Plain chat user.
 */
public class ChatUser implements IChatUser {
    /**
     * Kept fixed so that serialized copies still deserialize after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String fullName;
    private String email;
    private String firstName;
    private String lastName;
    private String profilePictureUrl;
    private String phonenumber;
    private boolean selectedContact;
    /**
     * Starts at false, so getSelectedClicked returns false rather than null until a setter changes
     * it.
     */
    private Boolean selectedClicked = false;
    private boolean isPasswordChanged;
    /**
     * Boxed with no initial value, so it reads as null until setContactExist is called, alongside
     * true and false.
     */
    private Boolean contactExist;
    /**
     * Has no setter; only the seven-argument constructor sets it, and otherwise it stays 0.
     */
    private long timestamp;

    public ChatUser() {
    }

    /**
     * Leaves email, names, phone number and picture null.
     */
    public ChatUser(String id, String fullName) {
        this.id = id;
        this.fullName = fullName;
    }

    /**
     * firstName and lastName are not among the parameters and stay null here.
     */
    public ChatUser(String id, String fullName, String email, String profilePictureUrl,
                    boolean selectedContact, long timestamp, String phonenumber) {
        this.id = id;
        this.fullName = fullName;
        this.email = email;
        this.profilePictureUrl = profilePictureUrl;
        this.selectedContact = selectedContact;
        this.timestamp = timestamp;
        this.phonenumber = phonenumber;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    @Override
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    public void setProfilePictureUrl(String profilePictureUrl) {
        this.profilePictureUrl = profilePictureUrl;
    }

    @Override
    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public boolean isSelectedContact() {
        return selectedContact;
    }

    public void setSelectedContact(boolean selectedContact) {
        this.selectedContact = selectedContact;
    }

    @Override
    public Boolean getSelectedClicked() {
        return selectedClicked;
    }

    public void setSelectedClicked(Boolean selectedClicked) {
        this.selectedClicked = selectedClicked;
    }

    public boolean isPasswordChanged() {
        return isPasswordChanged;
    }

    public void setIsPasswordChanged(boolean isPasswordChanged) {
        this.isPasswordChanged = isPasswordChanged;
    }

    public Boolean isContactExist() {
        return contactExist;
    }

    public void setContactExist(Boolean contactExist) {
        this.contactExist = contactExist;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        // Shows only id, fullName and email. There is no equals or hashCode override, so two
        // instances with the same id count as different objects in collections.
        return "ChatUser{id='" + id + "', fullName='" + fullName + "', email='" + email + "'}";
    }
}
