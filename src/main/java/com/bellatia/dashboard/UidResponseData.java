/*
 * Gson model for the chat uid lookup response: a "data" list whose entries hold uid,
 * contact_exists and phoneNo strings, of which signInToChat reads the first entry's uid and
 * phoneNo.
 */
package com.bellatia.dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UidResponseData {

    /**
     * Null when the key is absent from the JSON, a case Session checks for along with an empty
     * list.
     */
    @SerializedName("data")
    @Expose
    private List<UIDInfo> data;

    public List<UIDInfo> getData() {
        return data;
    }

    public void setData(List<UIDInfo> data) {
        this.data = data;
    }

    public class UIDInfo {

        @SerializedName("uid")
        @Expose
        private String uid;

        @SerializedName("contact_exists")
        @Expose
        private String contactExists;

        @SerializedName("phoneNo")
        @Expose
        private String phoneNo;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getContactExists() {
            return contactExists;
        }

        public void setContactExists(String contactExists) {
            this.contactExists = contactExists;
        }

        public String getPhoneNo() {
            return phoneNo;
        }

        public void setPhoneNo(String phoneNo) {
            this.phoneNo = phoneNo;
        }
    }

}
