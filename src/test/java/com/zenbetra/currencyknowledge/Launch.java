package com.zenbetra.currencyknowledge;

import android.app.Activity;

import com.zenbetra.currencyknowledge.activitys.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The start: launches the app in Robolectric as Android would. It starts the stand-in API server,
 * launches SplashActivity (the manifest's launcher) through the real AppContext, follows each started
 * intent, and prints the screen it reached and the texts it shows.
 */
public class Launch {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void launch() {
            System.out.println("API stand-in server on 127.0.0.1:" + AppDriver.server().getPort());
            Activity splash = AppDriver.start(SplashActivity.class, null);
            System.out.println("Started " + splash.getClass().getSimpleName());
            final Activity main = AppDriver.follow(splash);
            AppDriver.waitUntil("the first page of headlines", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return AppDriver.texts(main.getWindow().getDecorView()).size() > 8;
                }
            });
            AppDriver.pass(1000);
            System.out.println("Screen reached: " + main.getClass().getName());
            for (String text : AppDriver.texts(main.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
        }
    }
}
