/*
 * Checks RetryWithDelay, used with retryWhen, on virtual time. Before each test the computation
 * scheduler is hooked to a TestScheduler, and afterwards the hook is reset. Delays therefore pass
 * only when advanceTimeBy is called. failing() builds a source that counts every subscription and
 * then errors at once, so attempts counts the first try plus each retry.
 */
package com.zenbetra.currencyknowledge.network.exceptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.observers.TestSubscriber;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class RetryWithDelayTest {

    /**
     * Virtual clock. Nothing scheduled on it runs until advanceTimeBy moves it forward.
     */
    private final TestScheduler scheduler = new TestScheduler();

    @Before
    public void useTestScheduler() {
        // Every lookup of the computation scheduler now returns the test scheduler. The timing
        // checks hold only if RetryWithDelay waits on that scheduler.
        RxJavaHooks.setOnComputationScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler s) {
                return scheduler;
            }
        });
    }

    @After
    public void reset() {
        // Removes the hook so later tests get real schedulers again.
        RxJavaHooks.reset();
    }

    private Observable<String> failing(final AtomicInteger attempts, final Throwable error) {
        return Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                // defer runs this on every subscription, so each retry resubscribes and adds one
                // to the count.
                attempts.incrementAndGet();
                return Observable.error(error);
            }
        });
    }

    @Test
    public void networkErrorsAreRetriedAfterGrowingDelaysThenPassedOn() {
        // Each network-type error goes through the same schedule in turn, with a fresh counter and
        // subscriber.
        Throwable[] errors = {new ConnectException(), new SocketTimeoutException(), new TimeoutException(), new SocketException()};
        for (Throwable error : errors) {
            AtomicInteger attempts = new AtomicInteger();
            TestSubscriber<String> subscriber = new TestSubscriber<>();
            failing(attempts, error).retryWhen(new RetryWithDelay()).subscribe(subscriber);
            // The first attempt happens on subscribe, with no wait.
            assertEquals(1, attempts.get());
            // The waits before retries 1, 2 and 3 are 2000, 3000 and 4000 ms. Attempts therefore
            // fall at 0, 2000, 5000 and 9000 ms of virtual time.
            long[] delays = {2000, 3000, 4000};
            for (int i = 0; i < delays.length; i++) {
                // One millisecond short of each wait, no new attempt may have run; the last
                // millisecond must trigger it. For example, when i is 0 the count is 1 at 1999 ms
                // and 2 at 2000 ms.
                scheduler.advanceTimeBy(delays[i] - 1, TimeUnit.MILLISECONDS);
                assertEquals(i + 1, attempts.get());
                scheduler.advanceTimeBy(1, TimeUnit.MILLISECONDS);
                assertEquals(i + 2, attempts.get());
            }
            // Once the third retry fails, the original error instance reaches the subscriber.
            subscriber.assertError(error);
            // Another minute of virtual time shows there is no fourth retry: the count stays at 4.
            scheduler.advanceTimeBy(1, TimeUnit.MINUTES);
            assertEquals(4, attempts.get());
        }
    }

    @Test
    public void otherErrorsPassOnAtOnce() {
        AtomicInteger attempts = new AtomicInteger();
        TestSubscriber<String> subscriber = new TestSubscriber<>();
        IllegalStateException error = new IllegalStateException("bad data");
        // IllegalStateException is not among the retried types.
        failing(attempts, error).retryWhen(new RetryWithDelay()).subscribe(subscriber);
        // The error is already delivered here, before any virtual time has passed.
        subscriber.assertError(error);
        scheduler.advanceTimeBy(1, TimeUnit.MINUTES);
        assertEquals(1, attempts.get());
        assertTrue(subscriber.getOnNextEvents().isEmpty());
    }
}
