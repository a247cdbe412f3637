/*
 * Tests the collections screen for a signed-in user. The test adds four collections straight
 * through the API, opens the screen from the mine page of MainActivity, and checks each tab's
 * titles, the delete flow and the count shown on the mine page. The helpers poll with
 * AppDriver.waitUntil because lists and counts arrive from asynchronous requests.
 */
package com.zenbetra.currencyknowledge.activitys;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenbetra.currencyknowledge.AppDriver;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.Rows;
import com.zenbetra.currencyknowledge.fragment.MineFragmentTest;
import com.zenbetra.currencyknowledge.network.client.ApiClient;
import com.zenbetra.currencyknowledge.network.model.req.information.InformationCollectParam;
import com.zenbetra.currencyknowledge.network.service.InformationApi;
import com.zenbetra.currencyknowledge.session.SignIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CollectPageActivityTest {

    /**
     * Titles the server returns for the collected items; each tab is expected to list exactly the
     * ones it owns.
     */
    private static final String ARTICLE = "智能合约社区治理提案进入投票阶段";
    private static final String FLASH_OF_08_31 = "以太坊网络完成升级";
    private static final String FLASH_OF_08_30 = "瑞波币短线拉升，涨幅扩大";
    private static final String BLOCKCHAIN = "企业如何落地矿业项目";

    /**
     * Calls the collect endpoint directly and blocks until it answers, so the collection exists
     * before any screen loads.
     */
    private static void collect(String id) {
        InformationCollectParam param = new InformationCollectParam(id);
        ApiClient.getInstance().create(InformationApi.class).collect(param.getHeaders(), param.getBodyParams())
                .toBlocking().subscribe();
    }

    /**
     * Searches every text in root's view tree, so it serves both a single counter view and a whole
     * list.
     */
    private static void waitForText(final View root, final String text) {
        AppDriver.waitUntil(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.texts(root).contains(text);
            }
        });
    }

    /**
     * Exact, ordered match of the rows' tv_name texts, so a row left over from another tab keeps
     * the wait going.
     */
    private static void waitForTitles(final RecyclerView list, final String... titles) {
        AppDriver.waitUntil(Arrays.toString(titles), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Rows.texts(list, R.id.tv_name).equals(Arrays.asList(titles));
            }
        });
    }

    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }

    @Test
    public void eachTabShowsTheUsersCollectionsAndADeletedOneIsGoneAfterAReload() {
        AppDriver.server();
        SignIn.as("13800080601");
        // Four items spread over the tabs: one article, two flashes and one item for the third
        // tab; the mine counter must read 4 before the screen opens.
        collect("i1");
        collect("i50");
        collect("i73");
        collect("i71");
        MainActivity main = AppDriver.start(MainActivity.class, null);
        View mine = MineFragmentTest.openMine(main);
        waitForText(mine.findViewById(R.id.tv_collect_num), "4");
        mine.findViewById(R.id.ll_page).performClick();
        CollectPageActivity page = (CollectPageActivity) AppDriver.follow(main);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);

        waitForTitles(list, ARTICLE);
        page.findViewById(R.id.tv_square_hot).performClick();
        waitForTitles(list, FLASH_OF_08_31, FLASH_OF_08_30);
        // A tab chosen while the last tab's list is still on its way shows its own list.
        page.findViewById(R.id.tv_square_news).performClick();
        // pass(0) lets the news tab's request start, so the follow tab click lands while that
        // request is still pending.
        AppDriver.pass(0);
        page.findViewById(R.id.tv_square_follow).performClick();
        waitForTitles(list, BLOCKCHAIN);
        page.findViewById(R.id.tv_square_news).performClick();
        waitForTitles(list, ARTICLE);

        // Deleting the only article asks for confirmation; afterwards the tab shows its empty text
        // and the mine counter drops to 3.
        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitForText(list, "没有相关的收藏");
        waitForText(mine.findViewById(R.id.tv_collect_num), "3");

        // Closing and reopening the screen loads the tab from the server again, proving the delete
        // reached the server and not only the list.
        page.finish();
        mine.findViewById(R.id.ll_page).performClick();
        RecyclerView reloaded = (RecyclerView) AppDriver.follow(main).findViewById(R.id.recyclerView);
        waitForText(reloaded, "没有相关的收藏");
        assertEquals(0, Rows.texts(reloaded, R.id.tv_name).size());
    }
}
