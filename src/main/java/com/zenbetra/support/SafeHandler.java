/*
 * Wraps an Android Handler so that queued runnables and messages do not keep their targets alive
 * for longer than the SafeHandler itself. Each posted runnable is wrapped in a TaskRunnable that
 * holds it only weakly. The strong reference lives in a TaskNode added to the lock-guarded doubly
 * linked list headed by tasks. When the wrapper runs it unlinks its node, and removeCallbacks
 * finds and unlinks the node to recover the wrapper the queue knows. Messages skip the list and
 * reach the callback through a weak reference in CallbackHandler.
 */
package com.zenbetra.support;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 保证回调结束之后回收引用的handler/runnable/callback等
 * Provides a handler that holds the call back weakly to prevent leak
 */
public class SafeHandler {

    /**
     * One lock is shared by the head and every node, so all link changes are serialised. It must
     * be reentrant because find calls unlink while already holding it.
     */
    private Lock lock = new ReentrantLock();
    private final CallbackHandler handler;
    /**
     * This strong reference keeps the callback alive for as long as the SafeHandler lives, while
     * the inner handler holds it only weakly.
     */
    private final Handler.Callback callback;
    @VisibleForTesting
    final TaskNode tasks = new TaskNode(lock, null);

    public SafeHandler(@Nullable final Handler.Callback callback) {
        this.callback = callback;
        this.handler = new CallbackHandler(new WeakReference<>(callback));
    }

    /**
     * Without a callback, sent messages are dropped by handleMessage and only posted runnables do
     * anything.
     */
    public SafeHandler(@NonNull final Looper looper) {
        this.callback = null;
        this.handler = new CallbackHandler(looper);
    }

    public SafeHandler(@NonNull final Looper looper, @NonNull final Handler.Callback callback) {
        this.callback = callback;
        this.handler = new CallbackHandler(looper, new WeakReference<>(callback));
    }

    /**
     * Like Handler(), this binds to the calling thread's Looper.
     */
    public SafeHandler() {
        this.callback = null;
        this.handler = new CallbackHandler();
    }

    public final boolean post(@NonNull final Runnable r) {
        // The queue only ever sees the wrapper, so removal by the caller's runnable has to go
        // through tasks.find.
        return handler.post(wrapRunnable(r));
    }

    public final boolean postAtTime(@NonNull final Runnable r, final long uptimeMillis) {
        return handler.postAtTime(wrapRunnable(r), uptimeMillis);
    }

    public final boolean postAtTimeWithToken(final Runnable r, final Object token, final long uptimeMillis) {
        return handler.postAtTime(wrapRunnable(r), token, uptimeMillis);
    }

    public final boolean postDelayed(final Runnable r, final long delayMillis) {
        return handler.postDelayed(wrapRunnable(r), delayMillis);
    }

    public final boolean postAtFrontOfQueue(final Runnable r) {
        return handler.postAtFrontOfQueue(wrapRunnable(r));
    }

    public final void removeCallbacks(final Runnable r) {
        // find matches by identity, starting from the newest node. If the same runnable was posted
        // twice, one call removes only the latest posting and the other stays queued.
        final TaskRunnable wrapped = tasks.find(r);
        if (wrapped != null) handler.removeCallbacks(wrapped);
    }

    public final void removeCallbacksWithToken(final Runnable r, final Object token) {
        final TaskRunnable wrapped = tasks.find(r);
        // The token must match the one given to postAtTimeWithToken for the queued wrapper to be
        // removed.
        if (wrapped != null) handler.removeCallbacks(wrapped, token);
    }

    public final boolean sendMessage(final Message msg) {
        // Messages are neither wrapped nor tracked; the CallbackHandler forwards them to the
        // weakly held callback.
        return handler.sendMessage(msg);
    }

    public final boolean sendEmptyMessage(final int what) {
        return handler.sendEmptyMessage(what);
    }

