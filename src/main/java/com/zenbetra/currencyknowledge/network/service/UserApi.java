/*
 * Declares the account endpoints as Retrofit POSTs relative to the base URL, each an Observable
 * that runs on subscription. sendSms must come first: quickLogin sends the phone with the code
 * that SMS delivered, and its UserResult holds the access token UserManager saves.
 */
package com.zenbetra.currencyknowledge.network.service;

import com.zenbetra.currencyknowledge.network.model.resp.user.InMailResult;
import com.zenbetra.currencyknowledge.network.model.resp.user.InMailTypeResult;
import com.zenbetra.currencyknowledge.network.model.resp.user.UserInfoResult;
import com.zenbetra.currencyknowledge.network.model.resp.user.UserResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import rx.Observable;

/**
 * The user's account: SMS login, profile, messages and feedback. headers are
 * BaseParam.getHeaders(), params its getBodyParams().
 */
public interface UserApi {

    @FormUrlEncoded
    @POST("user/sendSms")
    Observable<Void> sendSms(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/quickLogin")
    Observable<UserResult> quickLogin(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * getUserInfo and logout have no body, so the user is known from the headers alone.
     */
    @POST("user/getUserInfo")
    Observable<UserInfoResult> getUserInfo(@HeaderMap Map<String, String> headers);

    /**
     * modifyUserInfo, sendSms and postFeedback return Void: only success or failure reaches the
     * caller.
     */
    @FormUrlEncoded
    @POST("user/modifyUserInfo")
    Observable<Void> modifyUserInfo(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @POST("user/logout")
    Observable<Void> logout(@HeaderMap Map<String, String> headers);

    /**
     * getInMailTypes is form-encoded, so it takes a params map even when the caller has no filter
     * to send.
     */
    @FormUrlEncoded
    @POST("user/getInMailTypes")
    Observable<InMailTypeResult> getInMailTypes(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/getInMail")
    Observable<InMailResult> getInMail(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/postFeedback")
    Observable<Void> postFeedback(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

}
