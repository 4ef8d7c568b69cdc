// Stand-in for okhttputils (com.zhy.http.okhttp, the okhttp-2 generation), written for this app.
// It holds only the members this app calls.
package com.zhy.http.okhttp;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.util.LinkedHashMap;
import java.util.Map;

/** A POST whose body is the given string, sent with the given media type. */
public class PostStringBuilder {

    private String url;
    private String content;
    private MediaType mediaType;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    public PostStringBuilder url(String url) {
        this.url = url;
        return this;
    }

    /** A header with a null value is left out of the request. */
    public PostStringBuilder addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    /** Never throws: a request that cannot be built (e.g. a bad URL) reports to onError. */
    public RequestCall build() {
        try {
            RequestBody body = RequestBody.create(mediaType, content);
            Request.Builder builder = new Request.Builder().url(url).post(body);
            RequestCall.addHeaders(builder, headers);
            return new RequestCall(builder.build(), null);
        } catch (Exception e) {
            return new RequestCall(null, e);
        }
    }
}
