/*
 * Shows a normal-style Toasty toast only when a context and non-empty text are both given;
 * otherwise the call does nothing.
 */
package com.zenbetra.currencyknowledge.utils;

import android.content.Context;
import android.text.TextUtils;

import es.dmoral.toasty.Toasty;

/**
 * Toast提示工具类
 */

public final class ToastUtils {

    private ToastUtils() {

    }

    /**
     * 是否打印Toast开关
     */
    private static final boolean DEBUG_ENABLED = true;

    /**
     * 普通的Toast
     */
    public static void showToast(Context context, String text) {
        if ((!TextUtils.isEmpty(text)) && (context != null)) {
            Toasty.normal(context, text).show();
        }
    }


}
