package com.bellatia.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bellatia.util.Error;
import com.bellatia.util.ErrorMsg;
import com.bellatia.util.Utility;

import org.json.JSONObject;

/**
 * Receives the result of a WebServiceUtil call. WebServiceUtil hands over the raw body with the
 * HTTP code, and onResponseReceived turns it into one of the three callbacks on the main thread,
 * since callers update their screens from them.
 */
public interface NetworkResponseCallback {

    /**
     * fromCache is true when the response was read from the local cache, not the network.
     */
    void onSuccess(String response, boolean fromCache);

    /**
     * The request failed or gave no usable body.
     */
    void onError(String error);

    /**
     * The server answered with a code other than 200 or 201; error carries that code.
     */
    void onInvalidResponse(Error error);

    /**
     * Cached bodies and calls without a code count as 200.
     */
    default void onResponseReceived(String body, boolean fromNetwork) {
        onResponseReceived(body, fromNetwork, 200);
    }

    /**
     * A null body means no response arrived at all. 401 passes the server's message on (from
     * "message" or the first of "errors"); every other code gets Utility's text for it.
     */
    default void onResponseReceived(final String body, final boolean fromNetwork, final int httpCode) {
        Runnable dispatch = new Runnable() {
            @Override
            public void run() {
                if (body == null) {
                    onError(ErrorMsg.NETWORK_ERROR);
                } else if (httpCode == 200 || httpCode == 201) {
                    // A 200 or 201 whose body is empty or only whitespace is an error, not a
                    // success.
                    if (TextUtils.isEmpty(body.trim())) {
                        onError(ErrorMsg.MSG_WE_ENCOUNTERED_ERROR);
                    } else {
                        // fromCache is the opposite of fromNetwork.
                        onSuccess(body, !fromNetwork);
                    }
                } else if (httpCode == 401) {
                    String message = "";
                    // A body that is not JSON leaves message empty, and onInvalidResponse still
                    // follows.
                    try {
                        message = new JSONObject(body).optString("message");
                        // optString gives an empty string for a missing message; then
                        // getErrorMessage is tried.
                        if (TextUtils.isEmpty(message)) {
                            message = WebServiceUtil.INSTANCE.getErrorMessage(body);
                        }
                    } catch (Exception e) {
                        // no message in the body
                    }
                    onInvalidResponse(Utility.processErrorCodeForAuth(httpCode, message));
                } else {
                    onInvalidResponse(Utility.processErrorCode(httpCode));
                }
            }
        };
        // On the main thread the callback runs at once; from any other thread it is posted and
        // runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch.run();
        } else {
            new Handler(Looper.getMainLooper()).post(dispatch);
        }
    }
}
