package com.zenbetra.currencyknowledge.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenbetra.currencyknowledge.AppContext;

/**
 * Checks made before work that needs the network.
 */
public class LoginUtils {

    private LoginUtils() {
    }

    /**
     * True when the device has a connected network.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
