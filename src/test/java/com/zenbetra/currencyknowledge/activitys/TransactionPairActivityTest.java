/*
 * Robolectric test of the pair market screen. Started with two string extras, the screen lists its
 * rows; tapping the price header and then the change header reorders them, and a row opens the
 * coin detail screen. exchanges() reads the exchange column of the laid-out rows, and
 * waitForExchanges waits until that column matches an exact order.
 */
package com.zenbetra.currencyknowledge.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenbetra.currencyknowledge.AppDriver;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.Rows;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The markets of BTC/USDT: the pair on each of the seed's four exchanges.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionPairActivityTest {

    private TransactionPairActivity pairs;
    private RecyclerView list;

    /** The exchanges of the rows on screen, top first. */
    private List<String> exchanges() {
        // Reads only rows that are laid out, in order from the top.
        return Rows.texts(list, R.id.tv_bit_chinese_name);
    }

    private void waitForExchanges(final String... names) {
        AppDriver.waitUntil("the exchanges " + Arrays.toString(names), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // List equality checks both the order and the count, so a missing or extra row
                // also fails.
                return exchanges().equals(Arrays.asList(names));
            }
        });
    }

    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }

    @Test
    public void listsThePairOnEveryExchangeSortedAndARowOpensTheCoin() {
        AppDriver.server();
        // The first extra is the value the detail screen later receives. The second extra is only
        // set here and is not checked.
        pairs = AppDriver.start(TransactionPairActivity.class,
                new Intent().putExtra("BUNDLE_STR_KEY", "c1").putExtra("BUNDLE_STR_NEW_KEY", "c7"));
        list = (RecyclerView) pairs.findViewById(R.id.recyclerView);
        // Highest price first.
        waitForExchanges("Huobi Global", "Gate.io", "OKEx", "Binance");
        assertEquals("BTC/USDT", ((TextView) list.getChildAt(0).findViewById(R.id.tv_bit_name)).getText().toString());
        // A tap on the price header reverses the order exactly, giving lowest price first.
        pairs.findViewById(R.id.ll_price).performClick();
        waitForExchanges("Binance", "OKEx", "Gate.io", "Huobi Global");
        // A tap on the change header gives an order unlike either price order.
        pairs.findViewById(R.id.ll_increase).performClick();
        waitForExchanges("OKEx", "Gate.io", "Binance", "Huobi Global");

        list.getChildAt(0).performClick();
        Intent detail = shadowOf(pairs).getNextStartedActivity();
        assertEquals(BitDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A row opens the detail screen with the value of the first extra the screen was started
        // with.
        assertEquals("c1", detail.getStringExtra("BUNDLE_STR_KEY"));
    }
}
