/*
 * Holds fixed user-facing wording for network, sign-in, smart-group and lookup failures as public
 * string constants, plus one static int code, so screens share the same text without creating an
 * instance.
 */
package com.bellatia.util;

public class ErrorMsg {
    public static final String TITLE_NO_INTERNET = "Network error!";
    /**
     * TITLE_PLEASE_TRY_AGAIN and TITLE_PROBLEM_FETCHING_DATA hold the same text, so changing one
     * leaves the other as it was.
     */
    public static final String TITLE_PLEASE_TRY_AGAIN = "Please try again";
    public static final String TITLE_PROBLEM_FETCHING_DATA = "Please try again";

    public static final String ERROR_TITLE = "Error!";
    public static final String NETWORK_ERROR = "Seems your internet is not working properly.";
    public static final String ERROR_IF_SIGNATURE_MISMATCH_BECAUSE_OF_SPECIAL_CHAR = "We're unable to authenticate you on this device. This may be due to your password containing special characters. Please try changing your password.";
    public static final String MSG_EMAIL_PASSWORD_WRONG = "We could not find any existing accounts for that email. Please contact your school administrator";
    public static final String MSG_NO_INTENET = "Oops! Your internet doesn't seem to be working which is required to perform this action. Please check and try again.";
    public static final String MSG_SMARTGROUP_ERROR_UPPER = "This smart group is currently empty.";
    public static final String MSG_SMARTGROUP_ERROR_LOWER = "No triggers for automatically adding students to this smart group exist";
    /**
     * These two messages are all lower case, unlike the sentence-style messages around them.
     */
    public static final String STUDENT_NOT_FOUND = "student not found";
    public static final String GROUP_NOT_FOUND = "group not found";
    public static final String MSG_WE_ENCOUNTERED_ERROR = "We encountered an error. Please try again later.";
    public static final String WE_HAD_PROBLEM_FETCHING_DATA = "We had a problem fetching the latest data. We will try again in a little bit.";

    public static int ERROR_CODE_APP_LEVEL = 404;
}
