/*
 * Builds a multipart part, wraps it in an Upload, and starts it through DownloadManager. The test
 * waits until the Callback's onSuccess hands back the upload. It then reads the URL from the
 * parsed UploadResult and downloads that file to compare it byte for byte with what was sent.
 */
package com.zenbetra.currencyknowledge.network.file.info;

import static org.junit.Assert.assertArrayEquals;

import com.zenbetra.currencyknowledge.AppDriver;
import com.zenbetra.currencyknowledge.network.exceptions.HttpTimeException;
import com.zenbetra.currencyknowledge.network.file.callback.Callback;
import com.zenbetra.currencyknowledge.network.file.download.DownloadManager;
import com.zenbetra.currencyknowledge.network.model.resp.upload.UploadResult;
import com.zenbetra.currencyknowledge.session.SignIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * An upload handed a ready-made part sends that part through DownloadManager.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    /**
     * Set by onSuccess; it stays null until the answer arrives, which is what waitUntil polls for.
     */
    private final Upload[] uploaded = new Upload[1];

    @After
    public void stopUploads() {
        // Stops every transfer after the test so none keeps running into the next one.
        DownloadManager.getInstance().stopAll();
    }

    @Test
    public void anUploadMadeFromAReadyPartSendsThatPart() throws Exception {
        // The upload is made as a signed-in user.
        SignIn.as("13800100101");
        byte[] image = {1, 2, 3, 4, 5};
        // Form field "img", file name a.jpg, type image/jpeg, five bytes of content.
        MultipartBody.Part part = MultipartBody.Part.createFormData("img", "a.jpg", RequestBody.create(MediaType.parse("image/jpeg"), image));
        DownloadManager.getInstance().start(new Upload("http://files.example/misc/upload/img", part, new Callback<Upload>() {
            @Override public void onStart() { }
            @Override public void onSuccess(Upload upload) { uploaded[0] = upload; }
            @Override public void onError(HttpTimeException e) { }
            @Override public void onComplete() { }
            @Override public void onProgress(long currentLength, long totalLength) { }
        }));
        AppDriver.waitUntil("the upload's answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return uploaded[0] != null;
            }
        });
        // The upload's answer is parsed as UploadResult, and data.url is where the server stored
        // the file.
        String url = uploaded[0].getResultClass(UploadResult.class).data.url;
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream stored = new ByteArrayOutputStream();
            // Copies one byte at a time until read returns -1 at the end of the stream.
            for (int b; (b = in.read()) != -1; ) {
                stored.write(b);
            }
            // The stored file must hold exactly the five bytes of the ready-made part.
            assertArrayEquals(image, stored.toByteArray());
        }
    }
}
