/*
 * Retrofit interface that POSTs one multipart part to a full URL and emits the raw ResponseBody as
 * an Observable.
 */
package com.zenbetra.currencyknowledge.network.file.service;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

import rx.Observable;

public interface UploadService {
    @Multipart
    @POST
    Observable<ResponseBody> upload(@Part MultipartBody.Part filePart, @Url String fileUpUrl);
}
