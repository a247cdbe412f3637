/*
 * Counts down from a given number of seconds for an activity, delivering each remaining count and
 * then completion to a callback on the main thread while the timer itself runs on the io
 * scheduler.
 */
package com.zenbetra.currencyknowledge.utils;

import com.zenbetra.currencyknowledge.base.BaseActivity;
import com.zenbetra.currencyknowledge.model.callback.OnCountDownCallback;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CountDownHelper {

    public static void startCountDown(final BaseActivity activity, final int seconds, final OnCountDownCallback callback) {
        // The subscription is bound until the activity's DESTROY event, so the counts stop once the
        // activity is gone; the binding ends the stream, so onCompleted still arrives then.
        Observable<Integer> observable = Observable.interval(0L, 1L, TimeUnit.SECONDS).take(seconds + 1).compose(activity.bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long t) {
                        // Converts the tick index to the remaining time: with seconds = 3,
                        // take(seconds + 1) lets ticks 0 through 3 pass, the first one
                        // immediately, so the callback sees 3, 2, 1, 0.
                        return seconds - t.intValue();
                    }
                });
        // The subscription is not stored, so the stream ends only through take or the DESTROY
        // binding.
        observable.subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
                // A null callback is allowed; the countdown still runs but reports nothing.
                if (callback != null) {
                    callback.onCompleted();
                }
            }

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
