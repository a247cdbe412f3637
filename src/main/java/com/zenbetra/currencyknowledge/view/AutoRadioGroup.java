/*
 * A RadioGroup that takes part in AutoLayout scaling. Children inflated from XML get
 * AutoRadioLayoutParams holding their auto-layout info, and outside the layout editor onMeasure
 * has the helper adjust the children before the normal measure.
 */
package com.zenbetra.currencyknowledge.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.zhy.autolayout.AutoLayoutInfo;
import com.zhy.autolayout.utils.AutoLayoutHelper;

public class AutoRadioGroup extends RadioGroup {

    private AutoLayoutHelper autoLayoutHelper = new AutoLayoutHelper(this);

    public AutoRadioGroup(Context context)
    {
        super(context);
    }
    public AutoRadioGroup(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (!isInEditMode())
        {
            autoLayoutHelper.adjustChildren();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Layout is left entirely to RadioGroup.
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Only the Context and AttributeSet constructor reads auto-layout info; params built from
     * sizes or copied from other params leave autoLayoutInfo null.
     */
    public static class AutoRadioLayoutParams extends RadioGroup.LayoutParams implements AutoLayoutHelper.AutoLayoutParams {

        private AutoLayoutInfo autoLayoutInfo;

        @Override
        public AutoLayoutInfo getAutoLayoutInfo()
        {
            return autoLayoutInfo;
        }

        public AutoRadioLayoutParams(Context c, AttributeSet attrs)
        {
            super(c, attrs);
            autoLayoutInfo = AutoLayoutHelper.getAutoLayoutInfo(c, attrs);
        }

        public AutoRadioLayoutParams(int w, int h)
        {
            super(w, h);
        }

        public AutoRadioLayoutParams(ViewGroup.LayoutParams p)
        {
            super(p);
        }

        public AutoRadioLayoutParams(ViewGroup.MarginLayoutParams source)
        {
            super(source);
        }
    }

    @Override
    public AutoRadioLayoutParams generateLayoutParams(AttributeSet attrs) {
        // Called when children are inflated from XML, which is the one path that fills in
        // auto-layout info.
        return new AutoRadioLayoutParams(getContext(), attrs);
    }
}
