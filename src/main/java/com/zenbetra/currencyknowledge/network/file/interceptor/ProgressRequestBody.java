/*
 * Wraps another RequestBody so each chunk OkHttp writes is counted and reported to a
 * ProgressListener. Content type and length come straight from the wrapped body, and writeTo puts
 * a counting ForwardingSink between the delegate and the real sink.
 */
package com.zenbetra.currencyknowledge.network.file.interceptor;

import java.io.IOException;

import com.zenbetra.currencyknowledge.network.file.callback.ProgressListener;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 描述:通过拦截器，将文件上传的进度通过回调返回。
 */

public class ProgressRequestBody extends RequestBody {

    private RequestBody delegate;
    private ProgressListener listener;

    private BufferedSink bufferedSink;

    public ProgressRequestBody(RequestBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Each writeTo wraps the sink it is given, so a second write (a retry) goes to its own
        // sink and counts from 0.
        bufferedSink = Okio.buffer(wrapSink(sink));
        delegate.writeTo(bufferedSink);
        // Flushes the Okio buffer so the last bytes pass through the counting sink and are
        // reported before writeTo returns.
        bufferedSink.flush();
    }

    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            long totalWritten = 0L;
            long totalLength = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The length is read on the first chunk and then kept. A reported 0 is asked for
                // again on each chunk, and -1 (unknown) is kept, so done never becomes true.
                if (totalLength == 0) {
                    totalLength = contentLength();
                }
                totalWritten += byteCount;
                // done is true only when the count equals the length exactly, e.g. after 4096 +
                // 4096 bytes of an 8192-byte body.
                listener.onProgress(totalWritten, totalLength, totalWritten == totalLength);
            }
        };
    }
}
