/*
 * Loads images into ImageViews with Glide. Each method requests a bitmap, shows a one-tenth-size
 * thumbnail first and keeps the downloaded source data in the disk cache. It shows one drawable
 * while loading and the same drawable on failure, then sets the finished bitmap through a small
 * ImageViewTarget. The methods differ only in the source, a URL string or a Uri, and in which
 * drawable fills the placeholder and error slots.
 */
package com.zenbetra.currencyknowledge.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.zenbetra.currencyknowledge.R;

public class ImageLoadUtils {

    private ImageLoadUtils() {}

    /**
     * 加载图片
     *
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        // home_img fills the view while loading and stays if loading fails. thumbnail(0.1f) loads
        // the same image at 10% of the target size and shows it until the full image is ready.
        Glide.with(context)
            .load(url)
            .asBitmap()
            .thumbnail(0.1f)
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .placeholder(R.drawable.home_img)
            .error(R.drawable.home_img)
            .into(new ImageViewTarget<Bitmap>(imageView) {
                // setResource puts the bitmap straight into the view, with no transition, so the
                // view's own scaleType decides how it is drawn.
                @Override
                protected void setResource(Bitmap bitmap) {
                    getView().setImageBitmap(bitmap);
                }
            });
    }
    /**
     * 加载图片
     *
     * @param context
     * @param uri
     * @param imageView
     */
    public static void loadImageFromUri(Context context, Uri uri, ImageView imageView) {
        // Same request as loadImage, but the source is a Uri, such as a content or file Uri,
        // instead of a URL string.
        Glide.with(context)
                .load(uri)
                .asBitmap()
                .thumbnail(0.1f)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.home_img)
                .error(R.drawable.home_img)
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    // Sets the bitmap directly, as in loadImage.
                    @Override
                    protected void setResource(Bitmap bitmap) {
                        getView().setImageBitmap(bitmap);
                    }
                });
    }

    /**
     * 加载图片，使用指定的默认图片
     *
     * @param context
     * @param url
     * @param imageView
     * @param errorId
     */
    public static void loadImageWithPlaceholder(Context context, String url, ImageView imageView, @DrawableRes int errorId) {
        // The caller's drawable replaces home_img in both the placeholder and error calls.
        Glide.with(context)
            .load(url)
            .asBitmap()
            .thumbnail(0.1f)
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .placeholder(errorId)
            .error(errorId)
            .into(new ImageViewTarget<Bitmap>(imageView) {
                // Sets the bitmap directly, as in loadImage.
                @Override
                protected void setResource(Bitmap bitmap) {
                    getView().setImageBitmap(bitmap);
                }
            });
    }

}
