/*
 * Holds the values gathered while a user is activated. The current step starts at STEP1, text
 * fields default to empty strings, installation_id defaults to 0 and isRegistered defaults to
 * false.
 */
package com.bellatia.psp.data

import com.bellatia.psp.ActivateUserActivity

/**
 * All properties are var, so each step can fill in its own fields on the same instance.
 */
data class ActivateUserParamsData(
        var step: ActivateUserActivity.ACTIVATE_USER_ACTION = ActivateUserActivity.ACTIVATE_USER_ACTION.STEP1,
        var dob: String = "",
        var role: String = "",
        var accessCode: String  = "",
        var email: String  = "",
        var student_id: String = "",
        var installation_id: Int = 0,
        var userId: String  = "",
        var password: String  = "",
        var confirmPassword: String  = "",
        var verification_code: String  = "",
        var old_password: String = "",
        var isRegistered : Boolean = false
)
