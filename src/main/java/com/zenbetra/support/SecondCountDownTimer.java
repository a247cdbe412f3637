/*
 * A CountDownTimer set up in whole seconds that ticks once per second and passes the remaining
 * seconds and the finish to a weakly held listener.
 */
package com.zenbetra.support;

import android.os.CountDownTimer;

import java.lang.ref.WeakReference;

/**
 * 以秒为时间单位的CountDownTimer
 */
public class SecondCountDownTimer extends CountDownTimer {

    private static final long MILLIS_PER_SECOND = 1000;
    /**
     * Weak, so a running timer does not keep its listener alive; once the listener is collected,
     * ticks and the finish are skipped.
     */
    private final WeakReference<TickListener> listener;

    public SecondCountDownTimer(int seconds, TickListener tickListener) {
        // Multiplying by the long constant makes the product a long, so a large second count does
        // not overflow an int.
        super(seconds * MILLIS_PER_SECOND, MILLIS_PER_SECOND);
        listener = new WeakReference<TickListener>(tickListener);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division rounds down, so 2999 ms left reports 2.
        long seconds = millisUntilFinished / MILLIS_PER_SECOND;
        TickListener tickListener = listener.get();
        if (tickListener != null) tickListener.onTick(seconds);
    }

    @Override
    public void onFinish() {
        TickListener tickListener = listener.get();
        if (tickListener != null) tickListener.onFinished();
    }

    public interface TickListener {
        void onTick(long seconds);

        void onFinished();
    }
}
