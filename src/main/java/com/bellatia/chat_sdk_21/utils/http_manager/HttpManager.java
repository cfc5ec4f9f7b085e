/*
 * Sends PUT and DELETE requests with a JSON body through one OkHttpClient per instance, and
 * reports each outcome once to an OnResponseRetrievedCallback. OkHttp runs the call on its own
 * thread. enqueue reads the whole response there, then posts either onSuccess with the body text
 * or onError to the main looper, so callbacks may touch views.
 */
package com.bellatia.chat_sdk_21.utils.http_manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asynchronous HTTP calls to the chat functions; the answer comes back on the main thread.
 */
public class HttpManager {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpManager(Context context) {
    }

    public void makeHttpDELETECall(OnResponseRetrievedCallback<String> callback, String url,
                                   Map<String, String> headers, String body) {
        // A null body is sent as an empty string, still labelled application/json.
        Request.Builder builder = new Request.Builder().url(url)
                .delete(RequestBody.create(JSON, body == null ? "" : body));
        enqueue(builder, headers, callback);
    }

    public void makeHttpPUTCall(OnResponseRetrievedCallback<String> callback, String url,
                                Map<String, String> headers, String body) {
        Request.Builder builder = new Request.Builder().url(url)
                .put(RequestBody.create(JSON, body == null ? "" : body));
        enqueue(builder, headers, callback);
    }

    private void enqueue(Request.Builder builder, Map<String, String> headers,
                         final OnResponseRetrievedCallback<String> callback) {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Each entry replaces any header of that name already on the builder.
                builder.header(header.getKey(), header.getValue());
            }
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                String responseBody;
                try {
                    // The body is read fully before the network thread is left. The finally block
                    // closes the response on both paths, and a read error is routed through
                    // onFailure.
                    responseBody = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                // The status fields stay readable after close, because only the body stream is
                // released.
                final boolean ok = response.isSuccessful();
                final int code = response.code();
                final String result = responseBody;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onSuccess(result);
                        } else {
                            // Any status outside 200 to 299 becomes an error that carries the
                            // body: a 404 with body "gone" gives "HTTP 404: gone".
                            callback.onError(new IOException("HTTP " + code + ": " + result));
                        }
                    }
                });
            }
        });
    }
}
