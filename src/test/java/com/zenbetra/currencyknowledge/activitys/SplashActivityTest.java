/*
 * Tests the launch screen against the test server. The first test starts it and checks that a
 * permission request was made. It then follows to the next screen and checks that about two
 * seconds passed, that splash finished and that the main screen shows two seed headlines. The
 * second test refuses every requested permission through onRequestPermissionsResult. It checks
 * that splash finishes and that, after the countdown would have ended, no screen with a component
 * was started.
 */
package com.zenbetra.currencyknowledge.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zenbetra.currencyknowledge.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The start, as the README's launch runs it: permissions, the two-second countdown, the main
 * screen with the seed's headlines.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void startServer() {
        AppDriver.server();
    }

    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }

    @Test
    public void grantedPermissionsCountDownTwoSecondsThenMainShowsTheHeadlines() {
        // Measured on the wall clock, so following must really take the countdown's time.
        long start = System.currentTimeMillis();
        SplashActivity splash = AppDriver.start(SplashActivity.class, null);
        assertTrue(shadowOf(splash).getLastRequestedPermission() != null);

        final Activity main = AppDriver.follow(splash);
        // 1900 ms leaves 100 ms of slack below the two seconds.
        assertTrue(System.currentTimeMillis() - start >= 1900);
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class, main.getClass());
        AppDriver.waitUntil("the seed's headlines", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.findText(main.getWindow().getDecorView(), "智能合约社区治理提案进入投票阶段") != null
                        && AppDriver.findText(main.getWindow().getDecorView(), "瑞波币社区治理提案进入投票阶段") != null;
            }
        });
    }

    @Test
    public void refusedPermissionsLeaveTheApp() {
        // Set up through a controller so the test can answer the pending permission request
        // itself.
        SplashActivity splash = AppDriver.build(SplashActivity.class, null).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));
        // One result per requested permission, each PERMISSION_DENIED.
        int[] refused = new int[request.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);

        assertTrue(splash.isFinishing());
        // 2.5 seconds passes the two-second countdown, so a main screen started by it would be
        // recorded.
        AppDriver.pass(2500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Intents with no component are skipped; only an explicit screen start would fail the
        // check.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNull(next);
    }
}
