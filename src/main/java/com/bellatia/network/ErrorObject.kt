/*
 * Mutable pair holding an error's title and message text.
 */
package com.bellatia.network

data class ErrorObject(var title: String, var msg: String)
