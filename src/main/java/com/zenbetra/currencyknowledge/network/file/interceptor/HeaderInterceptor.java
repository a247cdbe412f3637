/*
 * Adds common headers to every request, including a timestamp, channel id, a signature, an
 * optional auth token, and client type and app id. It wraps the response body so reading it
 * reports progress to the given listener. A response that is not 2xx is turned into an
 * HttpTimeException carrying the status code, the body text and the request.
 */
package com.zenbetra.currencyknowledge.network.file.interceptor;

import android.text.TextUtils;

import com.zenbetra.currencyknowledge.network.exceptions.HttpTimeException;
import com.zenbetra.currencyknowledge.network.file.callback.ProgressListener;
import com.zenbetra.currencyknowledge.session.UserManager;
import com.zenbetra.currencyknowledge.utils.AppUtils;
import com.zenbetra.currencyknowledge.utils.SignUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Header信息拦截器，用于统一设置网络请求的Header信息
 */
public class HeaderInterceptor implements Interceptor {
    /**
     * 头部过滤标识
     */
    private final String acceptEncoding = "Accept-Encoding";
    /**
     * 进度回调接口
     */
    private ProgressListener listener;

    public HeaderInterceptor(ProgressListener listener){
        this.listener = listener;
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        // The signature is computed over timestamp and channelId only. Authorization, clientType
        // and appId are added after signing and are not covered by it.
        Map<String,String> headerMap = new HashMap<>();
        headerMap.put("timestamp",System.currentTimeMillis() + "");
        headerMap.put("channelId",AppUtils.getChannelId() + "");//渠道ID
        String sign = SignUtils.signParams(headerMap);
        headerMap.put("sign",sign);

        String token = UserManager.getAuthToken();
        if(!TextUtils.isEmpty(token)){
            // Sent only when a non-empty token exists.
            headerMap.put("Authorization","common " + token);
        }

        headerMap.put("clientType","CUSTOMER_ANDROID");//客户端类型
        headerMap.put("appId","YOUR_APP_ID");

        //添加请求Header等信息
        Request.Builder builder = chain.request().newBuilder();
        for (String s : headerMap.keySet()) {
            // header replaces any value the request already had under the same name.
            builder.header(s, headerMap.get(s));
        }
        builder.removeHeader(acceptEncoding);
        Request request = builder.build();

        Response response = chain.proceed(request);
        // The body is wrapped before the success check. Reading an error body below also reports
        // progress.
        Response wrappedResponse = response.newBuilder()
                //注册返回值监听
                .body(new ProgressResponseBody(response.body(), listener))
                .build();
        //请求失败时以响应内容抛出异常
        if (!wrappedResponse.isSuccessful()) {
            // string consumes the whole error body so its text can go into the exception.
            String body = wrappedResponse.body().string();
            throw new HttpTimeException(wrappedResponse.code(), body, request);
        }
        return wrappedResponse;
    }

}