    public final boolean sendEmptyMessageDelayed(final int what, long delayMillis) {
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final boolean sendEmptyMessageAtTime(final int what, long uptimeMillis) {
        return handler.sendEmptyMessageAtTime(what, uptimeMillis);
    }

    public final boolean sendMessageDelayed(final Message msg, long delayMillis) {
        return handler.sendMessageDelayed(msg, delayMillis);
    }

    public boolean sendMessageAtTime(final Message msg, long uptimeMillis) {
        return handler.sendMessageAtTime(msg, uptimeMillis);
    }

    public final boolean sendMessageAtFrontOfQueue(final Message msg) {
        return handler.sendMessageAtFrontOfQueue(msg);
    }

    public final void removeMessages(final int what) {
        handler.removeMessages(what);
    }

    public final void removeMessagesWithToken(final int what, final Object token) {
        handler.removeMessages(what, token);
    }

    public final void removeCallbacksAndMessages(final Object token) {
        handler.removeCallbacksAndMessages(token);
    }

    public final boolean hasMessages(final int what) {
        return handler.hasMessages(what);
    }

    public final boolean hasMessagesWithToken(final int what, final Object object) {
        return handler.hasMessages(what, object);
    }

    public final Looper getLooper() {
        return handler.getLooper();
    }

    private TaskRunnable wrapRunnable(@NonNull final Runnable runnable) {
        // Fails at once on null instead of queueing a wrapper that would do nothing when run.
        if (runnable == null) {
            throw new NullPointerException("Runnable can't be null");
        }
        // The node holds the runnable strongly. Inserting it into tasks means the runnable is
        // reachable only through this SafeHandler.
        final TaskNode node = new TaskNode(lock, runnable);
        tasks.insertFront(node);
        return node.handle;
    }

    /**
     * A list entry pairing a caller's runnable with the wrapper handed to the Handler; its links
     * are read and written only under the shared lock.
     */
    static class TaskNode {
        @NonNull
        final Runnable runnable;
        @NonNull
        final TaskRunnable handle;
        @NonNull
        Lock lock;
        @Nullable
        TaskNode next;
        @Nullable
        TaskNode prev;

        public TaskNode(@NonNull final Lock lock, @NonNull final Runnable runnable) {
            this.runnable = runnable;
            this.lock = lock;
            handle = new TaskRunnable(
                    new WeakReference<>(runnable),
                    new WeakReference<>(this)
            );
        }

        /**
         * On a node that has already been removed, both links are null, so this only returns the
         * wrapper.
         */
        public TaskRunnable unlink() {
            lock.lock();
            try {
                // self might be the tail.
                if (this.prev != null) this.prev.next = this.next;
                // the next might be null or the child list.
                if (this.next != null) this.next.prev = this.prev;
                this.prev = null;
                this.next = null;
            } finally {
                lock.unlock();
            }
            return handle;
        }

        /**
         * Inserts right after this node in constant time; it is called on the head, so the newest
         * task comes first.
         */
        public void insertFront(@NonNull final TaskNode node) {
            lock.lock();
            try {
                if (this.next != null) this.next.prev = node;
                node.next = this.next;
                this.next = node;
                node.prev = this;
            } finally {
                lock.unlock();
            }
        }

        /**
         * Returns the wrapper of the first node whose runnable is the same object and unlinks that
         * node. Returns null if no node matches, including after the wrapper has already run.
         */
        @Nullable
        public TaskRunnable find(final Runnable runnable) {
            lock.lock();
            try {
                TaskNode start = this.next;
                while (start != null) {
                    if (start.runnable == runnable) {
                        break;
                    }
                    start = start.next;
                }
                // unlink the node from others.
                return start == null ? null : start.unlink();
            } finally {
                lock.unlock();
            }
        }
    }

    // Holds a weak reference to the target callback.
    // In case it's absent when the run time comes,
    // no execution will happen.
    // Holds the node as well to remove the mapping.
    static class TaskRunnable implements Runnable {
        /**
         * Weak, so a runnable whose node was dropped together with the SafeHandler can be
         * collected while its wrapper still sits in the queue.
         */
        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<TaskNode> nodeRef;

        TaskRunnable(final WeakReference<Runnable> runnableRef,
                     final WeakReference<TaskNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            final Runnable runnable = runnableRef.get();
            final TaskNode node = nodeRef.get();
            // Unlinking before the run drops the list's hold on the runnable, so removeCallbacks
            // can no longer find a task that has already started.
            if (node != null) node.unlink();
            if (runnable != null) runnable.run();
        }
    }

    // Holds a weak reference to the target callback.
    // In case it's absent when the callback comes,
    // no execution will happen.
    private static class CallbackHandler extends Handler {
        private final WeakReference<Callback> callbackRef;

        CallbackHandler() {
            super();
            callbackRef = null;
        }

        CallbackHandler(final WeakReference<Callback> callbackRef) {
            super();
            this.callbackRef = callbackRef;
        }

        CallbackHandler(final Looper looper) {
            super(looper);
            callbackRef = null;
        }

        CallbackHandler(final Looper looper, final WeakReference<Callback> callbackRef) {
            super(looper);
            this.callbackRef = callbackRef;
        }

        @Override
        public void handleMessage(@NonNull final Message msg) {
            // Set only by the constructors given a callback; otherwise every message is ignored.
            if (callbackRef == null) return;
            final Callback callback = callbackRef.get();
            if (callback == null) return;
            callback.handleMessage(msg);
        }
    }
}
