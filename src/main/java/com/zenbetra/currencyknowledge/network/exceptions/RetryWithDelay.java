/*
 * Builds the signal stream for an RxJava retryWhen. Each error from the failed source is paired
 * with an attempt number from 1 to maxRetries + 1. Connect, socket and timeout errors then get a
 * timer, and when it fires the source is subscribed again. Any other error, or the last attempt,
 * is re-emitted as an error, which ends the stream. The wait grows in a straight line:
 * initialDelay plus (attempt - 1) times delayIncrement.
 */
package com.zenbetra.currencyknowledge.network.exceptions;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * retry 延时策略
 */

public class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {
    private int maxRetries = 3;//最大重试次数
    private long initialDelay = 2000;//重试延时时间
    private long delayIncrement = 1000;//延时叠加
    public RetryWithDelay() {
    }
    public RetryWithDelay(int maxRetries, long initialDelay) {
        this.maxRetries = maxRetries;
        this.initialDelay = initialDelay;
    }
    public RetryWithDelay(int maxRetries, long initialDelay, long delayIncrement) {
        this.maxRetries = maxRetries;
        this.initialDelay = initialDelay;
        this.delayIncrement = delayIncrement;
    }
    @Override
    public Observable<?> call(Observable<? extends Throwable> errors) {
        return errors
                //入参是前面的 observable 抛出的异常包装对象
                //输入值是一个泛型参数，支持两个 参数的操作，第一个参数是
                //上一出入 的值，第二个参数是第二个输入的值
                .zipWith(Observable.range(1, maxRetries + 1), new Func2<Throwable, Integer, RetryInfo>() {
                    @Override
                    public RetryInfo call(Throwable throwable, Integer integer) {
                        return new RetryInfo(throwable,integer);
                    }
                }).flatMap(new Func1<RetryInfo, Observable<?>>() {
                        @Override
                        public Observable<?> call(RetryInfo retryInfo) {
                            if (retryInfo.throwable instanceof ConnectException
                                || retryInfo.throwable instanceof SocketTimeoutException
                                || retryInfo.throwable instanceof TimeoutException
                                || retryInfo.throwable instanceof SocketException) {
                                // With the defaults, attempts 1, 2 and 3 wait 2000, 3000 and 4000
                                // ms. Attempt 4 fails the check because 4 < 4 is false.
                                if (retryInfo.retryCount < maxRetries + 1){
                                    //第一个参数代表要延时多久再去收发数据，第二个参数代表时间的类型
                                    return Observable.timer(initialDelay
                                            + (retryInfo.retryCount - 1) * delayIncrement,TimeUnit.MILLISECONDS);
                                }
                            }
                            // Non-network errors are passed on at once and are never retried.
                            return Observable.error(retryInfo.throwable);
                        }
                    }
                );
    }

    //用于判断是否要进行重试
    private class RetryInfo {
        /**
         * The 1-based attempt number taken from the zipped range.
         */
        private int retryCount;
        private Throwable throwable;
        public RetryInfo(Throwable throwable, int retryCount) {
            this.retryCount = retryCount;
            this.throwable = throwable;
        }
    }
}
