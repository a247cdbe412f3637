/*
 * A single bodiless POST for the banners; the Observable sends it on subscription, and each
 * banner's remark holds the article id to open.
 */
package com.zenbetra.currencyknowledge.network.service;

import com.zenbetra.currencyknowledge.network.model.resp.advertisement.BannerResult;

import java.util.Map;

import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import rx.Observable;

/**
 * The home banners; headers are BaseParam.getHeaders().
 */
public interface BannerApi {

    @POST("banner/getBannerList")
    Observable<BannerResult> getBannerList(@HeaderMap Map<String, String> headers);

}
