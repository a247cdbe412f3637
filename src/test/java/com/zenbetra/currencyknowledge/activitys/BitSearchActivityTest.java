/*
 * Tests the search screen in Robolectric. openSearch starts the server, opens BitSearchActivity
 * with 0 under BUNDLE_STR_KEY and waits for the hot tags that mark a loaded start page. searchFor
 * types a keyword and taps the search icon, and the tests then poll the result list through Rows
 * and AppDriver.waitUntil, because results, history and watch icons change only after asynchronous
 * answers. The tests cover the tags and the search history kept in LocalStore, paging of pair
 * results, blank and unmatched keywords, watch-list toggling for a signed-in user, and which
 * screen a tapped result starts.
 */
package com.zenbetra.currencyknowledge.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.currencyknowledge.AppDriver;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.Rows;
import com.zenbetra.currencyknowledge.session.LocalStore;
import com.zenbetra.currencyknowledge.session.SignIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BitSearchActivityTest {

    /**
     * Set by openSearch, which each test calls; a second call replaces them with the new screen's
     * views.
     */
    private BitSearchActivity search;
    private RecyclerView results;

    private void openSearch() {
        AppDriver.server();
        search = AppDriver.start(BitSearchActivity.class, new Intent().putExtra("BUNDLE_STR_KEY", 0));
        results = (RecyclerView) search.findViewById(R.id.recyclerView);
        waitForHotTags(search);
    }

    /** Waits until the search screen shows its hot tags, which replace any results shown before. */
    public static void waitForHotTags(Activity search) {
        // The tags live in a view inside the result list, so hotLayout is looked up through the
        // list, and the wait needs both that view and at least one tag in it; it is public and
        // static so a test that reached a search screen some other way can wait on it too.
        final RecyclerView results = (RecyclerView) search.findViewById(R.id.recyclerView);
        AppDriver.waitUntil("the hot tags", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.findViewById(R.id.hotLayout) != null
                        && ((ViewGroup) results.findViewById(R.id.hotLayout)).getChildCount() > 0;
            }
        });
    }

    private void searchFor(String keyword) {
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        // Tapping iv_search submits the text in et_search; nothing waits here, so callers wait for
        // the rows or toast they expect.
        search.findViewById(R.id.iv_search).performClick();
    }

    /**
     * Polls until the named row exists and its btn_add image was created from icon; the row is
     * looked up on each poll, since it need not be on screen at the first check.
     */
    private void waitForIcon(final String name, final int icon) {
        AppDriver.waitUntil(name + "'s watch icon", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View row = Rows.row(results, name);
                return row != null && Rows.imageOf(row.findViewById(R.id.btn_add)) == icon;
            }
        });
    }

    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }

    @Test
    public void theLeadAndTheHistoryComeFirstATagSearchesAndClearingTheHistoryAsks() {
        openSearch();
        // Six tags in the order the server gives them, and the history block is hidden because
        // nothing has been searched yet in this test.
        assertEquals(Arrays.asList("BTC", "ETH", "EOS", "XRP", "LTC", "BCH"), AppDriver.texts(results.findViewById(R.id.hotLayout)));
        assertEquals(View.GONE, results.findViewById(R.id.ll_historySearch).getVisibility());

        // Tapping a tag runs a search for its text; ll_top_view is shown once results are on
        // screen.
        AppDriver.findText(results, "ETH").performClick();
        Rows.waitForFirst(results, "ETH");
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_top_view).getVisibility());

        // Clearing the box goes back to the tags, the search now in the history, as on a new visit.
        ((EditText) search.findViewById(R.id.et_search)).setText("");
        // pass(100) lets the reaction to the emptied box run before the views are checked.
        AppDriver.pass(100);
        assertEquals(View.GONE, search.findViewById(R.id.ll_top_view).getVisibility());
        assertEquals(Arrays.asList("ETH"), AppDriver.texts(results.findViewById(R.id.historyLayout)));
        // With the box cleared, another tab has nothing to search.
        search.findViewById(R.id.rb_exchange).performClick();
        // pass(300) gives the tab switch time to start a search if it were going to; ll_top_view
        // staying hidden shows none ran with an empty box.
        AppDriver.pass(300);
        assertEquals(View.GONE, search.findViewById(R.id.ll_top_view).getVisibility());
        // Reopening checks that the history was stored, not only kept in the first screen's views.
        openSearch();
        assertEquals(Arrays.asList("ETH"), AppDriver.texts(results.findViewById(R.id.historyLayout)));

        // The click opens a confirmation dialog; its positive button must clear both the shown
        // history block and LocalStore.
        results.findViewById(R.id.imgbtn_delete_histroy).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("您确定要清空历史搜索记录?", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(View.GONE, results.findViewById(R.id.ll_historySearch).getVisibility());
        assertTrue(LocalStore.getSearchHistory().isEmpty());
    }

    @Test
    public void pairsFoundByKeywordComePageByPage() {
        openSearch();
        // Pair results come from the exchange tab, so it is chosen before the keyword is
        // submitted.
        search.findViewById(R.id.rb_exchange).performClick();
        searchFor("Huobi");
        Rows.waitForFirst(results, "BTC/USDT");
        final BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) results.getAdapter();
        // 20 rows is the first page; scrolling to the last row, index 19, and dragging the refresh
        // frame up by 400 asks for the next page, which here adds one row for 21.
        assertEquals(20, adapter.getData().size());
        results.scrollToPosition(19);
        AppDriver.pass(100);
        AppDriver.drag(search.findViewById(R.id.ptrFrameLayout), -400);
        AppDriver.waitUntil("the second page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getData().size() == 21;
            }
        });
    }

    @Test
    public void noKeywordAsksForOneAndNoMatchSaysSo() {
        openSearch();
        searchFor(" ");
        // The toast is checked without waiting, so a blank keyword must be rejected during the
        // click itself.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // An unmatched keyword instead brings a no-result text placed inside the list, which takes
        // a server answer and so a wait.
        searchFor("zzz");
        AppDriver.waitUntil("the no-result view", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.findText(results, "抱歉，未能搜到您搜索的币种或交易对～") != null;
            }
        });
    }

    @Test
    public void aResultIsAddedToTheWatchListAndASecondTapRemovesIt() {
        AppDriver.server();
        SignIn.as("13800070201");
        openSearch();
        searchFor("比特");
        Rows.waitForFirst(results, "BTC");
        // Both rows the keyword matches, BTC first; tapping ll_add on BCH should switch its
        // btn_add image to the cancel icon once the server answers.
        assertEquals(Arrays.asList("BTC", "BCH"), Rows.names(results));
        Rows.row(results, "BCH").findViewById(R.id.ll_add).performClick();
        waitForIcon("BCH", R.drawable.icon_choose_cancel);

        // Searched again, the server's answer has it watched.
        searchFor("BCH");
        // A new search reloads the rows from the server, so the cancel icon here reflects the
        // server's record; a second tap removes the coin and brings back the add icon.
        Rows.waitForFirst(results, "BCH");
        waitForIcon("BCH", R.drawable.icon_choose_cancel);
        Rows.row(results, "BCH").findViewById(R.id.ll_add).performClick();
        waitForIcon("BCH", R.drawable.icon_market_add42);
    }

    @Test
    public void aResultOpensItsScreenAndAddingLoggedOutOpensLogin() {
        openSearch();
        searchFor("BTC");
        Rows.waitForFirst(results, "BTC");
        // Signed out, ll_add starts LoginActivity instead of adding; getNextStartedActivity takes
        // each started intent off the queue, so the next call sees only the later one.
        Rows.row(results, "BTC").findViewById(R.id.ll_add).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        // Tapping the row itself starts the coin screen with the coin id c1.
        Rows.row(results, "BTC").performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(BitDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("c1", detail.getStringExtra("BUNDLE_STR_KEY"));

        // On the exchange tab the same keyword lists pairs, and a pair row starts
        // TransactionPairActivity with both ids, c1 and c7, under two keys.
        search.findViewById(R.id.rb_exchange).performClick();
        Rows.waitForFirst(results, "BTC/USDT");
        Rows.row(results, "BTC/USDT").performClick();
        Intent pair = shadowOf(search).getNextStartedActivity();
        assertEquals(TransactionPairActivity.class.getName(), pair.getComponent().getClassName());
        assertEquals("c1", pair.getStringExtra("BUNDLE_STR_KEY"));
        assertEquals("c7", pair.getStringExtra("BUNDLE_STR_NEW_KEY"));
    }
}
