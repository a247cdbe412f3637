/*
 * Wraps a response body so that every read through source passes the running byte total, the
 * declared length and an end flag to the listener. Type and length are forwarded unchanged.
 */
package com.zenbetra.currencyknowledge.network.file.interceptor;

import java.io.IOException;

import com.zenbetra.currencyknowledge.network.file.callback.ProgressListener;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 进度计算的 ProgressResponseBody
 */
public class ProgressResponseBody extends ResponseBody {

    private ResponseBody responseBody;
    private ProgressListener progressListener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener){
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }


    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once, so repeated source calls share one counting stream and one running total.
        if (bufferedSource == null){
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalRead = 0L;      // 已经读取的长度

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                // bytesRead is -1 at the end of the stream and is not added to totalRead.
                long bytesRead = super.read(sink, byteCount);

                //增加当前读取的字节数，如果读取完成了 bytesRead 会返回 -1
                totalRead += bytesRead != -1 ? bytesRead : 0;

                // Called on every read, including the final -1 read with done true. For 20000
                // bytes read 8192 at a time, it reports 8192, 16384 and 20000, then 20000 with
                // done. The total is -1 when the length is unknown.
                if (progressListener != null) {
                    //回调，如果 contentLength（）不知道情况下，会返回 -1
                    progressListener.onProgress(totalRead, responseBody.contentLength(), bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }
}
