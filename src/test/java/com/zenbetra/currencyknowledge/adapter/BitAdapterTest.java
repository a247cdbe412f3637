/*
 * Robolectric test of BitAdapter. It binds a coin item and then a pair item into the same view
 * holder, first in normal rows and then after toggleEditMode, and checks the subtitle each one
 * shows. Binding the pair into the holder the coin just used checks that a bind sets the subtitle
 * afresh instead of keeping the coin's text.
 */
package com.zenbetra.currencyknowledge.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.network.model.resp.currency.SelfSelectionSelectResult.DataBean.ListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The watch list's rows: the line under a coin's or a pair's name, in a row of its own or one
 * that a recycled view held before.
 */
@RunWith(RobolectricTestRunner.class)
public class BitAdapterTest {

    @Test
    public void aCoinWithoutAChineseNameShowsItsEnglishNameAndAPairInItsRecycledRowShowsItsExchange() {
        ListBean coin = new ListBean();
        coin.selfSelectType = 0;
        coin.enShortName = "XMR";
        // With an empty Chinese name, the coin's subtitle must fall back to currencyEnName.
        coin.cnName = "";
        coin.currencyEnName = "Monero";
        ListBean pair = new ListBean();
        pair.selfSelectType = 1;
        pair.sellCurrencyEnName = "BTC";
        pair.buyCurrencyEnName = "USDT";
        pair.enName = "Huobi Global";
        BitAdapter adapter = new BitAdapter();
        // Wrapped in an ArrayList so the list can grow and shrink, which a list from Arrays.asList
        // alone cannot.
        adapter.setNewData(new ArrayList<>(Arrays.asList(coin, pair)));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        // Pass 0 checks normal rows and pass 1 checks rows after toggleEditMode. Each pass creates
        // one holder with the view type of position 0 and reuses it for position 1.
        for (int mode = 0; mode < 2; mode++) {
            BaseViewHolder row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
            adapter.onBindViewHolder(row, 0);
            assertSubtitle("Monero", row);
            adapter.onBindViewHolder(row, 1);
            assertSubtitle("Huobi Global", row);
            // then the same in edit rows
            adapter.toggleEditMode();
        }
    }

    private static void assertSubtitle(String text, BaseViewHolder row) {
        // Checks visibility as well as text, so a hidden subtitle with the right text still fails.
        TextView subtitle = row.getView(R.id.tv_bit_chinese_name);
        assertEquals(View.VISIBLE, subtitle.getVisibility());
        assertEquals(text, subtitle.getText().toString());
    }
}
