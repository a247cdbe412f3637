/*
 * OkHttp interceptor for uploads. It adds the common headers (timestamp, channelId, a signature,
 * an optional token, client type and app id), removes Accept-Encoding, and wraps the body in a
 * ProgressRequestBody so write progress reaches the listener. An unsuccessful response becomes an
 * HttpTimeException carrying the code, the body text and the sent request.
 */
package com.zenbetra.currencyknowledge.network.file.upload;

import android.text.TextUtils;

import com.zenbetra.currencyknowledge.network.exceptions.HttpTimeException;
import com.zenbetra.currencyknowledge.network.file.callback.ProgressListener;
import com.zenbetra.currencyknowledge.network.file.interceptor.ProgressRequestBody;
import com.zenbetra.currencyknowledge.session.UserManager;
import com.zenbetra.currencyknowledge.utils.AppUtils;
import com.zenbetra.currencyknowledge.utils.SignUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UploadInterceptor implements Interceptor {

    private ProgressListener listener;

    /**
     * 需要移除的 'Accept-Encoding' 请求头
     */
    private final String acceptEncodingHeader = "Accept-Encoding";

    /**
     *
     * @param listener 监听
     */
    public UploadInterceptor(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // 添加公共请求头
        Map<String, String> headers = new HashMap<>();
        headers.put("timestamp" , "" + System.currentTimeMillis());
        headers.put("channelId" , "" + AppUtils.getChannelId());
        // The signature covers only timestamp and channelId, since it is computed before the other
        // headers are added; putting a header above this line changes the signature input.
        String sig  = SignUtils.signParams(headers);
        headers.put("sign",  sig);
         String token = UserManager.getAuthToken();
        if (!TextUtils.isEmpty(token) ) {
            headers.put("Authorization", "common " + token);
        }
        headers.put("clientType" , "CUSTOMER_ANDROID");
        headers.put("appId", "YOUR_APP_ID");
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        //添加新的请求头信息
        for (String key : headers.keySet()) {
            // header() replaces any existing value of the same name instead of adding a second
            // one.
            builder.header(key, headers.get(key));
        }
        //移除 Accept-Encoding 请求头
        Request newRequest = builder
                .removeHeader(acceptEncodingHeader)
                .build();

        //封装 Request
        Request withProgressRequest = newRequest.newBuilder()
                .method(newRequest.method(), new ProgressRequestBody(newRequest.body(), listener))
                .build();

        Response response = chain.proceed(withProgressRequest);
        //把响应的错误信息当做一个异常抛到onError
        if (! response.isSuccessful()) {
            // Reading the body consumes it. The exception keeps the text and the wrapped request,
            // and ProgressSubscriber reads the request back through getOriginRequest for a 401
            // retry.
            String responseString = response.body().string();
            throw new HttpTimeException(response.code(),responseString, withProgressRequest);
        }
        return response;
    }
}
