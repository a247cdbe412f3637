package com.zenbetra.currencyknowledge.utils;

import android.content.Context;

import com.zenbetra.currencyknowledge.AppContext;

import java.io.File;

/**
 * The app's own directories, under its external files directory (its internal one while external
 * storage is unavailable). Each is created on first use.
 */
public class AppStorage {

    private static AppStorage instance;

    private final Context context;

    private AppStorage(Context context) {
        this.context = context;
    }

    public static synchronized AppStorage getInstance() {
        if (instance == null) {
            instance = new AppStorage(AppContext.getContext());
        }
        return instance;
    }

    /**
     * Where downloads (the update APK, PDFs) are saved.
     */
    public String getDownloadDir() {
        return getDir("download");
    }

    /**
     * Where CrashHandler writes crash reports.
     */
    public String getCrashDir() {
        return getDir("crash");
    }

    private String getDir(String name) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
