/*
 * Application-wide event bus. Any code posts objects through the singleton, and screens subscribe
 * through bindTo, which ties the subscription to a fragment's or activity's DESTROY event so it
 * ends with that screen. Events are not stored: a subscriber sees only what is posted after it
 * subscribes.
 */
package com.zenbetra.currencyknowledge.utils;

import com.trello.rxlifecycle.LifecycleProvider;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle.components.support.RxFragment;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 功能:RxBus
 */

public class RxBus {

    /**
     * The serialized PublishSubject orders posts arriving from several threads before they reach
     * subscribers, and it replays no past events.
     */
    private final Subject subject;

    private static RxBus instance;

    private RxBus() {
        subject = new SerializedSubject<>(PublishSubject.create());
    }

    /**
     * Lazily creates the single bus with double-checked locking, so every caller shares one
     * subject.
     */
    public static RxBus getInstance() {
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
        // Delivered synchronously to each current subscriber on the posting thread.
        subject.onNext(o);
    }

    /**
     * Returns the subject typed as an Observable, so callers subscribe through this method rather
     * than posting through it.
     */
    public Observable<Object> toObservable() {
        return subject;
    }

    /**
     * Entry point for a lifecycle-bound subscription: bindTo(this).setOnNext(...).subscribe().
     */
    public static SubscribeBuilder bindTo(LifecycleProvider lifecycle) {
        return new SubscribeBuilder(lifecycle);
    }

    public static class SubscribeBuilder {

        private LifecycleProvider lifecycle;
        private Action1<Object> nextAction;
        private Action1<Throwable> errorAction;

        /**
         * A null lifecycle, or one that is neither RxFragment nor RxAppCompatActivity, makes
         * subscribe do nothing.
         */
        public SubscribeBuilder(LifecycleProvider lifecycle) {
            this.lifecycle = lifecycle;
        }

        /**
         * Must be set before subscribe, because the subscription calls it for every event without
         * a null check.
         */
        public SubscribeBuilder setOnNext(Action1<Object> nextAction) {
            this.nextAction = nextAction;
            return this;
        }

        /**
         * Optional; when it is unset, errors are printed with their stack trace.
         */
        public SubscribeBuilder setOnError(Action1<Throwable> errorAction) {
            this.errorAction = errorAction;
            return this;
        }

        public void subscribe() {
            // The Subscription is discarded, so ending it relies on the lifecycle binding.
            doSubscribe();
        }

        private Subscription doSubscribe() {
            if (lifecycle != null) {
                if (lifecycle instanceof RxFragment) {
                    // Completes the stream when the fragment reaches DESTROY, which unsubscribes
                    // this listener.
                    LifecycleTransformer lifecycleDestroy = this.lifecycle.bindUntilEvent(FragmentEvent.DESTROY);
                    return RxBus.getInstance().toObservable()
                            .compose(lifecycleDestroy)
                            .subscribe(new Action1<Object>() {
                                @Override
                                public void call(Object o) {
                                    nextAction.call(o);
                                }
                            }, errorAction == null ? new Action1<Throwable>() {

                                @Override
                                public void call(Throwable throwable) {
                                    handleError(throwable);
                                }

                                void handleError(Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            } : errorAction);
                } else if (lifecycle instanceof RxAppCompatActivity) {
                    // Same binding as for fragments, ending at ActivityEvent.DESTROY.
                    LifecycleTransformer lifecycleDestroy = this.lifecycle.bindUntilEvent(ActivityEvent.DESTROY);
                    return RxBus.getInstance().toObservable()
                            .compose(lifecycleDestroy)
                            .subscribe(new Action1<Object>() {
                                @Override
                                public void call(Object o) {
                                    nextAction.call(o);
                                }
                            }, errorAction == null ? new Action1<Throwable>() {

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
            // Reached for a null or unsupported lifecycle; no subscription is made.
            return null;
        }
    }
}
