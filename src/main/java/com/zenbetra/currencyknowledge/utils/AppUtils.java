package com.zenbetra.currencyknowledge.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.zenbetra.currencyknowledge.AppContext;
import com.zenbetra.currencyknowledge.BuildConfig;

import java.io.File;
import java.util.List;

/**
 * Facts about the installed app and the device that the app sends or shows, and the system
 * screens it opens.
 */
public class AppUtils {

    private AppUtils() {
    }

    /**
     * The distribution channel this build was made for; the server receives it with every request.
     */
    public static String getChannelId() {
        return BuildConfig.FLAVOR;
    }

    /**
     * The installed version name, e.g. "1.0.0".
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always installed
            throw new IllegalStateException(e);
        }
    }

    /**
     * Compares the installed version with the server's, number by number ("1.0.10" is newer than
     * "1.0.9"; a missing number counts as 0). Below zero when the server's is newer, zero when
     * they are the same, above zero when the installed one is newer.
     */
    public static int compareVersion(Context context, String serverVersionName) {
        String[] local = getAppVersion(context).split("\\.");
        String[] server = serverVersionName.split("\\.");
        for (int i = 0; i < Math.max(local.length, server.length); i++) {
            int localPart = i < local.length ? parseVersionPart(local[i]) : 0;
            int serverPart = i < server.length ? parseVersionPart(server[i]) : 0;
            if (localPart != serverPart) {
                return localPart < serverPart ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * The leading digits of a version part ("3-beta" gives 3), 0 when there are none.
     */
    private static int parseVersionPart(String part) {
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
    }

    /**
     * The app's label, as the launcher shows it.
     */
    public static String getAppName() {
        Context context = AppContext.getContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Opens the system installer for a downloaded APK. From Android 7 the file is shared through
     * the app's FileProvider (authority "<package>.fileprovider").
     */
    public static void installApk(File apkFile) {
        Context context = AppContext.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The name of the process this code runs in (the package name for the main process), or null
     * when the system doesn't list it.
     */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return null;
    }

    /**
     * A meta-data value of the application in the manifest, as text; null when it is not set.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens the system's network settings over the given activity.
     */
    public static void openNetworkSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    /**
     * The height of the system status bar in pixels, 0 when the system doesn't define it.
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
