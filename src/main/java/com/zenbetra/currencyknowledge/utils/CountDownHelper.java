package com.zenbetra.currencyknowledge.utils;

import com.zenbetra.currencyknowledge.base.BaseActivity;
import com.zenbetra.currencyknowledge.model.callback.OnCountDownCallback;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.concurrent.TimeUnit;

import rx.e_2;

public class CountDownHelper {

    public static void startCountDown(final BaseActivity activity, final int seconds, final OnCountDownCallback callback) {
        // The subscription is bound until the activity's DESTROY event, so callbacks stop once the
        // activity is gone.
        e_2<Integer> observable = e_2.a(0L, 1L, TimeUnit.SECONDS).j(seconds + 1).a(activity.bindUntilEvent(ActivityEvent.DESTROY)).d(rx.g.c.e()).g(rx.g.c.e()).a(rx.a.b.a.a())
                .t(new rx.c.p<Long, Integer>() {
                    @Override
                    public Integer a(Long t) {
                        // Turns elapsed ticks into remaining seconds; with seconds = 60, tick 0
                        // reports 60 and tick 60 reports 0.
                        return seconds - t.intValue();
                    }
                });
        observable.b(new rx.l<Integer>() {
            @Override
            public void onCompleted() {
                if (callback != null) {
                    callback.onCompleted();
                }
            }

            // Errors are dropped here, so the callback gets neither onCount nor onCompleted after
            // one.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Integer integer) {
                notifyCount(integer);
            }

            private void notifyCount(Integer count) {
                if (callback != null) {
                    callback.onCount(count);
                }
            }
        });

    }
}
