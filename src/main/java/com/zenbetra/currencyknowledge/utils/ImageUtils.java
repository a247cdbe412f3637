package com.zenbetra.currencyknowledge.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenbetra.currencyknowledge.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image files prepared for upload.
 */
public class ImageUtils {

    /**
     * Longest side, in pixels, that an uploaded image keeps at most.
     */
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    private ImageUtils() {
    }

    /**
     * Writes a smaller JPEG copy of the image (scaled down by powers of two until its longest
     * side is at most 1280 pixels) to the app's cache directory and returns its path. With
     * deleteSource the original file is deleted afterwards. When the image can't be read or the
     * copy can't be written, the source path is returned unchanged.
     */
    public static String compressImagePath(String sourcePath, boolean deleteSource) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourcePath, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);
        if (bitmap == null) {
            return sourcePath;
        }
        File destFile = new File(AppContext.getContext().getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(destFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            LogUtils.error("compressImagePath failed", e);
            return sourcePath;
        } finally {
            bitmap.recycle();
        }
        if (deleteSource) {
            new File(sourcePath).delete();
        }
        return destFile.getAbsolutePath();
    }
}
