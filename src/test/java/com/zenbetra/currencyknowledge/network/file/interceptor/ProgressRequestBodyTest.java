/*
 * Checks that ProgressRequestBody writes the wrapped body in full to each sink it is given. The
 * progress it reports comes from the write in progress, not from a total carried over from an
 * earlier write.
 */
package com.zenbetra.currencyknowledge.network.file.interceptor;

import static org.junit.Assert.assertEquals;

import com.zenbetra.currencyknowledge.network.file.callback.ProgressListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

/**
 * The upload body reports its progress while it writes; it may be written more than once (a retry).
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressRequestBodyTest {

    /**
     * Last currentLength passed to the listener.
     */
    private long written;

    @Test
    public void aSecondWriteGoesToItsOwnSinkAndCountsAgain() throws Exception {
        ProgressRequestBody body = new ProgressRequestBody(RequestBody.create(MediaType.parse("text/plain"), "hello"), new ProgressListener() {
            @Override
            public void onProgress(long currentLength, long totalLength, boolean done) {
                written = currentLength;
            }
        });
        // The first write goes to a throwaway buffer, as a failed attempt would.
        body.writeTo(new Buffer());
        Buffer second = new Buffer();
        body.writeTo(second);
        // The second sink must receive the whole body, so the second write may not reuse the first
        // sink.
        assertEquals("hello", second.readUtf8());
        // Five is the byte length of "hello". A count carried over from the first write would
        // reach 10.
        assertEquals(5, written);
    }
}
