package com.zenbetra.currencyknowledge.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 复写viewpage 可以设置viewpage是否拦截滑动 换页动画
 */

public class ViewPagerSlide extends AutoViewPager {

    /**
     * Both default to false: no swiping and no page animation.
     */
    private boolean slideEnabled = false;
    private boolean smoothScroll = false;

    public ViewPagerSlide(Context context) {
        super(context);
    }

    public ViewPagerSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置是否拦截触摸事件
     * @param enabled 是否拦截
     */
    public void setSlide(boolean enabled){
        slideEnabled = enabled;
    }

    /**
     * 设置是否滚动效果 默认是否
     * @param smoothScroll 是否滚动效果
     */
    public void setSlideAnimation(boolean smoothScroll){
        this.smoothScroll = smoothScroll;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // The one-argument form uses the configured smoothScroll instead of ViewPager's default;
        // the two-argument form keeps the caller's value.
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When enabled ViewPager decides, so a swipe turns the page and a tap reaches the page;
        // when disabled no touch is intercepted.
        return slideEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return slideEnabled && super.onTouchEvent(ev);
    }
}
