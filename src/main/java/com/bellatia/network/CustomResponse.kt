package com.bellatia.network

/**
 * A class that can provide custom response.
 */
data class CustomResponse(val value: Any? = null)
