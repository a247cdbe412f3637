package com.zenbetra.currencyknowledge.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.zenbetra.currencyknowledge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The tab row with its sliding bar under the chosen tab.
 */
@RunWith(RobolectricTestRunner.class)
public class TopIndicatorTest {

    @Test
    public void aTabChosenBeforeTheFirstLayoutHasTheBarUnderIt() {
        TopIndicator indicator = new TopIndicator(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.tiTabTitles, "@array/arr_home").build());
        indicator.setTabsDisplay(2);
        indicator.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        indicator.layout(0, 0, 300, indicator.getMeasuredHeight());
        // the bar is the child under the row of tabs, each tab 100 px wide
        assertEquals(200f, indicator.getChildAt(1).getTranslationX(), 0);
    }
}
