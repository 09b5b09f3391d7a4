/*
 * Stand-in for okhttputils (com.zhy.http.okhttp), which is not served: the part all request builders
 * share.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    protected String url;

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    /**
     * Called by RequestCall when it runs, so a URL OkHttp cannot take reaches the callback's
     * onError.
     */
    public abstract Request createRequest();
}
