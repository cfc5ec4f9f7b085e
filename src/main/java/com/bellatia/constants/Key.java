/*
 * Holds the string keys the app uses to store and pass values. Each is a public static final
 * String with no behaviour of its own, and no two constants share a value. Because they are
 * compile-time constants, Java copies each value into the classes that use it, so a changed value
 * takes effect only where those classes are recompiled.
 */
package com.bellatia.constants;

/**
 * This class is a name-only holder with no methods or state, so nothing needs constructing to read
 * these keys.
 */
public class Key {
	public static final String DOLLARS_POINTS = "culture";
	public static final String BEHAVIOURS = "behaviors";
	public static final String TOKEN = "session_token";
	public static final String COMMENTS = "comments";

	public static final String CUTTURE_SETTINGS = "culture_settings";
	public static final String LOGIN_DATA = "logindata";
	public static final String STUDENTS = "students";
	public static final String SCHOOLS = "schools";
    public static final String SECURITY_STATE = "key_security_state";
	public static final String KEY_ADDED_BEHAVIOUR_INFO = "key_added_behaviour_info";
	public static final String KEY_ADDED_BEHAVIOUR_RESPONSE = "key_added_behaviour_response";
	public static final String KEY_CONVERSAION_ID = "conversation_id";


	public static final String DIRECT_LOGIN_ID = "directloginid";
	public static final String DIRECT_LOGIN_PASSWORD = "directloginpassword";
	public static final String DIRECT_USER_ROLE = "directuserrole";

	public static final String DOMAIN = "domain";
	public static final String STUDENT_DATA = "studentdata";
	public static final String SELECTED_STUDENT_ID = "selected_student_id";
	public static final String SCHOOL_PREF = "school_pref";
	/**
	 * Keys are case-sensitive and mix styles: sortOrder, pageNo and filterType are camel case
	 * while most others are snake case, so a lookup must use the exact string.
	 */
	public static final String SORT_ORDER = "sortOrder";
	public static final String PAGE_NO = "pageNo";
	public static final String FILTER_TYPE = "filterType";

	public static final String RELATED = "related";
	public static final String ROLE = "role";
	public static final String ROLE_ID = "role_id";
	public static final String STUDENT_NAME = "student_name";
	public static final String STUDENT_ID = "student_id";
	public static final String	 SCHOOL_ID = "school_id";
	public static final String USER_DOMAIN = "user_domain";
	public static final String FIRST_NAME = "first_name";
	public static final String LAST_NAME = "last_name";
	public static final String USERNAME = "username";
	public static final String SALUTATION ="salutation";
	public static final String SCHOOL_NAME = "school_name";
	public static final String SCHOOL_ABBREV = "school_abbrev";
	public static final String SCHOOL = "school";
	public static final String MESSAGE_COUNT = "msg_count";
	/**
	 * This is the percent-encoded form of a space, for joining words inside a URL; for example
	 * "first" + this + "name" gives "first%20name".
	 */
	public static final String BLANK_SPACE_SEPARATOR = "%20";
	public static final  String KEY_CURRENT_CONVERSAION_ID = "current_conversation_id";
	/**
	 * This plain comma is not URL-encoded, unlike the separator above; joining "a" and "b" with it
	 * gives "a,b".
	 */
	public static final  String COMMA_SEPARATOR = ",";
	public static final String INSTALLATION_ACCOUNT_TYPE = "installation_type";
	public static final String INSTALLATION_SUBDOMAIN = "subdomain";
	public static final String INSTALLATION_NAME = "installation_name";
	public static final String INSTALLATION_ID = "installation_id";
	public static final String INSTALLATION_CREATED_ON = "created_on";

	public static final String TYPE = "type";
	public static final String GROUP = "group";
	public static final String FROM_REFERRAL = "referral";
	public static final String EMAIL = "email";
	public static final String PASSWORD = "password";

	public static final String USE_FINGERPRINT_TO_AUTHENTICATE="use_fingerprint_to_authenticate_key";



	public static final String SCHOOL_CELEVER_ID = "clever_id";
	public static final String SCHOOL_CLEVER_DISTRICT_ID = "clever_district_id";

	public static final String IS_FROM_LOGIN_SCREEN = "key_is_from_login_screen";

	//Pin Key
	public static final String BUNDLE_MODE_PIN = "bundle_mode_pin_screen";
	/**
	 * The bundle_ prefix keeps these keys apart from STUDENT_ID ("student_id") and GROUP
	 * ("group"), so both kinds of entry can sit in one store.
	 */
	public static final String BUNDLE_STUDENT_ID = "bundle_student_id";
	public static final String BUNDLE_GROUP_ID = "bundle_group_id";
	public static final String BUNDLE_STUDENT_OR_GROUP_NAME = "bundle_student_name";
    public static final String BUNDLE_IS_SMART = "bundle_is_smart";
	public static final String BUNDLE_STUDENT_FIRST_NAME = "bundle_student_first_name";

	//Firebase Keys
	public static final String UID_FIREBASE = "uid";
	public static final String PHONE_NO_FIREBASE = "phonenumber";
	/**
	 * This key differs from FIRST_NAME ("first_name") only by its missing underscore, so a value
	 * written under one is not found under the other.
	 */
	public static final String FIRSTNAME_FIREBASE = "firstname";
	public static final String LASTNAME_FIREBASE ="lastname";
	public static final String IMAGEURL_FIREBASE= "imageurl";
	public static final String PASSWORD_CHANGED_STATUS_FIREBASE ="passwordChanged";
	public static final String TIME_STAMP_FIREBASE= "timestamp";






	/**
	 * This key is distinct from SCHOOL_ID ("school_id"), so the two can hold different values side
	 * by side.
	 */
	public static final String SELECTED_SCHOOL_ID = "selected_school_id";
    public static final String SCHOOL_EXTERNAL_ID="school_External_id";
	public static final String INSTALLATION_TIMEZONE = "timezone";
	public static final String SELECTED_GROUP_ID = "selected_group_id";
}
