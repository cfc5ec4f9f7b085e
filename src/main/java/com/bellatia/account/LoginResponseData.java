/*
 * Gson fills these classes by reflection from the login JSON, matching each key named in
 * @SerializedName to the private field below it; the nested Staff (with its Role and School) and
 * Installation objects are built the same way. @Expose only matters when the Gson instance is
 * built to skip fields without it. There are no setters, so values stay as parsed, and a key
 * missing from the JSON leaves its field null, or false for canChat.
 */
package com.bellatia.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the staff login response: the session token, whether chat is allowed, the staff
 * member with role and school, and the installation (district account).
 */
public class LoginResponseData {
    /**
     * Kept as a plain string; nothing here checks or parses it.
     */
    @SerializedName("token")
    @Expose
    private String token;
    /**
     * A primitive, so an absent key reads as false rather than failing.
     */
    @SerializedName("canChat")
    @Expose
    private boolean canChat;
    /**
     * Null when the response has no staff object; callers must check before reading its role or
     * school.
     */
    @SerializedName("staff")
    @Expose
    private Staff staff;
    /**
     * Null when the response has no installation object.
     */
    @SerializedName("installation")
    @Expose
    private Installation installation;

    public String getToken() {
        return token;
    }

    public boolean isCanChat() {
        return canChat;
    }

    public Staff getStaff() {
        return staff;
    }

    public Installation getInstallation() {
        return installation;
    }

    /**
     * Staff member as nested in the response; role and school are further nested objects, each
     * null if its key is absent.
     */
    public static class Staff {
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("salutation")
        @Expose
        private String salutation;
        @SerializedName("firstName")
        @Expose
        private String firstName;
        @SerializedName("lastName")
        @Expose
        private String lastName;
        @SerializedName("role")
        @Expose
        private Role role;
        @SerializedName("school")
        @Expose
        private School school;

        public String getId() {
            return id;
        }

        public String getSalutation() {
            return salutation;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public Role getRole() {
            return role;
        }

        public School getSchool() {
            return school;
        }
    }

    /**
     * Role of the staff member, an id and a display name kept as strings.
     */
    public static class Role {
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("name")
        @Expose
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * School of the staff member; its ids are plain strings with no format enforced here.
     */
    public static class School {
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("abbrev")
        @Expose
        private String abbrev;
        @SerializedName("externalId")
        @Expose
        private String externalId;
        @SerializedName("cleverId")
        @Expose
        private String cleverId;
        @SerializedName("cleverDistrictId")
        @Expose
        private String cleverDistrictId;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAbbrev() {
            return abbrev;
        }

        public String getExternalId() {
            return externalId;
        }

        public String getCleverId() {
            return cleverId;
        }

        public String getCleverDistrictId() {
            return cleverDistrictId;
        }
    }

    public static class Installation {
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("subdomain")
        @Expose
        private String subdomain;
        @SerializedName("name")
        @Expose
        private String name;
        /**
         * Kept as the raw string; any date parsing is left to the caller.
         */
        @SerializedName("createdOn")
        @Expose
        private String createdOn;
        /**
         * Likewise the raw string as the server sent it.
         */
        @SerializedName("timezone")
        @Expose
        private String timezone;
        @SerializedName("accountType")
        @Expose
        private String accountType;

        public String getId() {
            return id;
        }

        public String getSubdomain() {
            return subdomain;
        }

        public String getName() {
            return name;
        }

        public String getCreatedOn() {
            return createdOn;
        }

        public String getTimezone() {
            return timezone;
        }

        public String getAccountType() {
            return accountType;
        }
    }
}
