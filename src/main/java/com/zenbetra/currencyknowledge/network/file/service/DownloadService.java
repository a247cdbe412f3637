/*
 * Retrofit interface that GETs a full URL with a RANGE header and emits the raw ResponseBody as an
 * Observable.
 */
package com.zenbetra.currencyknowledge.network.file.service;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface DownloadService {
    @Streaming   //大文件时要加不然会OOM
    @GET
    Observable<ResponseBody> download(@Header("RANGE") String start, @Url String url);
}
