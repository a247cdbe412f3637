/*
 * The message-only form hands its text to the tagged form under the shared tag, so both pass the
 * same ENABLE_LOG check; the throwable form checks the flag itself.
 */
package com.zenbetra.currencyknowledge.utils;

import android.util.Log;

import com.zenbetra.currencyknowledge.BuildConfig;

/**
 * Error-level logging, written only when the build enables it (BuildConfig.ENABLE_LOG).
 */
public class LogUtils {

    private static final String TAG = "CurrencyKnowledge";

    private LogUtils() {
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        if (BuildConfig.ENABLE_LOG) {
            // A null message is logged as the text "null".
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void error(String msg, Throwable tr) {
        if (BuildConfig.ENABLE_LOG) {
            Log.e(TAG, String.valueOf(msg), tr);
        }
    }
}
