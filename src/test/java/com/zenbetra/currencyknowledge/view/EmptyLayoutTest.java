/*
 * Builds an EmptyLayout with a custom empty view inflated from layout_empty, and checks that
 * showEmptyWithText makes that view visible and writes the text into its tvEmptyText.
 */
package com.zenbetra.currencyknowledge.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.zenbetra.currencyknowledge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The overlay that shows an empty, loading or failed state over the content it is bound to.
 */
@RunWith(RobolectricTestRunner.class)
public class EmptyLayoutTest {

    @Test
    public void aCustomEmptyViewShowsTheEmptyText() {
        EmptyLayout layout = new EmptyLayout(RuntimeEnvironment.getApplication());
        View custom = View.inflate(RuntimeEnvironment.getApplication(), R.layout.layout_empty, null);
        // The custom view must hold a TextView with the id tvEmptyText, since that is where the
        // text is looked for.
        layout.setEmptyView(custom);
        layout.showEmptyWithText("暂无自选");
        assertEquals(View.VISIBLE, custom.getVisibility());
        assertEquals("暂无自选", ((TextView) custom.findViewById(R.id.tvEmptyText)).getText().toString());
    }
}
