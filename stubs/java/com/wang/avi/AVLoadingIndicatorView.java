/*
 * Stand-in for AVLoadingIndicatorView: a view that plays its Indicator's animation (by default
 * LineSpinFadeLoaderIndicator) while shown and visible on screen.
 */
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.wang.avi.indicators.LineSpinFadeLoaderIndicator;

/**
 * Plays its indicator by posting a frame every 100 ms while it is shown and attached to a window.
 * Its default indicator is LineSpinFadeLoaderIndicator, unlike the library, whose default is
 * BallPulseIndicator.
 */
public class AVLoadingIndicatorView extends View {

    private static final int FRAME_DELAY = 100;

    private Indicator indicator = new LineSpinFadeLoaderIndicator();
    private boolean shown = true;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (isShown()) {
                indicator.nextFrame();
                invalidate();
                postDelayed(this, FRAME_DELAY);
            }
        }
    };

    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    /**
     * Layout attributes such as indicatorName and indicatorColor are ignored in this stub, whereas
     * the library reads them.
     */
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIndicator(Indicator indicator) {
        this.indicator = indicator;
        invalidate();
    }

    public void show() {
        shown = true;
        setVisibility(VISIBLE);
        restartAnimation();
    }

    public void hide() {
        shown = false;
        setVisibility(GONE);
        removeCallbacks(nextFrame);
    }

    private void restartAnimation() {
        removeCallbacks(nextFrame);
        if (shown && ViewCompat.isAttachedToWindow(this) && isShown()) {
            postDelayed(nextFrame, FRAME_DELAY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAnimation();
    }

    /**
     * Also called when a parent is hidden or shown.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        restartAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(nextFrame);
    }

    /**
     * 30dp square unless the layout sets a size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        indicator.draw(canvas, getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
    }
}
