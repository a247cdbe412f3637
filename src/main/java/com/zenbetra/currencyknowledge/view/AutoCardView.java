/*
 * A CardView that takes part in AutoLayout scaling. Children inflated into it get
 * AutoFrameLayout.LayoutParams carrying their auto-layout attributes, and each measure pass has
 * the helper adjust those children before the CardView measures them.
 */
package com.zenbetra.currencyknowledge.view;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.utils.AutoLayoutHelper;

public class AutoCardView extends CardView {

	private final AutoLayoutHelper autoLayoutHelper = new AutoLayoutHelper(this);

	public AutoCardView(Context context) {
        super(context);
    }

    public AutoCardView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AutoCardView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
	public AutoFrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new AutoFrameLayout.LayoutParams(getContext(), attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Skipped in the layout editor preview, where the helper's adjustment is not run.
		if(!isInEditMode())
			{
			autoLayoutHelper.adjustChildren();
			}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
