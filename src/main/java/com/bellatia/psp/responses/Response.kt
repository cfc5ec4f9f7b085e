/*
 * Holds an id with its response text, and equality compares both.
 */
package com.bellatia.psp.responses

data class Response(
    val id: Int, val response: String
)
