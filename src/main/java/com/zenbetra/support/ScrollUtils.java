/*
 * Scrolls a ScrollView fully up or down by posting fullScroll to the view's own queue.
 */
package com.zenbetra.support;

import android.view.View;
import android.widget.ScrollView;

public class ScrollUtils {

    private ScrollUtils() {
        //no instance
    }

    /**
     * 将ScrollView滚动到顶部
     */
    public static void scrollToTop(final ScrollView scrollView) {
        // Posting defers the scroll until work already queued, such as a pending layout, has run,
        // so the scroll uses the current content height.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });
    }

    /**
     * 将ScrollView滚动到底部
     */
    public static void scrollToBottom(final ScrollView scrollView) {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }
}
