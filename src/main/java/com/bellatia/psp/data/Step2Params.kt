/*
 * Mutable holder for step, email, role, student ID and installation ID strings.
 */
package com.bellatia.psp.data

data class Step2Params(
    var step: String,
    var email: String,
    var role: String,
    var studentId: String,
    var installationId: String
)
