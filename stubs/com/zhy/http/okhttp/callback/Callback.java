// Stand-in for okhttputils (com.zhy.http.okhttp, the okhttp-2 generation), written for this app.
// It holds only the members this app calls.
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Result of a request. parseNetworkResponse runs on okhttp's worker thread; onError and
 * onResponse run on the Android main thread.
 */
public abstract class Callback<T> {

    /** Turns a successful (2xx) response into the value handed to onResponse. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    /** The request failed: no connection, a non-2xx status, or a body that could not be read. */
    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);
}
