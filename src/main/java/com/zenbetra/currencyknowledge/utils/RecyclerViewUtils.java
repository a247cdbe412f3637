package com.zenbetra.currencyknowledge.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 功能:RecyclerViewUtils
 */

public class RecyclerViewUtils {

    private RecyclerViewUtils() {

    }

    /**
     * Return whether the view at the top of the list.
     */
    public static boolean isAtTop(RecyclerView recyclerView) {
        // -1 tests for upward scrolling. A null view counts as not at the top.
        return recyclerView != null && !recyclerView.canScrollVertically(-1);
    }

    /**
     * Return whether the view at the bottom of the list.
     */
    public static boolean isAtBottom(RecyclerView recyclerView) {
        return recyclerView != null && !recyclerView.canScrollVertically(1);
    }

    @SuppressWarnings("unused")
    public static void scrollToPositionFromEnd(RecyclerView recyclerView, int position) {
        // Layout managers that are not LinearLayoutManager are left unchanged.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            linearLayoutManager.scrollToPositionWithOffset(position, 0);
            // Stack-from-end is set after the scroll request, so the list stays anchored to its
            // last items afterwards.
            linearLayoutManager.setStackFromEnd(true);
        }
    }
}
