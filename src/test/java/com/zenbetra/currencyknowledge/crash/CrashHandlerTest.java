/*
 * Robolectric tests of the uncaught-exception path, set off by throwing from a new thread and
 * checked once that thread has ended. With a writable crash directory, they expect one report file
 * holding the app version and the exception, the same text as the newest error reported to
 * MobclickAgent, the main screen finishing, and an alarm that restarts the splash screen. With a
 * plain file in place of the directory, the report cannot be saved, but it is still reported with
 * a prefix and the restart is still scheduled.
 */
package com.zenbetra.currencyknowledge.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.zenbetra.currencyknowledge.AppContext;
import com.zenbetra.currencyknowledge.AppDriver;
import com.zenbetra.currencyknowledge.activitys.MainActivity;
import com.zenbetra.currencyknowledge.activitys.SplashActivity;
import com.zenbetra.currencyknowledge.utils.AppStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * An uncaught crash in any thread of the app: AppContext's CrashHandler saves it in the crash
 * directory, reports it to Umeng analytics, closes the screens and schedules the app to start again.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /**
     * Used only to reach the alarm service.
     */
    private final Context context = AppContext.getContext();

    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }

    @Test
    public void aCrashIsSavedReportedAndTheAppRestarts() throws Exception {
        Activity main = AppDriver.start(MainActivity.class, null);
        File crashDir = new File(AppStorage.getInstance().getCrashDir());
        // The count is taken before the crash, so the check below counts just this crash's report.
        int reported = MobclickAgent.getReportedErrors().size();
        // Taken before the crash, so the measured delay includes the time the handler spends
        // saving and reporting.
        long before = System.currentTimeMillis();

        crashInABackgroundThread("crash test: saved");

        File[] files = crashDir.listFiles();
        // Exactly one file, so the crash directory must hold no earlier report when the test
        // starts.
        assertEquals(1, files.length);
        String report = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(report.contains("app version: 1.0.0"));
        assertTrue(report.contains("java.lang.IllegalStateException: crash test: saved"));
        List<String> errors = MobclickAgent.getReportedErrors();
        assertEquals(reported + 1, errors.size());
        // The reported error is the full text of the saved file.
        assertEquals(report, errors.get(errors.size() - 1));
        assertTrue(main.isFinishing());
        assertRestartScheduled(before);
    }

    @Test
    public void aCrashThatCannotBeSavedIsStillReportedAndTheAppRestarts() throws Exception {
        File crashDir = new File(AppStorage.getInstance().getCrashDir());
        // File.delete removes a directory only if it is empty. createNewFile then puts a regular
        // file at that path, so writing a report inside it must fail.
        assertTrue(crashDir.delete());
        assertTrue(crashDir.createNewFile());
        long before = System.currentTimeMillis();

        crashInABackgroundThread("crash test: not saved");

        String error = MobclickAgent.getReportedErrors().get(MobclickAgent.getReportedErrors().size() - 1);
        assertTrue(error.startsWith("Crash report not saved"));
        assertTrue(error.contains("java.lang.IllegalStateException: crash test: not saved"));
        assertRestartScheduled(before);
    }

    private static void crashInABackgroundThread(final String message) throws InterruptedException {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException(message);
            }
        });
        thread.start();
        // The uncaught-exception handler runs on the dying thread before it terminates, so after
        // join its effects are visible here.
        thread.join();
    }

    /** An alarm about 2 s after the crash that starts the launcher screen. */
    private void assertRestartScheduled(long crashTime) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        long delay = alarm.getTriggerAtMs() - crashTime;
        assertTrue("restart after " + delay + " ms", delay >= 2000 && delay < 4000);
        Intent restart = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
