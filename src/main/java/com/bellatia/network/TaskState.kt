/*
 * Lifecycle states of a TaskStatus; SESSION_EXPIRED has no companion factory.
 */
package com.bellatia.network

enum class TaskState {
    FAILED, LOADING, LOADED,SESSION_EXPIRED,PAGING
}
