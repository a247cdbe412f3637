/*
 * Checks CountDownHelper.startCountDown against an AboutActivity built through AppDriver. The
 * callback records each count into counts and sets completed, and the tests poll these fields
 * until the countdown ends or its first count arrives. Both fields are instance fields, so JUnit's
 * new instance for each test starts them empty and false.
 */
package com.zenbetra.currencyknowledge.utils;

import static org.junit.Assert.assertEquals;

import com.zenbetra.currencyknowledge.AppDriver;
import com.zenbetra.currencyknowledge.activitys.AboutActivity;
import com.zenbetra.currencyknowledge.model.callback.OnCountDownCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CountDownHelperTest {

    private final List<Integer> counts = new ArrayList<>();
    private boolean completed;

    private final OnCountDownCallback callback = new OnCountDownCallback() {
        @Override
        public void onCount(int counted) {
            counts.add(counted);
        }

        @Override
        public void onCompleted() {
            completed = true;
        }
    };

    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }

    @Test
    public void countsEverySecondDownToZeroThenCompletes() {
        AboutActivity activity = AppDriver.build(AboutActivity.class, null).setup().get();
        // Starting at 2, the callback must see 2, 1 and 0 (three counts, both ends included) and
        // then onCompleted.
        CountDownHelper.startCountDown(activity, 2, callback);
        AppDriver.waitUntil("the end of the countdown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return completed;
            }
        });
        assertEquals(Arrays.asList(2, 1, 0), counts);
    }

    @Test
    public void stopsCountingWhenTheScreenIsDestroyed() {
        ActivityController<AboutActivity> controller = AppDriver.build(AboutActivity.class, null).setup();
        CountDownHelper.startCountDown(controller.get(), 60, callback);
        AppDriver.waitUntil("the first count", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !counts.isEmpty();
            }
        });
        // Destroying the activity must stop the counting: the number of counts is taken after
        // destroy and must not grow over the next 1500 ms.
        controller.pause().stop().destroy();
        int seen = counts.size();
        AppDriver.pass(1500);
        assertEquals(seen, counts.size());
    }
}
