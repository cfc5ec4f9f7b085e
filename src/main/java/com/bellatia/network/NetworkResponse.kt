package com.bellatia.network

/**
 * A class that can provide a response occurred during data networking success/failure.
 */
data class NetworkResponse(val responseState: ResponseState, val response: CustomResponse? = null) {


}
