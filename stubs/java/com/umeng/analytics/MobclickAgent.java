/*
 * Stand-in for Umeng's MobclickAgent (the served com.umeng.umsdk:common jar fails bytecode
 * verification under Robolectric). Analytics is a service: it records what it is asked and never
 * reaches out.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    private static final List<String> reportedErrors = new ArrayList<>();
    private static long sessionContinueMillis;
    private static boolean catchUncaughtExceptions = true;
    private static boolean signedIn;

    public static void setSessionContinueMillis(long millis) {
        sessionContinueMillis = millis;
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
        catchUncaughtExceptions = enabled;
    }

    public static synchronized void reportError(Context context, String error) {
        reportedErrors.add(error);
    }

    /** The errors reported so far, oldest first. */
    public static synchronized List<String> getReportedErrors() {
        return new ArrayList<>(reportedErrors);
    }

    public static void onProfileSignOff() {
        signedIn = false;
    }
}
