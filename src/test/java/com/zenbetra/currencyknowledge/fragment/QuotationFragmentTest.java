/*
 * Tests the Markets tab: sorting by change, the exchange bar, paging through an exchange's pairs,
 * adding and removing pairs from the watch list, and which screens taps open. Each test calls
 * openMarkets itself. It starts the test server and MainActivity, switches to the tab, sets the
 * main, tab and list fields, and waits for the whole-market list. Every other helper reads those
 * fields, so openMarkets must run first. openHuobi then moves to the first exchange. waitForIcon
 * polls a row's watch button, because adding and removing go through the server asynchronously.
 */
package com.zenbetra.currencyknowledge.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.currencyknowledge.AppDriver;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.Rows;
import com.zenbetra.currencyknowledge.activitys.BitDetailActivity;
import com.zenbetra.currencyknowledge.activitys.BitSearchActivity;
import com.zenbetra.currencyknowledge.activitys.BitSearchActivityTest;
import com.zenbetra.currencyknowledge.activitys.LoginActivity;
import com.zenbetra.currencyknowledge.activitys.MainActivity;
import com.zenbetra.currencyknowledge.activitys.TransactionPairActivity;
import com.zenbetra.currencyknowledge.session.SignIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The Markets tab, reached from the main screen's bottom bar.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotationFragmentTest {

    private MainActivity main;
    private View tab;
    private RecyclerView list;

    private void openMarkets() {
        // The server is started before the activity that requests from it.
        AppDriver.server();
        main = AppDriver.start(MainActivity.class, null);
        main.findViewById(R.id.rb_quotation).performClick();
        // Lets the tab switch settle so the fragment can be found by its tag on the next line.
        AppDriver.pass(100);
        tab = main.getSupportFragmentManager().findFragmentByTag("QuotationFragment").getView();
        list = (RecyclerView) tab.findViewById(R.id.recyclerView);
        // The whole market comes first, sorted by market value.
        Rows.waitForFirst(list, "BTC");
    }

    /** Moves to Huobi, the first exchange, with the bar's next button. */
    private void openHuobi() {
        tab.findViewById(R.id.ll_scroller).performClick();
        // An exchange's pairs come sorted by price, highest first.
        Rows.waitForFirst(list, "BTC/USDT");
    }

    /**
     * Polls until the pair's row exists and its add button shows the given drawable. The row can
     * be missing while the list reloads, hence the null check before reading the image.
     */
    private void waitForIcon(final String pair, final int icon) {
        AppDriver.waitUntil(pair + "'s watch icon", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View row = Rows.row(list, pair);
                return row != null && Rows.imageOf(row.findViewById(R.id.btn_add)) == icon;
            }
        });
    }

    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }

    @Test
    public void sortingByChangeShowsTheBiggestFallerFirstThenTheBiggestRiser() {
        openMarkets();
        // The first tap on the change column puts the biggest faller first and shows icon_sorting2
        // on that column.
        tab.findViewById(R.id.ll_increase).performClick();
        Rows.waitForFirst(list, "XRP");
        assertEquals(R.drawable.icon_sorting2, Rows.imageOf(tab.findViewById(R.id.iv_raise)));
        // A second tap reverses the order and shows icon_sorting3. The market-value column goes
        // back to icon_sorting1, the image QuoteRulesTest gives RankType.DEFAULT.
        tab.findViewById(R.id.ll_increase).performClick();
        Rows.waitForFirst(list, "BCH");
        assertEquals(R.drawable.icon_sorting3, Rows.imageOf(tab.findViewById(R.id.iv_raise)));
        assertEquals(R.drawable.icon_sorting1, Rows.imageOf(tab.findViewById(R.id.iv_profile)));
    }

    @Test
    public void theExchangeBarStartsWithTheWholeMarketAndAnExchangeListsItsPairsPageByPage() {
        openMarkets();
        RecyclerView bar = (RecyclerView) tab.findViewById(R.id.recyclerView_head);
        // The bar's first entry is the whole market, followed by the four exchanges in this order.
        assertEquals(Arrays.asList("行情", "Huobi", "OKEx", "Binance", "Gate.io"), AppDriver.texts(bar));

        openHuobi();
        // On an exchange, the market-value column is hidden and the ll_action column is shown in
        // its place.
        assertEquals(View.GONE, tab.findViewById(R.id.ll_profile).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_action).getVisibility());
        final BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The exchange's first page holds 20 pairs.
        assertEquals(20, adapter.getData().size());
        // Huobi trades 21 pairs: pulling up at the bottom brings the last one.
        list.scrollToPosition(19);
        // Row 19 is the last of the 20, so the list sits at its bottom before the pull-up that
        // loads more.
        AppDriver.pass(100);
        // The drag goes to the pull-to-refresh frame, not the list, with a negative distance to
        // pull up.
        AppDriver.drag(tab.findViewById(R.id.ptrFrameLayout), -400);
        AppDriver.waitUntil("the second page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 21 rows means the second page, with its single pair, was appended to the first.
                return adapter.getData().size() == 21;
            }
        });

        // Back on the whole market, its market-value column returns.
        bar.getChildAt(0).performClick();
        Rows.waitForFirst(list, "BTC");
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_profile).getVisibility());
        // The same adapter now holds the whole market's first page of 10 rows; its data was
        // replaced, not appended.
        assertEquals(10, adapter.getData().size());
    }

    @Test
    public void aPairAddedFromTheMarketAppearsInTheWatchListAndASecondTapRemovesIt() {
        // Signed in before the tab opens, so the add button adds instead of opening login.
        SignIn.as("13800070001");
        openMarkets();
        openHuobi();
        Rows.row(list, "BTC/USDT").findViewById(R.id.ll_add).performClick();
        // icon_choose_cancel marks a watched pair.
        waitForIcon("BTC/USDT", R.drawable.icon_choose_cancel);

        main.findViewById(R.id.rb_self_selection).performClick();
        AppDriver.pass(100);
        View watch = main.getSupportFragmentManager().findFragmentByTag("SelfSelectionFragment").getView();
        final RecyclerView watchList = (RecyclerView) watch.findViewById(R.id.recyclerView);
        // The watch list opens on its coin list, which stays empty because only a pair was added;
        // rb_exchange switches it to pairs.
        AppDriver.waitUntil("the empty coin list", () -> AppDriver.findText(watchList, "添加自选") != null);
        watch.findViewById(R.id.rb_exchange).performClick();
        Rows.waitForRow(watchList, "BTC/USDT");

        // Shown again, the tab reloads its list: the pair comes back watched.
        final BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Keeps the first item object. A different object in first place after the tab is shown
        // again proves the data was reloaded rather than reused, even when the pair is the same.
        final Object before = adapter.getData().get(0);
        main.findViewById(R.id.rb_quotation).performClick();
        AppDriver.waitUntil("the reloaded pairs", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !adapter.getData().isEmpty() && adapter.getData().get(0) != before;
            }
        });
        waitForIcon("BTC/USDT", R.drawable.icon_choose_cancel);
        Rows.row(list, "BTC/USDT").findViewById(R.id.ll_add).performClick();
        // The second tap removes the pair, and the button goes back to icon_market_add42.
        waitForIcon("BTC/USDT", R.drawable.icon_market_add42);

        main.findViewById(R.id.rb_self_selection).performClick();
        AppDriver.waitUntil("the emptied watch list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions are needed: no named rows, and the list's empty prompt is shown.
                return Rows.names(watchList).isEmpty() && AppDriver.findText(watchList, "添加自选") != null;
            }
        });
    }

    @Test
    public void aPairAddedInSearchShowsAsWatchedOnTheMarketTab() {
        SignIn.as("13800070002");
        openMarkets();
        openHuobi();
        // Checks that the pair is not watched before the search, so the later icon can only come
        // from the search.
        waitForIcon("BTC/USDT", R.drawable.icon_market_add42);

        tab.findViewById(R.id.btn_search).performClick();
        Activity search = AppDriver.follow(main);
        // Waits for the search screen to load, as BitSearchActivityTest does, before typing.
        BitSearchActivityTest.waitForHotTags(search);
        // rb_exchange makes the search return pairs; the exchange's name is the search term.
        search.findViewById(R.id.rb_exchange).performClick();
        ((EditText) search.findViewById(R.id.et_search)).setText("Huobi");
        search.findViewById(R.id.iv_search).performClick();
        RecyclerView results = (RecyclerView) search.findViewById(R.id.recyclerView);
        Rows.waitForFirst(results, "BTC/USDT");
        Rows.row(results, "BTC/USDT").findViewById(R.id.ll_add).performClick();

        // The search posts event 4105, which reloads the market tab behind it.
        waitForIcon("BTC/USDT", R.drawable.icon_choose_cancel);
    }

    @Test
    public void addingWhenLoggedOutOpensLogin() {
        openMarkets();
        openHuobi();
        Rows.row(list, "BTC/USDT").findViewById(R.id.ll_add).performClick();
        // A guest tapping add is sent to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCoinOpensItsDetailAPairItsMarketsAndSearchItsScreen() {
        openMarkets();
        Rows.row(list, "BTC").performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(BitDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A coin row opens BitDetailActivity with the coin's id, c1 here, under BUNDLE_STR_KEY.
        assertEquals("c1", detail.getStringExtra("BUNDLE_STR_KEY"));

        openHuobi();
        Rows.row(list, "BCH/BTC").performClick();
        Intent pair = shadowOf(main).getNextStartedActivity();
        assertEquals(TransactionPairActivity.class.getName(), pair.getComponent().getClassName());
        // A pair row passes two ids: c4 under BUNDLE_STR_KEY and c1 under BUNDLE_STR_NEW_KEY.
        assertEquals("c4", pair.getStringExtra("BUNDLE_STR_KEY"));
        assertEquals("c1", pair.getStringExtra("BUNDLE_STR_NEW_KEY"));

        tab.findViewById(R.id.btn_search).performClick();
        // The tab's search button opens BitSearchActivity.
        assertEquals(BitSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
