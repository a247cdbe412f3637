package com.zenbetra.currencyknowledge.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;

/**
 * 功能:Glide配置类
 */

public class GlideConfiguration implements GlideModule {

    /**
     * PREFER_ARGB_8888 keeps full colour quality. The disk cache holds up to 150 MB, stored under
     * "image_catch".
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        //设置磁盘缓存为150M
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, CacheConstants.CACHE_DIR_NAME, CacheConstants.MAX_CACHE_SIZE));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
