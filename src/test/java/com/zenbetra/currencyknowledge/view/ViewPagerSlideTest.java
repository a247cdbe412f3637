/*
 * Builds a two-page ViewPagerSlide inside an activity and sends it a made-up touch sequence of a
 * down, ten moves and an up. The tests check that a tap still reaches a page with swiping on, and
 * that a swipe leaves the pager on page 0 with swiping off. pageTapped is set by the page's touch
 * listener and read by the tap test.
 */
package com.zenbetra.currencyknowledge.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenbetra.currencyknowledge.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A pager whose swiping is switched on or off; what the pages hold still takes taps.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewPagerSlideTest {

    /**
     * Set true by the first ACTION_UP a page sees; |= keeps it true after that.
     */
    private boolean pageTapped;

    /** A laid-out pager of two pages; the pages take touches when touchable is true. */
    private ViewPagerSlide pager(final boolean touchable) {
        ViewPagerSlide pager = new ViewPagerSlide(RuntimeEnvironment.getApplication());
        // Each page is a plain View added to the container and returned as its own key, which is
        // why isViewFromObject compares by identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                if (touchable) {
                    page.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            pageTapped |= event.getAction() == MotionEvent.ACTION_UP;
                            // Returning true consumes the down, so the page goes on to get the
                            // moves and the up.
                            return true;
                        }
                    });
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Setting the pager as the content of a set-up activity gives it a size before touch reads
        // its width and height.
        AppDriver.build(Activity.class, null).setup().get().setContentView(pager);
        AppDriver.pass(0);
        return pager;
    }

    /** A finger moved across the middle of the pager by the share dx of its width, then lifted. */
    private static void touch(View view, float dx) {
        // A leftward swipe starts at 90% of the width so the finger has room, any other at the
        // middle: with dx = -0.8 on a 1000 px pager the finger goes from 900 to 100.
        float x = view.getWidth() * (dx < 0 ? 0.9f : 0.5f);
        float y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Each of the ten moves adds a tenth of the distance, 10 ms apart, and the up lands on
            // the end point at 110 ms; with dx = 0 every event is at one point, which makes a tap.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x + view.getWidth() * dx * step / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x + view.getWidth() * dx, y, 0));
    }

    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }

    @Test
    public void aTapReachesThePageWhenSwipingIsOn() {
        ViewPagerSlide pager = pager(true);
        pager.setSlide(true);
        touch(pager, 0);
        assertTrue(pageTapped);
    }

    @Test
    public void aSwipeDoesNotTurnThePageWhenSwipingIsOff() {
        ViewPagerSlide pager = pager(false);
        // An 80% leftward swipe is far enough to turn a page in a plain ViewPager; setSlide is not
        // called here, so swiping is expected to be off by default.
        touch(pager, -0.8f);
        assertEquals(0, pager.getCurrentItem());
    }
}
