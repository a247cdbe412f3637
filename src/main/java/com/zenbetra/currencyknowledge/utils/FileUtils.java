/*
 * Holds two file helpers. downloadPdf starts a PDF download through DownloadManager and turns its
 * Callback events into the smaller DownloadCallback, so results reach the caller only through that
 * interface. saveBitmapAsJpeg writes a bitmap to disk.
 */
package com.zenbetra.currencyknowledge.utils;

import android.graphics.Bitmap;

import com.zenbetra.currencyknowledge.network.exceptions.HttpTimeException;
import com.zenbetra.currencyknowledge.network.file.callback.Callback;
import com.zenbetra.currencyknowledge.network.file.download.DownloadManager;
import com.zenbetra.currencyknowledge.network.file.info.Down;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;

public class FileUtils {

    private FileUtils() {}

    public interface DownloadCallback {
        void onSuccess(String path);
        void onError(HttpTimeException e);
        void onComplete();
    }

    public static void downloadPdf(String url, final DownloadCallback callback) {
        // Each download gets a new file named by the current time in milliseconds, such as
        // <download dir>/1234567.pdf, so files do not overwrite each other unless two downloads
        // start in the same millisecond.
        final String path = AppStorage.getInstance().getDownloadDir() + "/" + System.currentTimeMillis() + ".pdf";
        final Down down = new Down(url, path);
        down.setListener(new Callback() {
            @Override
            public void onSuccess(Object o) {
                // Only a Down result is forwarded; a null or other result reaches the caller as no
                // call at all.
                if (o != null && o instanceof Down) {
                    final Down down = (Down) o;
                    callback.onSuccess(down.getSavePath());
                }
            }

            @Override
            public void onStart() {
                // The caller's onComplete runs here, when the download starts, not when it ends.
                callback.onComplete();
            }

            @Override
            public void onError(HttpTimeException e) {
                callback.onError(e);
                // The error is reported first, and then the task is passed to
                // DownloadManager.cancel.
                DownloadManager.getInstance().cancel(down);
            }

            @Override
            public void onComplete() {
                // The task is passed to DownloadManager.cancel on completion as well; the caller
                // is not notified here.
                DownloadManager.getInstance().cancel(down);
            }

            @Override
            public void onProgress(long currentLength, long totalLength) {

            }
        });
        DownloadManager.getInstance().start(down);
    }

    /**
     * Writes the bitmap as JPEG at quality 100 and always recycles it afterwards, even when
     * writing fails, so the caller must not use the bitmap after this call. Returns whether the
     * file was written.
     */
    public static boolean saveBitmapAsJpeg(Bitmap bitmap, String filePath){
        // Both streams close in reverse order before the finally block runs, so the bitmap is
        // recycled only after the file has been closed.
        try (FileOutputStream tmpFosOutputStream = new FileOutputStream(filePath);
             BufferedOutputStream tmpBos = new BufferedOutputStream(tmpFosOutputStream)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, tmpBos);
            // If flush or close throws, the catch block returns false in place of this true.
            tmpBos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

}
