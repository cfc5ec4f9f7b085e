/*
 * Response states built only through the companion, since the constructor is private: three shared
 * instances and a failure factory.
 */
package com.bellatia.network

data class ResponseState private constructor(val status: Status, val msg: String = "") {
    companion object {
        val LOADING = ResponseState(status = Status.LOADING)
        val PAGING = ResponseState(status = Status.PAGING)
        /**
         * LOADED carries Status.SUCCESS; no constant is named SUCCESS.
         */
        val LOADED = ResponseState(status = Status.SUCCESS)
        fun error(msg: String) = ResponseState(status = Status.FAILED, msg = msg)

    }
}
