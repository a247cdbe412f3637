/*
 * Builds one Retrofit instance, lazily and only once per process, with Gson conversion from
 * GsonUtils, RxJava call adapters and an OkHttp client. That client's interceptor turns every
 * non-2xx response into an exception. Callers get the instance through getInstance and turn
 * service interfaces into implementations with create. Every service shares the same base URL and
 * client.
 */
package com.zenbetra.currencyknowledge.network.client;

import com.zenbetra.currencyknowledge.network.exceptions.HttpTimeException;
import com.zenbetra.currencyknowledge.utils.GsonUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the API server; services come from create. Every call passes its
 * BaseParam headers itself.
 */
public class ApiClient {

    private static final String BASE_URL = "http://api.example/";

    /**
     * volatile, so a thread that sees the field as non-null in the unlocked check also sees a
     * fully built client.
     */
    private static volatile ApiClient instance;

    private final Retrofit retrofit;

    private ApiClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new ErrorInterceptor())
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.getGson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                // Checked again inside the lock, so two threads that both saw null still build
                // only one client.
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * Throws a non-2xx response as an HttpTimeException carrying its status, its body (a
     * NetWorkErrorResult) and the request, so it reaches ApiSubscriber.onFailure.
     */
    private static class ErrorInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            if (!response.isSuccessful()) {
                // string() reads the whole body, and that text then travels with the exception
                // instead of with the response.
                String body = response.body().string();
                throw new HttpTimeException(response.code(), body, request);
            }
            return response;
        }
    }
}
