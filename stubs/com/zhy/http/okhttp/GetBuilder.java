// Stand-in for okhttputils (com.zhy.http.okhttp, the okhttp-2 generation), written for this app.
// It holds only the members this app calls.
package com.zhy.http.okhttp;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;

import java.util.LinkedHashMap;
import java.util.Map;

/** A GET request; addParams values go into the query string, URL-encoded, in the order added. */
public class GetBuilder {

    private String url;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public GetBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    /** A header with a null value is left out of the request. */
    public GetBuilder addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    /** Never throws: a request that cannot be built (e.g. a bad URL) reports to onError. */
    public RequestCall build() {
        try {
            HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
            if (parsed == null) {
                throw new IllegalArgumentException("invalid url: " + url);
            }
            HttpUrl.Builder urlBuilder = parsed.newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
            Request.Builder builder = new Request.Builder().url(urlBuilder.build()).get();
            RequestCall.addHeaders(builder, headers);
            return new RequestCall(builder.build(), null);
        } catch (Exception e) {
            return new RequestCall(null, e);
        }
    }
}
