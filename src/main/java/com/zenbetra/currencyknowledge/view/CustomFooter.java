/*
 * A load-more footer for a PtrFrameLayout that reacts to the library's PtrUIHandler callbacks.
 * Each callback first asks isLastPage, using the Paging the caller keeps current, and on the last
 * page shows only the all-loaded text. Otherwise a pull goes from reset to prepare, where the
 * arrow and a pull hint appear. Position changes then flip the arrow and swap hints as the offset
 * crosses the refresh threshold, and begin and complete follow with progress and loading text,
 * then load-complete text. PollingRunnable is started on prepare and stopped on begin and on
 * detach.
 */
package com.zenbetra.currencyknowledge.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.model.Paging;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class CustomFooter extends FrameLayout implements PtrUIHandler {

    protected RotateAnimation flipUpAnimation;
    protected RotateAnimation flipDownAnimation;
    protected TextView titleView;
    private TextView lastUpdateView;
    private View rotateView;
    private View progressView;
    /**
     * Milliseconds for each arrow flip; field initializers run before init, so initAnimations sees
     * this value.
     */
    private int animationDuration = 150;
    private String footerText;
    private long lastUpdateTime = -1;
    private PollingRunnable pollingRunnable = new PollingRunnable();
    private boolean pulling;
    private Paging paging;

    public CustomFooter(Context context) {
        super(context);
        init(null);
    }

    public CustomFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CustomFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }


    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }

    /**
     * Last once curPage + 1 exceeds pageCount: with pageCount 3, curPage 3 is last and curPage 2
     * is not. paging must not be null, because the UI callbacks call this.
     */
    protected boolean isLastPage() {
        return paging.curPage + 1 > paging.pageCount;
    }

    protected void init(AttributeSet attrs) {
        initAnimations();
        // Passing this as root attaches the footer layout directly to this FrameLayout.
        final View header = LayoutInflater.from(getContext()).inflate(R.layout.cube_ptr_classic_default_footer, this);
        rotateView = header.findViewById(R.id.ptr_classic_header_rotate_view);
        titleView = (TextView) header.findViewById(R.id.ptr_classic_header_rotate_view_header_title);
        lastUpdateView = (TextView) header.findViewById(R.id.ptr_classic_header_rotate_view_header_last_update);
        progressView = header.findViewById(R.id.ptr_classic_header_rotate_view_progressbar);
        // A default Paging exists from construction so isLastPage works before setPaging is
        // called.
        paging = new Paging();
        resetViews();
    }

    private void showAllLoaded() {
        rotateView.setVisibility(GONE);
        titleView.setText(R.string.str_loading_all_complete);
        titleView.setVisibility(VISIBLE);
        lastUpdateView.setVisibility(GONE);
        progressView.setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes any pending repost so nothing runs on a detached view.
        if (pollingRunnable != null) {
            pollingRunnable.stop();
        }
    }

    protected void initAnimations() {
        // Rotates the arrow half a turn about its own centre; flipDownAnimation below runs the
        // same turn in reverse.
        flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(animationDuration);
        // fillAfter keeps the arrow at its end angle after the 150 ms rotation instead of snapping
        // back.
        flipUpAnimation.setFillAfter(true);
        flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(animationDuration);
        flipDownAnimation.setFillAfter(true);
    }

    private void resetViews() {
        hideArrow();
        progressView.setVisibility(GONE);
    }

    private void hideArrow() {
        rotateView.clearAnimation();
        rotateView.setVisibility(View.GONE);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        if (isLastPage()) {
            showAllLoaded();
        } else {
            resetViews();
            pulling = true;
        }
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        if (isLastPage()) {
            showAllLoaded();
        } else {
            pulling = true;
            pollingRunnable.start();
            progressView.setVisibility(GONE);
            rotateView.setVisibility(VISIBLE);
            titleView.setVisibility(VISIBLE);
            // The hint text depends on the frame's pull-to-refresh mode; showPullUpHint picks from
            // the same pair.
            if (frame.isPullToRefresh()) {
                titleView.setText(getResources().getString(R.string.cube_ptr_pull_up_to_load));
            } else {
                titleView.setText(getResources().getString(R.string.cube_ptr_pull_up));
            }
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        if (isLastPage()) {
            showAllLoaded();
        } else {
            pulling = false;
            hideArrow();
            progressView.setVisibility(VISIBLE);
            titleView.setVisibility(VISIBLE);
            titleView.setText(R.string.cube_ptr_loading);
            pollingRunnable.stop();
        }
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame, boolean isHeader) {
        // The flag tells which side finished; the footer hears only its own load-more, so each
        // finished load shows the load-complete text.
        if (!isHeader) {
            // On the last page the all-loaded text replaces the load-complete text.
            if (isLastPage()) {
                showAllLoaded();
            } else {
                hideArrow();
                progressView.setVisibility(GONE);
                titleView.setVisibility(VISIBLE);
                titleView.setText(getResources().getString(R.string.cube_ptr_load_complete));
            }
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();
        // Only a move that crosses offsetToRefresh acts, so each hint and flip fires once per
        // crossing. With offset 100, going from 120 to 90 restores the pull hint and flips the
        // arrow back down; going from 80 to 110 shows the release hint and flips it up.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            // Both branches need a finger on screen and the prepare status, so moves during
            // release or loading change nothing.
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                showPullUpHint(frame);
                if (rotateView != null) {
                    rotateView.clearAnimation();
                    rotateView.startAnimation(flipDownAnimation);
                }
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                showReleaseHint(frame);
                if (rotateView != null) {
                    rotateView.clearAnimation();
                    rotateView.startAnimation(flipUpAnimation);
                }
            }
        }
    }

    private void showReleaseHint(PtrFrameLayout frame) {
        if (isLastPage()) {
            showAllLoaded();
        } else {
            // In pull-to-refresh mode the title keeps its previous text.
            if (!frame.isPullToRefresh()) {
                titleView.setVisibility(VISIBLE);
                titleView.setText(R.string.cube_ptr_release_to_load);
            }
        }
    }

    private void showPullUpHint(PtrFrameLayout frame) {
        if (isLastPage()) {
            showAllLoaded();
        } else {
            titleView.setVisibility(VISIBLE);
            if (frame.isPullToRefresh()) {
                titleView.setText(getResources().getString(R.string.cube_ptr_pull_up_to_load));
            } else {
                titleView.setText(getResources().getString(R.string.cube_ptr_pull_up));
            }
        }
    }

    /**
     * While running, run reposts itself on this view every 1000 ms; stop clears the flag and
     * removes any post still queued.
     */
    private class PollingRunnable implements Runnable {

        private boolean running = false;

        private void start() {
            if (TextUtils.isEmpty(footerText)) return;
            running = true;
            run();
        }

        private void stop() {
            running = false;
            removeCallbacks(this);
        }

        @Override
        public void run() {
            if (running) {
                postDelayed(this, 1000);
            }
        }
    }
}
