/*
 * Receives bytes read so far and the total; done marks stream end.
 */
package com.zenbetra.currencyknowledge.network.file.callback;

/**
 * 监听
 */
public interface ProgressListener {
    void onProgress(long currentLength, long totalLength, boolean done);
}
