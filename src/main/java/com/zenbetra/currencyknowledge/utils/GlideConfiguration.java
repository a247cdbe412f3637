package com.zenbetra.currencyknowledge.utils;

import android.content.Context;

import com.bumptech.glide.load.DecodeFormat;

/**
 * 功能:Glide配置类
 */

public class GlideConfiguration implements com.bumptech.glide.e.a {

    /**
     * PREFER_ARGB_8888 keeps full colour quality. The disk cache size 300 * 1024 * 1024 / 2 is
     * 157,286,400 bytes, or 150 MB, stored under "image_catch".
     */
    @Override
    public void a(Context context, com.bumptech.glide.m builder) {
        builder.a(DecodeFormat.PREFER_ARGB_8888);
        //设置磁盘缓存为150M
        builder.a(new com.bumptech.glide.load.engine.b.g(context, "image_catch", 300 * 1024 * 1024 / 2));
    }

    @Override
    public void a(Context context, com.bumptech.glide.l glide) {
    }
}
