// Stand-in for okhttputils (com.zhy.http.okhttp, the okhttp-2 generation), written for this app.
// It holds only the members this app calls.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.Map;

/**
 * A built request. execute() runs it asynchronously on okhttp's dispatcher and delivers the
 * outcome on the Android main thread: onResponse for a 2xx status, onError for anything else.
 */
public class RequestCall {

    private final Request request;
    private final Exception buildError;

    RequestCall(Request request, Exception buildError) {
        this.request = request;
        this.buildError = buildError;
    }

    /**
     * Unlike okhttputils, which swaps a null callback for its default one, this stub has no null
     * check, so a null callback fails once the outcome is posted to it.
     */
    public <T> void execute(final Callback<T> callback) {
        if (request == null) {
            postError(callback, null, buildError);
            return;
        }
        OkHttpUtils.client().newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request failed, IOException e) {
                postError(callback, failed != null ? failed : request, e);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    if (!response.isSuccessful()) {
                        response.body().close();
                        postError(callback, request, new IOException("HTTP " + response.code()
                                + " " + response.message() + " for " + request.urlString()));
                        return;
                    }
                    T result = callback.parseNetworkResponse(response);
                    postResponse(callback, result);
                } catch (Exception e) {
                    postError(callback, request, e);
                }
            }
        });
    }

    static void addHeaders(Request.Builder builder, Map<String, String> headers) {
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                builder.addHeader(e.getKey(), e.getValue());
            }
        }
    }

    private static <T> void postResponse(final Callback<T> callback, final T result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result);
            }
        });
    }

    private static void postError(final Callback<?> callback, final Request failed, final Exception e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(failed, e);
            }
        });
    }
}
