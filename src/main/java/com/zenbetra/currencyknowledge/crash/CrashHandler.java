package com.zenbetra.currencyknowledge.crash;

import android.content.Context;
import android.os.Build;

import com.zenbetra.currencyknowledge.utils.AppUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's handler of uncaught exceptions. It writes each crash, with the app version and the
 * device, to a file in the crash directory and tells the callback whether the file was saved. The
 * crash is then not passed on to the system: the callback is told it was ignored, and decides
 * what follows (AppContext restarts the app).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public interface CrashCallback {
        /**
         * The report was written to crashFile; msg is its text.
         */
        void onCrashSaved(String crashFile, String msg);

        /**
         * The report could not be written; msg says why, followed by the crash.
         */
        void onSaveFailed(String msg);

        /**
         * The crash was not passed on to the system, so the app must recover or end by itself.
         */
        void onCrashIgnored();
    }

    private static final CrashHandler instance = new CrashHandler();

    private Context context;
    private String crashDir;
    private CrashCallback callback;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * Installs this handler for every thread of the process.
     */
    public void init(Context context, String crashDir, CrashCallback callback) {
        this.context = context;
        this.crashDir = crashDir;
        this.callback = callback;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String report = buildReport(thread, ex);
        String fileName = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date()) + ".txt";
        File crashFile = new File(crashDir, fileName);
        try {
            write(crashFile, report);
            callback.onCrashSaved(crashFile.getAbsolutePath(), report);
        } catch (IOException e) {
            callback.onSaveFailed("Crash report not saved (" + e.getMessage() + "):\n" + report);
        }
        callback.onCrashIgnored();
    }

    private void write(File file, String text) throws IOException {
        try (Writer writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    private String buildReport(Thread thread, Throwable ex) {
        StringWriter stackTrace = new StringWriter();
        ex.printStackTrace(new PrintWriter(stackTrace));
        return "time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + "\n"
                + "app version: " + AppUtils.getAppVersion(context) + "\n"
                + "device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + "android: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\n"
                + "thread: " + thread.getName() + "\n\n"
                + stackTrace;
    }
}
