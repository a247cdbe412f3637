package com.zenbetra.currencyknowledge.model.callback;

/**
 * Ticks of CountDownHelper: the seconds left on each tick, then the end. Both do nothing by
 * default, so a caller overrides only what it needs.
 */
public abstract class OnCountDownCallback {

    public void onCount(int count) {
    }

    public void onCompleted() {
    }
}
