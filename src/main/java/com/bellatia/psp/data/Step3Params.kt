/*
 * Holds the same five mutable string fields as Step2Params, as a separate type.
 */
package com.bellatia.psp.data

data class Step3Params(
    var step: String,
    var email: String,
    var role: String,
    var studentId: String,
    var installationId: String
)
