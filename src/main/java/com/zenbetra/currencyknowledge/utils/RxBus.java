package com.zenbetra.currencyknowledge.utils;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import rx.e_2;

/**
 * 功能:RxBus
 */

public class RxBus {

    /**
     * One subject is shared by the whole app, and every subscriber receives every posted object.
     */
    private final rx.i.f subject;

    private static RxBus instance;

    private RxBus() {
        subject = new rx.i.e<>(rx.i.c.K());
    }

    public static RxBus getInstance() {
        // The instance is created lazily. The second null check inside the lock keeps two threads
        // from each creating one.
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public void post(Object o) {
        // There is no filtering here. Subscribers must pick out events by their type or code.
        subject.onNext(o);
    }

    public e_2<Object> toObservable() {
        return subject;
    }

    public static SubscribeBuilder bindTo(com.trello.rxlifecycle.b lifecycle) {
        return new SubscribeBuilder(lifecycle);
    }

    public static class SubscribeBuilder {

        private com.trello.rxlifecycle.b lifecycle;
        private rx.c.c<Object> nextAction;
        private rx.c.c<Throwable> errorAction;

        public SubscribeBuilder(com.trello.rxlifecycle.b lifecycle) {
            this.lifecycle = lifecycle;
        }

        public SubscribeBuilder setOnNext(rx.c.c<Object> nextAction) {
            this.nextAction = nextAction;
            return this;
        }

        public SubscribeBuilder setOnError(rx.c.c<Throwable> errorAction) {
            this.errorAction = errorAction;
            return this;
        }

        /**
         * The returned subscription is discarded, so unsubscribing depends entirely on the bound
         * lifecycle.
         */
        public void subscribe() {
            doSubscribe();
        }

        /**
         * The subscription ends at the DESTROY event of the fragment or activity. A null
         * lifecycle, or one of any other kind, subscribes nothing and returns null.
         */
        private rx.m doSubscribe() {
            if (lifecycle != null) {
                if (lifecycle instanceof com.trello.rxlifecycle.components.support.c) {
                    com.trello.rxlifecycle.c lifecycleDestroy = this.lifecycle.a(FragmentEvent.DESTROY);
                    return RxBus.getInstance().toObservable()
                            .a(lifecycleDestroy)
                            .b(new rx.c.c<Object>() {
                                @Override
                                public void call(Object o) {
                                    // nextAction is called without a null check, so setOnNext must
                                    // come before subscribe.
                                    nextAction.call(o);
                                }
                            }, errorAction == null ? new rx.c.c<Throwable>() {

                                @Override
                                public void call(Throwable throwable) {
                                    handleError(throwable);
                                }

                                void handleError(Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            } : errorAction);
                } else if (lifecycle instanceof RxAppCompatActivity) {
                    com.trello.rxlifecycle.c lifecycleDestroy = this.lifecycle.a(ActivityEvent.DESTROY);
                    return RxBus.getInstance().toObservable()
                            .a(lifecycleDestroy)
                            .b(new rx.c.c<Object>() {
                                @Override
                                public void call(Object o) {
                                    nextAction.call(o);
                                }
                            }, errorAction == null ? new rx.c.c<Throwable>() {

                                @Override
                                public void call(Throwable throwable) {
                                    handleError(throwable);
                                }

                                void handleError(Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            } : errorAction);
                }
            }
            return null;
        }
    }
}
