/* Stand-in for okhttputils (com.zhy.http.okhttp), which no registry here serves: the common part of
 * the request builders (url and headers). */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Headers;
import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected final Headers.Builder headers = new Headers.Builder();

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    /** Added to the request as given; OkHttp refuses a null name or value when the request is built. */
    @SuppressWarnings("unchecked")
    public T addHeader(String name, String value) {
        headers.add(name, value);
        return (T) this;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    /** Called by RequestCall.execute, so a bad url or parameter surfaces there. */
    public abstract Request generateRequest();
}
