/*
 * Carries the existing, new and confirmed passwords, each defaulting to an empty string.
 */
package com.bellatia.psp.responses

data class PasswordDataClass(
    var existingPassword: String = "",
    var password: String = "",
    var confirmPassword: String = ""
)
