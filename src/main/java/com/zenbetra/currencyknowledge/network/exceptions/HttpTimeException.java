package com.zenbetra.currencyknowledge.network.exceptions;

import android.text.TextUtils;

import com.zenbetra.currencyknowledge.network.model.base.NetWorkErrorResult;
import com.zenbetra.currencyknowledge.utils.GsonUtils;

import okhttp3.Request;

/**
 * A failed request, in the one form every subscriber and callback receives. Unchecked, so
 * interceptors and Rx functions can throw it.
 */
public class HttpTimeException extends RuntimeException {

    /**
     * The HTTP status, or 0 when the request never got one.
     */
    private int code;
    /**
     * The server's stated reason (NetWorkErrorResult.msg), or null when the server gave none.
     */
    private String reason;
    /**
     * The request the server refused; null for errors raised elsewhere.
     */
    private Request originRequest;

    /**
     * A non-2xx answer. The message is the msg of the NetWorkErrorResult body, or the body itself
     * when it is not one.
     */
    public HttpTimeException(int code, String body, Request originRequest) {
        this(code, reasonOf(body), body, originRequest);
    }

    private HttpTimeException(int code, String reason, String body, Request originRequest) {
        super(!TextUtils.isEmpty(reason) ? reason : !TextUtils.isEmpty(body) ? body : "HTTP " + code);
        this.code = code;
        this.reason = reason;
        this.originRequest = originRequest;
    }

    public HttpTimeException(Throwable cause, int code) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
        this.code = code;
    }

    public HttpTimeException(Throwable cause) {
        this(cause, 0);
    }

    private static String reasonOf(String body) {
        NetWorkErrorResult result = GsonUtils.fromJsonSafe(body, NetWorkErrorResult.class);
        return result != null ? result.msg : null;
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    public Request getOriginRequest() {
        return originRequest;
    }
}
