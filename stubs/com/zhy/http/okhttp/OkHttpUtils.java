// Stand-in for okhttputils (com.zhy.http.okhttp, the okhttp-2 generation), written for this app.
// It holds only the members this app calls.
package com.zhy.http.okhttp;

import com.squareup.okhttp.OkHttpClient;

/** Entry point: OkHttpUtils.get() or OkHttpUtils.postString(), then build().execute(callback). */
public class OkHttpUtils {

    private static OkHttpClient client;

    private OkHttpUtils() {
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    /** One shared client, so all requests use okhttp's one dispatcher and connection pool. */
    static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
