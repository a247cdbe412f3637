/*
 * Drives the update check end to end: each test sets the version the test server reports through
 * AppDriver.server(), starts MainActivity, waits for AppUpdateDialog and clicks its update button,
 * then waits for the ACTION_VIEW intent that hands the downloaded file to the installer. The
 * dialog and the installer intent are polled for with AppDriver.waitUntil rather than read right
 * after the call. The server version is shared between tests, so @After puts it back to 1.0.0, the
 * installed version. compareVersion is also checked directly against that installed version.
 */
package com.zenbetra.currencyknowledge.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zenbetra.currencyknowledge.AppContext;
import com.zenbetra.currencyknowledge.AppDriver;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.activitys.MainActivity;
import com.zenbetra.currencyknowledge.view.AppUpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The app update: MainActivity asks the server for its version at start; a newer one opens
 * AppUpdateDialog, whose update button downloads the APK and hands it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateCheckerTest {

    @Before
    public void forgetFileProviderRoots() throws Exception {
        AppDriver.forgetFileProviderRoots();
    }

    /**
     * Closes screens first, then resets the server to 1.0.0 with the flag false, so the next test
     * starts from an equal, optional version unless it sets its own.
     */
    @After
    public void restoreServerVersion() {
        AppDriver.closeScreens();
        AppDriver.server().setAppVersion("1.0.0", false);
    }

    @Test
    public void newerServerVersionOpensDialogAndUpdateInstallsTheWholeApk() throws Exception {
        // 1.2.0 is newer than the installed 1.0.0, and false makes the update optional, which is
        // the case that uses the progress notification asserted below.
        AppDriver.server().setAppVersion("1.2.0", false);
        AppDriver.start(MainActivity.class, null);
        AppUpdateDialog dialog = waitForDialog(AppUpdateDialog.class);
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("版本号：1.2.0"));

        dialog.findViewById(R.id.tv_appUpdate).performClick();
        // an update that may be skipped shows its progress in a notification
        final NotificationManager notifications = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Checked at once after the click with no waiting, so the notification must be posted
        // before performClick returns.
        assertEquals(1, shadowOf(notifications).size());
        // The installer intent is awaited before reading the file, so the download is complete
        // when the bytes are compared.
        Intent install = waitForInstaller();

        assertEquals("application/vnd.android.package-archive", install.getType());
        // The expected file lies in the download dir and is named from the app name, a dash, the
        // server version and .apk, here ending in -1.2.0.apk.
        File apk = new File(AppStorage.getInstance().getDownloadDir(), AppUtils.getAppName() + "-1.2.0.apk");
        // Compares against a fresh fetch of the same URL, so the whole APK must have been written,
        // not a part of it.
        assertArrayEquals(fetch("http://files.example/apk/currencyknowledge-1.2.0.apk"), Files.readAllBytes(apk.toPath()));
        // The notification may go some time after the install intent, so this polls instead of
        // asserting at once.
        AppDriver.waitUntil("the progress notification gone", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(notifications).size() == 0;
            }
        });
    }

    @Test
    public void anInterruptedDownloadGoesOnFromWhatIsOnDisk() throws Exception {
        AppDriver.server().setAppVersion("1.3.0", false);
        byte[] served = fetch("http://files.example/apk/currencyknowledge-1.3.0.apk");
        File apk = new File(AppStorage.getInstance().getDownloadDir(), AppUtils.getAppName() + "-1.3.0.apk");
        // Leaves the first 50000 bytes of the served file on disk as a cut-off download; the
        // finished file must then equal the served bytes exactly, so the resumed download may
        // neither drop nor repeat those bytes. If the served file were shorter than 50000 bytes,
        // copyOf would pad it with zeros.
        Files.write(apk.toPath(), Arrays.copyOf(served, 50000));

        AppDriver.start(MainActivity.class, null);
        waitForDialog(AppUpdateDialog.class).findViewById(R.id.tv_appUpdate).performClick();
        waitForInstaller();
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndShowsProgressInAFixedDialog() {
        // true marks 2.0.0 as a forced update.
        AppDriver.server().setAppVersion("2.0.0", true);
        AppDriver.start(MainActivity.class, null);
        AppUpdateDialog dialog = waitForDialog(AppUpdateDialog.class);

        // A forced dialog hides both its close (btn_delete) and cancel (tv_cancle) controls, and
        // back must not dismiss it.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_delete).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_cancle).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tv_appUpdate).performClick();
        // In the forced case the progress shows in this MaterialDialog, now the latest dialog,
        // instead of the notification used for an optional update.
        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        progress.onBackPressed();
        assertTrue(progress.isShowing());
        waitForInstaller();
        // The progress dialog must close itself once the installer intent is out.
        assertFalse(progress.isShowing());
    }

    @Test
    public void sameServerVersionOpensNoDialog() {
        AppDriver.start(MainActivity.class, null);
        // Gives the version check time to answer before looking; with no dialog at all
        // getLatestDialog returns null, and instanceof on null is false, so that case passes too.
        AppDriver.pass(1500);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);
    }

    @Test
    public void compareVersionComparesNumberByNumber() {
        Context context = AppContext.getContext();
        // the installed version is 1.0.0
        assertEquals(0, AppUtils.compareVersion(context, "1.0.0"));
        // A shorter version equals a longer one whose extra numbers are zero: 1.0 against 1.0.0
        // gives 0.
        assertEquals(0, AppUtils.compareVersion(context, "1.0"));
        assertEquals(-1, AppUtils.compareVersion(context, "1.0.0.1"));
        // Parts compare as numbers, not text: 10 > 0 in the third place, so 1.0.10 is newer.
        assertEquals(-1, AppUtils.compareVersion(context, "1.0.10"));
        assertEquals(1, AppUtils.compareVersion(context, "0.9.9"));
        // A suffix such as -beta still leaves 1.1 newer than 1.0.0.
        assertEquals(-1, AppUtils.compareVersion(context, "1.1-beta"));
    }

    /**
     * Polls until the latest dialog is of the given type and showing, then returns it cast; a
     * dismissed dialog of that type does not count, since isShowing must be true.
     */
    private static <T extends Dialog> T waitForDialog(final Class<T> type) {
        AppDriver.waitUntil("a shown " + type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                return type.isInstance(latest) && latest.isShowing();
            }
        });
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** The intent the app starts to install the downloaded file. */
    private static Intent waitForInstaller() {
        // A one-element array carries the intent out of the anonymous Callable, which can only
        // capture final locals.
        final Intent[] started = new Intent[1];
        AppDriver.waitUntil("the installer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity consumes each started intent, so intents that are not
                // ACTION_VIEW are dropped while polling, and the one returned is the first
                // ACTION_VIEW intent.
                started[0] = shadowOf(AppContext.getInstance()).getNextStartedActivity();
                return started[0] != null && Intent.ACTION_VIEW.equals(started[0].getAction());
            }
        });
        return started[0];
    }

    /**
     * Reads the URL into memory in 8192-byte chunks until read returns -1; try-with-resources
     * closes the stream even when reading throws.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
