/*
 * Drives the coin detail screen for coin id c1 in Robolectric. openBtc starts the server, opens
 * BitDetailActivity with the id under BUNDLE_STR_KEY, keeps the exchange list and chart in fields,
 * and blocks until the exchanges appear in their default order. Each test then clicks views and
 * polls with AppDriver.waitUntil until the list, chart, toasts or started screens reach the
 * expected state, because the screen loads its data asynchronously. After each test,
 * AppDriver.closeScreens is called so the next test starts with no screens of its own.
 */
package com.zenbetra.currencyknowledge.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zenbetra.currencyknowledge.AppDriver;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.Rows;
import com.zenbetra.currencyknowledge.session.SignIn;
import com.zenbetra.currencyknowledge.view.ShareDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The coin screen, for BTC (c1), traded against USDT on the seed's four exchanges.
 */
@RunWith(RobolectricTestRunner.class)
public class BitDetailActivityTest {

    /**
     * Set by openBtc, so every test must call it before reading these; a second call replaces them
     * with the new screen's views.
     */
    private BitDetailActivity detail;
    private RecyclerView exchanges;
    private LineChart chart;

    /**
     * Waiting for the default order here means each test starts with the list already loaded, so
     * later sort clicks re-sort rows that are on screen instead of racing the first load.
     */
    private void openBtc() {
        AppDriver.server();
        detail = AppDriver.start(BitDetailActivity.class, new Intent().putExtra("BUNDLE_STR_KEY", "c1"));
        exchanges = (RecyclerView) detail.findViewById(R.id.recyclerView);
        chart = (LineChart) detail.findViewById(R.id.lineChart);
        // Exchanges come sorted by price, highest first.
        waitForExchanges("Huobi Global", "Gate.io", "OKEx", "Binance");
    }

