/*
 * Robolectric tests of the blockchain page of the Home tab. Before each test the main screen opens
 * on that page and waits for the newest article's row. A pull up at the end appends a second page
 * of one item, and a pull down at the top reloads only the first page. Tapping a row opens its
 * article; the collect button sends a guest to login and, once signed in, marks the article
 * collected.
 */
package com.zenbetra.currencyknowledge.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenbetra.currencyknowledge.AppDriver;
import com.zenbetra.currencyknowledge.Articles;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.Rows;
import com.zenbetra.currencyknowledge.activitys.InformationDetailActivity;
import com.zenbetra.currencyknowledge.activitys.LoginActivity;
import com.zenbetra.currencyknowledge.activitys.MainActivity;
import com.zenbetra.currencyknowledge.session.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The blockchain page: its article list paged by pull, opening and collecting an article.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockChainFragmentTest {

    /**
     * The newest article's title. Its row is the anchor for waiting, opening and collecting.
     */
    private static final String NEWEST = "企业如何落地矿业项目";

    private MainActivity main;
    private RecyclerView list;

    @Before
    public void openBlockChain() {
        AppDriver.server();
        main = AppDriver.start(MainActivity.class, null);
        list = HomeFragmentTest.page(main, "区块链");
        // Waits for a specific row rather than a count, so the first page's titles have been
        // bound.
        AppDriver.waitUntil("the blockchain articles", () -> Articles.row(list, NEWEST) != null);
    }

    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }

    @Test
    public void pullUpLoadsTheLastArticleAndPullDownStartsAgain() {
        assertEquals(NEWEST, Articles.titles(list).get(0));
        Articles.scrollToEnd(list);
        // The drag goes to the list's parent, the pull layout around it; a negative distance pulls
        // up.
        AppDriver.drag((View) list.getParent(), -400);
        // The second page adds one item: 20 + 1 = 21.
        AppDriver.waitUntil("the second page", () -> list.getAdapter().getItemCount() == 21);
        // Scrolls again so the appended last row is on screen when the titles are read.
        Articles.scrollToEnd(list);
        assertEquals("企业如何落地比特币项目", Articles.titles(list).get(Articles.titles(list).size() - 1));

        list.scrollToPosition(0);
        // Lets the scroll to the top settle, so the downward drag counts as a pull at the top.
        AppDriver.pass(0);
        AppDriver.drag((View) list.getParent(), 400);
        AppDriver.waitUntil("the first page again", () -> list.getAdapter().getItemCount() == 20);
    }

    @Test
    public void aRowOpensItsArticleAndCollectsForAUserOnly() {
        Articles.row(list, NEWEST).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(InformationDetailActivity.class.getName(), next.getComponent().getClassName());
        // The extra carries the article's id.
        assertEquals("i50", next.getStringExtra("BUNDLE_STR_KEY"));

        Articles.row(list, NEWEST).findViewById(R.id.ll_collect).performClick();
        // No one is signed in yet, so collecting opens the login screen instead.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        SignIn.as("13800060301");
        Articles.row(list, NEWEST).findViewById(R.id.ll_collect).performClick();
        // The row is looked up again on each check because rebinding can move the row's views.
        // Collected state shows as the selected drawable.
        AppDriver.waitUntil("collected", () ->
                Rows.imageOf(Articles.row(list, NEWEST).findViewById(R.id.iv_collect)) == R.drawable.icon_home_collection30_pre);
    }
}
