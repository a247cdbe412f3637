package com.zenbetra.currencyknowledge.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Device identifiers.
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The Wi-Fi MAC address as the system reports it (Android 6 and later report
     * 02:00:00:00:00:00), or "" when there is no Wi-Fi service.
     */
    public static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }
}
