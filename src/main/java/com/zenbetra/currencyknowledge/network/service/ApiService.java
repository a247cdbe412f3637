/*
 * Declares the currency endpoints as Retrofit calls, each a POST to a path relative to the base
 * URL. Every method takes the shared headers, and all but getSearchLead also send a form body.
 * Each returns an RxJava Observable that starts the HTTP call when subscribed, so an unsubscribed
 * result sends nothing and each new subscription sends the request again.
 */
package com.zenbetra.currencyknowledge.network.service;

import com.zenbetra.currencyknowledge.network.model.resp.currency.CurrencyAddResult;
import com.zenbetra.currencyknowledge.network.model.resp.currency.CurrencyInfoResult;
import com.zenbetra.currencyknowledge.network.model.resp.currency.CurrencyInformationMarketResult;
import com.zenbetra.currencyknowledge.network.model.resp.currency.CurrencyNavigationBarResult;
import com.zenbetra.currencyknowledge.network.model.resp.currency.CurrencyQuotationMarketResult;
import com.zenbetra.currencyknowledge.network.model.resp.currency.CurrencyTransactionPairMarketResult;
import com.zenbetra.currencyknowledge.network.model.resp.currency.CurrencyTrendInfoResult;
import com.zenbetra.currencyknowledge.network.model.resp.currency.ExchangeInfoResult;
import com.zenbetra.currencyknowledge.network.model.resp.currency.SearchCurrencyLeadResult;
import com.zenbetra.currencyknowledge.network.model.resp.currency.SearchCurrencyOrMoreResult;
import com.zenbetra.currencyknowledge.network.model.resp.currency.SelfSelectionSelectResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Currency quotes, markets and the user's watch list. headers are BaseParam.getHeaders(), params
 * its getBodyParams().
 */
public interface ApiService {

    /**
     * Paths have no leading slash, so they resolve under the base URL's path; a leading slash
     * would drop that path.
     */
    @FormUrlEncoded
    @POST("currency/getCurrencyInfo")
    Observable<CurrencyInfoResult> getCurrencyInfo(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("currency/getExchangeInfo")
    Observable<ExchangeInfoResult> getExchangeInfo(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Trend points arrive as a plain list, not wrapped with a count like the paged results.
     */
    @FormUrlEncoded
    @POST("currency/getCurrencyTrendInfo")
    Observable<CurrencyTrendInfoResult> getCurrencyTrendInfo(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Adding returns a CurrencyAddResult, while deleteSelfSelection and setTop return Void:
     * callers learn only success or failure from those two.
     */
    @FormUrlEncoded
    @POST("currency/addSelfSelection")
    Observable<CurrencyAddResult> addSelfSelection(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("currency/deleteSelfSelection")
    Observable<Void> deleteSelfSelection(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @POST("currency/getSearchLead")
    Observable<SearchCurrencyLeadResult> getSearchLead(@HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @POST("currency/searchCurrencyOrMore")
    Observable<SearchCurrencyOrMoreResult> searchCurrencyOrMore(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("currency/getCurrencyInformationMarket")
    Observable<CurrencyInformationMarketResult> getCurrencyInformationMarket(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * The head bar's exchange ids returned here are text, the type the transaction-pair request
     * takes as exchangeId.
     */
    @FormUrlEncoded
    @POST("currency/getNavigationBar")
    Observable<CurrencyNavigationBarResult> getNavigationBar(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("currency/getQuotationMarket")
    Observable<CurrencyQuotationMarketResult> getQuotationMarket(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Each pair entry carries selfSelected and userSelfSelection, the id of the watch-list entry,
     * the kind of id SelfSelectionDeleteParam carries.
     */
    @FormUrlEncoded
    @POST("currency/getTransactionPairMarket")
    Observable<CurrencyTransactionPairMarketResult> getTransactionPairMarket(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("currency/querySelfSelection")
    Observable<SelfSelectionSelectResult> querySelfSelection(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("currency/setTop")
    Observable<Void> setTop(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

}
