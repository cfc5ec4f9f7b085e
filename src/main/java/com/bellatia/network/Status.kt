/*
 * Four outcome kinds that a ResponseState carries in its status field.
 */
package com.bellatia.network

enum class Status {
    LOADING,
    FAILED,
    SUCCESS,
    PAGING
}
