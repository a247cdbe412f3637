/*
 * Loads banner images with Glide, center-cropped and cross-faded, showing the home_banner drawable
 * both while loading and on failure.
 */
package com.zenbetra.currencyknowledge.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenbetra.currencyknowledge.R;
import com.youth.banner.loader.ImageLoader;

/**
 * 功能:轮播图加载图片
 */
public class GlideBannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The banner hands over an Object; String.valueOf turns a null path into the text "null".
        String url = String.valueOf(path);
        Glide.with(context).load(url).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().placeholder(R.drawable.home_banner).error(R.drawable.home_banner).into(imageView);
    }
}