    /**
     * Compares the whole ordered list of on-screen names, so a list with the right names in the
     * wrong order, or with an extra row, keeps the wait going.
     */
    private void waitForExchanges(final String... names) {
        AppDriver.waitUntil("the exchanges " + Arrays.toString(names), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Rows.names(exchanges).equals(Arrays.asList(names));
            }
        });
    }

    /**
     * Polls until data set 0 holds exactly count entries; the null check covers the time before
     * the chart has been given any data.
     */
    private void waitForPoints(final int count) {
        AppDriver.waitUntil(count + " points on the chart", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chart.getData() != null && chart.getData().getDataSetByIndex(0).getEntryCount() == count;
            }
        });
    }

    /**
     * Formats the x value of the first entry with the chart's own x-axis formatter, so the tests
     * check the label a user would see; it needs waitForPoints to have seen data first.
     */
    private String timeLabel() {
        Entry first = chart.getData().getDataSetByIndex(0).getEntryForIndex(0);
        return chart.getXAxis().getFormattedLabel(first.getX());
    }

    /**
     * A missing view or a view that is not a TextView fails with an exception rather than an
     * assertion.
     */
    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }

    /**
     * Checks the header as rendered: both prices carry their currency sign and two decimals, and
     * the change carries its sign and a percent.
     */
    @Test
    public void showsTheCoinsInfo() {
        openBtc();
        assertEquals("BTC", text(R.id.tv_title));
        assertEquals("市值排名 1", text(R.id.tv_rank));
        assertEquals("¥44720.00", text(R.id.tv_rmb));
        assertEquals("$6500.00", text(R.id.tv_dollar));
        assertEquals("-2.09%", text(R.id.tv_up_2));
        assertEquals("BTC/比特币 Bitcoin", text(R.id.tv_bit_title_name));
        assertEquals("https://bitcoin.org", text(R.id.tv_address));
    }

    @Test
    public void theChartGetsThePointsOfTheChosenRange() {
        openBtc();
        // Hourly over a day, labelled by the hour.
        waitForPoints(25);
        // 25 points over a day is one per hour with both ends included (24 + 1), and the two-digit
        // colon pattern confirms the hourly formatter is in use.
        assertTrue(timeLabel().matches("\\d\\d:\\d\\d"));
        ViewGroup tabs = (ViewGroup) detail.findViewById(R.id.top_indicator);
        // Tab tv_2 switches to the week: 8 daily points, 7 days plus both ends, labelled as two
        // digits, a dash and two digits.
        tabs.findViewById(R.id.tv_2).performClick();
        // Daily over a week, labelled by the day.
        waitForPoints(8);
        assertTrue(timeLabel().matches("\\d\\d-\\d\\d"));
        // Tab tv_5 is expected to show every point the server holds for the coin, 30 in all.
        tabs.findViewById(R.id.tv_5).performClick();
        // All the seed's 30 days.
        waitForPoints(30);
    }

    @Test
    public void theExchangesSortByPriceOrChange() {
        openBtc();
        // One click on ll_price reverses the default highest-first order, so the row that was last
        // comes first.
        detail.findViewById(R.id.ll_price).performClick();
        waitForExchanges("Binance", "OKEx", "Gate.io", "Huobi Global");
        // ll_increase sorts by the change column instead, after which the price header's arrow is
        // asserted to show icon_sorting1.
        detail.findViewById(R.id.ll_increase).performClick();
        waitForExchanges("OKEx", "Gate.io", "Binance", "Huobi Global");
        assertEquals(R.drawable.icon_sorting1, Rows.imageOf(detail.findViewById(R.id.iv_price)));
    }

    @Test
    public void theCoinIsAddedToTheWatchList() {
        // The server is started and the account signed in before the screen opens, so the screen's
        // first look-up already runs for that account and can show btn_add.
        AppDriver.server();
        SignIn.as("13800070301");
        openBtc();
        View add = detail.findViewById(R.id.btn_add);
        assertEquals(View.VISIBLE, add.getVisibility());
        // The button hides only once the add call answers, so the wait on the toast must come
        // before the visibility check.
        add.performClick();
        AppDriver.waitUntil("the added coin", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "添加成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(View.GONE, add.getVisibility());
        // Opened again, the coin is known to be watched.
        openBtc();
        // This is a fresh screen, so the hidden button shows the watch state came back from the
        // server and not from the first screen's views.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_add).getVisibility());
    }

    @Test
    public void theOfficialWebsiteOpensInItsPage() {
        openBtc();
        // The click starts another activity; AppDriver.follow returns the screen that intent
        // opened so its views can be checked.
        detail.findViewById(R.id.ll_net_address).performClick();
        Activity page = AppDriver.follow(detail);
        assertEquals(BitAddressActivity.class, page.getClass());
        assertEquals("BTC", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // The WebView can sit at any depth inside container, so it is found by a recursive walk.
        WebView web = findWebView(page.findViewById(R.id.container));
        assertEquals("https://bitcoin.org", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Depth-first, children in index order; returns the first WebView found, or null when there is
     * none, which would make the caller's shadowOf call fail.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void sharingShowsTheScreenshotAndSendsItToThePlatform() {
        openBtc();
        // getLatestDialog returns the most recently shown dialog, so the cast relies on the share
        // click opening ShareDialog with no other dialog after it.
        detail.findViewById(R.id.imgbtn_share).performClick();
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView shot = (ImageView) dialog.findViewById(R.id.iv_shortCut);
        // A BitmapDrawable shows the dialog holds a captured bitmap rather than a drawable
        // resource.
        assertTrue(shot.getDrawable() instanceof BitmapDrawable);
        dialog.findViewById(R.id.tv_weixin).performClick();
        // pass(100) lets the share request run before the recorded shares are read; the last
        // recorded entry is taken as the one this tap made.
        AppDriver.pass(100);
        List<ShareAction> shares = UMShareAPI.get(detail).getShares();
        ShareAction share = shares.get(shares.size() - 1);
        assertSame(SHARE_MEDIA.WEIXIN, share.getPlatform());
        assertNotNull(share.getMedia());
        // The stand-in answers as WeChat does when it is not installed.
        assertEquals("分享失败,请重试", ShadowToast.getTextOfLatestToast());
    }
}
