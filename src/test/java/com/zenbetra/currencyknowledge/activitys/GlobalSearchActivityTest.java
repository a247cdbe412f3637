/*
 * Exercises the article search screen. Before each test, openSearch starts the server and the
 * screen and waits for a hot keyword to appear in the results list. Only then does it look up the
 * history block, which lives inside that same RecyclerView. searchFor types a keyword and taps the
 * search icon. Result titles are compared as sets, so their order does not matter. The history is
 * read both from LocalStore and from the tag layout, and the two must agree.
 */
package com.zenbetra.currencyknowledge.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenbetra.currencyknowledge.AppDriver;
import com.zenbetra.currencyknowledge.Articles;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.Rows;
import com.zenbetra.currencyknowledge.session.LocalStore;
import com.zenbetra.currencyknowledge.session.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import co.hkm.soltag.TagContainerLayout;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/**
 * Article search: hot searches, searching news or blockchain by keyword, the history, collecting a
 * result.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchActivityTest {

    private GlobalSearchActivity search;
    private RecyclerView results;
    /** The history block, shown before a search. */
    private View history;

    @Before
    public void openSearch() {
        AppDriver.server();
        search = AppDriver.start(GlobalSearchActivity.class, null);
        results = (RecyclerView) search.findViewById(R.id.recyclerView);
        // The history view is found inside results, so it is fetched only after the list has shown
        // the hot searches.
        AppDriver.waitUntil("the hot searches", () -> AppDriver.findText(results, "比特币") != null);
        history = results.findViewById(R.id.ll_historySearch);
    }

    private void searchFor(String keyword) {
        ((TextView) search.findViewById(R.id.et_search)).setText(keyword);
        search.findViewById(R.id.iv_search).performClick();
    }

    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }

    @Test
    public void aKeywordFindsOnlyMatchingNewsOrBlockchainArticlesAndEntersTheHistory() {
        SignIn.as("13800060501");
        searchFor("柚子");
        // Before any tab is tapped the results are news: three titles, each containing the
        // keyword.
        AppDriver.waitUntil("the news found", () -> new HashSet<>(Articles.titles(results)).equals(new HashSet<>(Arrays.asList(
                "柚子监管动态：多国出台新规", "柚子社区治理提案进入投票阶段", "柚子生态周报：开发者活动持续增长"))));
        // The keyword is stored locally as the only history entry.
        assertEquals(Collections.singletonList("柚子"), LocalStore.getSearchHistory());

        // tv_square_follow switches the same results list to blockchain articles for the keyword
        // already entered.
        search.findViewById(R.id.tv_square_follow).performClick();
        AppDriver.waitUntil("the blockchain articles found", () -> new HashSet<>(Articles.titles(results)).equals(new HashSet<>(Arrays.asList(
                "从零理解柚子的共识机制", "区块链入门：什么是柚子", "柚子与分布式账本的关系", "企业如何落地柚子项目"))));

        final View row = Articles.row(results, "柚子与分布式账本的关系");
        row.findViewById(R.id.ll_collect).performClick();
        // The row is looked up again inside the wait, because the view found before the click may
        // be rebound when the reply arrives; icon_home_collection30_pre is the list's collected
        // icon.
        AppDriver.waitUntil("collected", () -> Rows.imageOf(Articles.row(results, "柚子与分布式账本的关系")
                .findViewById(R.id.iv_collect)) == R.drawable.icon_home_collection30_pre);
    }

    @Test
    public void aHotTagSearchesItAndTheHistoryKeepsTheSixNewestFirstUntilCleared() {
        AppDriver.findText(results, "以太坊").performClick();
        AppDriver.waitUntil("its articles", () -> Articles.titles(results).contains("以太坊社区治理提案进入投票阶段"));
        // After the hot tag, six more searches run, and the keyword "比特币" appears twice. Before
        // the last search the history is 矿业, 稳定币, 交易所, 区块链, 比特币, 以太坊. The repeat moves 比特币 to the
        // front instead of adding a seventh entry.
        for (String keyword : new String[]{"比特币", "区块链", "交易所", "稳定币", "矿业", "比特币"}) {
            searchFor(keyword);
            AppDriver.pass(0);
        }
        // Newest first, with no duplicates.
        assertEquals(Arrays.asList("比特币", "矿业", "稳定币", "交易所", "区块链", "以太坊"), LocalStore.getSearchHistory());
        // A new keyword on a full list of six pushes out the oldest, 以太坊.
        searchFor("柚子");
        // The tag layout shows the same list as the store.
        assertEquals(Arrays.asList("柚子", "比特币", "矿业", "稳定币", "交易所", "区块链"),
                ((TagContainerLayout) history.findViewById(R.id.historyLayout)).getTags());

        ((TextView) search.findViewById(R.id.et_search)).setText("");
        // Clearing the field and letting the looper run brings the history block back.
        AppDriver.pass(0);
        assertEquals(View.VISIBLE, history.getVisibility());
        // Deleting asks for confirmation; only after the positive button do the block hide and the
        // store empty.
        history.findViewById(R.id.imgbtn_delete_histroy).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(View.GONE, history.getVisibility());
        assertTrue(LocalStore.getSearchHistory().isEmpty());
    }
}
