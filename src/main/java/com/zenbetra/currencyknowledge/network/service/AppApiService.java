/*
 * Declares one Retrofit call: a POST with only headers and no body, returned as an Observable that
 * sends the request once subscribed.
 */
package com.zenbetra.currencyknowledge.network.service;

import com.zenbetra.currencyknowledge.network.model.resp.appupdate.AppUpdateResult;

import java.util.Map;

import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import rx.Observable;

/**
 * The latest app version; headers are BaseParam.getHeaders().
 */
public interface AppApiService {

    @POST("app/checkAppUpdate")
    Observable<AppUpdateResult> checkAppUpdate(@HeaderMap Map<String, String> headers);

}
