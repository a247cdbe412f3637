/*
 * Declares the article endpoints as Retrofit POSTs relative to the base URL, each returning an
 * Observable that runs on subscription. The list, collection and search calls all map to
 * InformationListResult, so a change to that type touches three endpoints.
 */
package com.zenbetra.currencyknowledge.network.service;

import com.zenbetra.currencyknowledge.network.model.resp.information.HotSearchResult;
import com.zenbetra.currencyknowledge.network.model.resp.information.InformationDetailResult;
import com.zenbetra.currencyknowledge.network.model.resp.information.InformationListResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Articles: lists, search, detail and the user's collection. headers are BaseParam.getHeaders(),
 * params its getBodyParams().
 */
public interface InformationApi {

    @FormUrlEncoded
    @POST("information/getInformationList")
    Observable<InformationListResult> getInformationList(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("information/getCollectionList")
    Observable<InformationListResult> getCollectionList(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * collect and cancelCollect return Void; the collected state is carried by
     * getInformationDetail's collection flag.
     */
    @FormUrlEncoded
    @POST("information/collect")
    Observable<Void> collect(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("information/cancelCollect")
    Observable<Void> cancelCollect(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Bodiless, like getInformationDetail; its result type is the one LocalStore caches between
     * visits.
     */
    @POST("information/getHotSearch")
    Observable<HotSearchResult> getHotSearch(@HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @POST("information/search")
    Observable<InformationListResult> search(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @POST("information/getInformationDetail")
    Observable<InformationDetailResult> getInformationDetail(@HeaderMap Map<String, String> headers, @Query("informationId") String informationId);

}
