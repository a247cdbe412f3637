/*
 * A ViewPager that takes part in AutoLayout scaling. Pages inflated from XML receive
 * AutoViewPagerLayoutParams carrying auto-layout info read from their attributes. On each measure
 * pass outside the layout editor, the helper adjusts the children before ViewPager measures them.
 */
package com.zenbetra.currencyknowledge.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.zhy.autolayout.AutoLayoutInfo;
import com.zhy.autolayout.utils.AutoLayoutHelper;

public class AutoViewPager extends ViewPager {

    private AutoLayoutHelper autoLayoutHelper = new AutoLayoutHelper(this);
    
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // 生成带自动布局信息的LayoutParams
        return createLayoutParams(attrs);
    }
    
    public AutoViewPager(Context context) {
        super(context);
    }

    public AutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!isInEditMode()) {
            autoLayoutHelper.adjustChildren();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Pure delegation to ViewPager.
        super.onLayout(changed, l, t, r, b);
    }
    
    /**
     * Public so the same params can be built outside inflation; it reads the attributes with this
     * pager's context.
     */
    public AutoViewPagerLayoutParams createLayoutParams(AttributeSet attrs) {
        return new AutoViewPagerLayoutParams(getContext(), attrs);
    }

    /**
     * Has only the attribute-reading constructor, so each instance carries the info obtained from
     * the attributes it was built with.
     */
    public static class AutoViewPagerLayoutParams extends ViewPager.LayoutParams
            implements AutoLayoutHelper.AutoLayoutParams {

        private AutoLayoutInfo autoLayoutInfo;

        public AutoViewPagerLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            autoLayoutInfo = AutoLayoutHelper.getAutoLayoutInfo(c, attrs);
        }

        @Override
        public AutoLayoutInfo getAutoLayoutInfo() {
            return autoLayoutInfo;
        }
    }
}
