package com.zenbetra.currencyknowledge.network.model.base;

import okhttp3.Request;

import rx.Subscriber;

/**
 * A request the server refused with 401, posted as event 4096 with everything needed to send it
 * again once the user is authorized: the request, the subscriber waiting for it and the result
 * class it expects.
 */
public class RetryRequest<T> {

    public final Request request;
    public final Subscriber<T> subscriber;
    public final Class<T> resultClass;
    public final RetryUrl retryUrl;

    public RetryRequest(Request request, Subscriber<T> subscriber, Class<T> resultClass, RetryUrl retryUrl) {
        this.request = request;
        this.subscriber = subscriber;
        this.resultClass = resultClass;
        this.retryUrl = retryUrl;
    }

    /**
     * The refused request's URL and HTTP method.
     */
    public static class RetryUrl {

        public final String url;
        public final String method;

        public RetryUrl(String url, String method) {
            this.url = url;
            this.method = method;
        }
    }
}
