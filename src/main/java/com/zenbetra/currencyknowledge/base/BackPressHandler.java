package com.zenbetra.currencyknowledge.base;

import android.app.Activity;

import com.zenbetra.currencyknowledge.AppContext;
import com.zenbetra.currencyknowledge.utils.ToastUtils;

/**
 * Back on the main screen: the first press asks for a second one, and a second press within two
 * seconds leaves the app.
 */
public class BackPressHandler {

    private static final long EXIT_INTERVAL_MILLIS = 2000;

    private long lastPressMillis;

    public void onBackPressed(Activity activity) {
        long now = System.currentTimeMillis();
        if (now - lastPressMillis < EXIT_INTERVAL_MILLIS) {
            lastPressMillis = 0;
            AppContext.getInstance().getActivityTracker().finishAllActivities();
        } else {
            lastPressMillis = now;
            ToastUtils.showToast(activity, "再按一次退出程序");
        }
    }
}
