package com.bellatia.chat_sdk_21.utils.http_manager;

/**
 * Outcome of an HttpManager call, delivered on the main thread.
 */
public interface OnResponseRetrievedCallback<T> {

    void onSuccess(T response);

    /**
     * Each HttpManager call invokes exactly one of these two methods.
     */
    void onError(Exception e);
}
