/*
 * Tests the watch-list tab: the logged-out empty state, the coin and pair tabs with price sorting
 * and the screens their rows open, edit mode with set-top and deleting, and adding a coin from the
 * empty list's search. signInWatching seeds the server before any screen starts: it logs a phone
 * in and adds each id through ApiService with a blocking call, so the rows exist before the list
 * loads. openWatchList then starts MainActivity, switches to the tab and sets the main, tab and
 * list fields that the other helpers read. waitForNames polls the row names; confirm checks the
 * latest dialog's question and presses its positive button.
 */
package com.zenbetra.currencyknowledge.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenbetra.currencyknowledge.AppDriver;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.Rows;
import com.zenbetra.currencyknowledge.activitys.BitDetailActivity;
import com.zenbetra.currencyknowledge.activitys.BitSearchActivityTest;
import com.zenbetra.currencyknowledge.activitys.LoginActivity;
import com.zenbetra.currencyknowledge.activitys.MainActivity;
import com.zenbetra.currencyknowledge.activitys.TransactionPairActivity;
import com.zenbetra.currencyknowledge.network.client.ApiClient;
import com.zenbetra.currencyknowledge.network.model.req.currency.SelfSelectionAddParam;
import com.zenbetra.currencyknowledge.network.service.ApiService;
import com.zenbetra.currencyknowledge.session.SignIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The watch-list tab, reached from the main screen's bottom bar.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfSelectionFragmentTest {

    private MainActivity main;
    private View tab;
    private RecyclerView list;

    /** Logs phone in with coins (type 0) or pairs (type 1) already on its watch list. */
    private static void signInWatching(String phone, int type, String... ids) {
        AppDriver.server();
        SignIn.as(phone);
        ApiService api = ApiClient.getInstance().create(ApiService.class);
        for (String id : ids) {
            SelfSelectionAddParam param = new SelfSelectionAddParam(type, id);
            // Waits for each reply, so the adds complete one after another and before the screen
            // starts.
            api.addSelfSelection(param.getHeaders(), param.getBodyParams()).toBlocking().first();
        }
    }

    private void openWatchList() {
        AppDriver.server();
        // Logs no one in; tests that need a user call signInWatching first.
        main = AppDriver.start(MainActivity.class, null);
        main.findViewById(R.id.rb_self_selection).performClick();
        AppDriver.pass(100);
        tab = main.getSupportFragmentManager().findFragmentByTag("SelfSelectionFragment").getView();
        list = (RecyclerView) tab.findViewById(R.id.recyclerView);
    }

    private void waitForNames(final String... names) {
        AppDriver.waitUntil("the rows " + Arrays.toString(names), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Equality of lists means order and count must both match, so an extra or
                // misplaced row keeps the wait going.
                return Rows.names(list).equals(Arrays.asList(names));
            }
        });
    }

    private static void confirm(String question) {
        // Takes the most recently shown dialog; a dialog of another kind would throw a
        // ClassCastException here.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(question, dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }

    @Test
    public void loggedOutTheTabOffersToAddAndAddingOpensLogin() {
        openWatchList();
        // ll_top_view stays hidden for a guest.
        assertEquals(View.GONE, tab.findViewById(R.id.ll_top_view).getVisibility());
        // The add button sits inside the list's empty view, so it is found through the list.
        list.findViewById(R.id.ll_empty_add).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void coinsAndPairsShowByTabSortedByPriceAndOpenTheirScreens() {
        signInWatching("13800070101", 0, "c2", "c1", "c4");
        // The same phone is signed in again to add a pair after the three coins; the coins stay on
        // its list.
        signInWatching("13800070101", 1, "p1");
        openWatchList();
        // The list starts sorted by price, highest first, so it shows BTC, BCH, ETH, not the add
        // order c2, c1, c4.
        waitForNames("BTC", "BCH", "ETH");
        tab.findViewById(R.id.ll_price).performClick();
        // Tapping the price column reverses the order.
        waitForNames("ETH", "BCH", "BTC");
        Rows.row(list, "BCH").findViewById(R.id.ll_item).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(BitDetailActivity.class.getName(), detail.getComponent().getClassName());
        // BCH's row passes the id c4.
        assertEquals("c4", detail.getStringExtra("BUNDLE_STR_KEY"));

        tab.findViewById(R.id.rb_exchange).performClick();
        waitForNames("BTC/USDT");
        Rows.row(list, "BTC/USDT").findViewById(R.id.ll_item).performClick();
        Intent pair = shadowOf(main).getNextStartedActivity();
        assertEquals(TransactionPairActivity.class.getName(), pair.getComponent().getClassName());
        assertEquals("c1", pair.getStringExtra("BUNDLE_STR_KEY"));
        // The pair p1 opens with two ids, c1 under BUNDLE_STR_KEY and c7 under BUNDLE_STR_NEW_KEY.
        assertEquals("c7", pair.getStringExtra("BUNDLE_STR_NEW_KEY"));
    }

    @Test
    public void setTopMovesARowFirst() {
        signInWatching("13800070102", 0, "c1", "c2", "c4");
        openWatchList();
        waitForNames("BTC", "BCH", "ETH");
        TextView edit = (TextView) tab.findViewById(R.id.tv_edit);
        edit.performClick();
        // Edit mode relabels its button and shows the delete bar.
        assertEquals("完成", edit.getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_delete).getVisibility());
        // Gives the rows a turn to rebind into edit mode before their top buttons are tapped.
        AppDriver.pass(100);
        Rows.row(list, "ETH").findViewById(R.id.tv_top).performClick();
        // ETH moves to the front while the others keep their order.
        waitForNames("ETH", "BTC", "BCH");
    }

    @Test
    public void deletingAsksFirstAndDeletingAllLeavesTheEmptyList() {
        signInWatching("13800070103", 0, "c1", "c2", "c4");
        openWatchList();
        waitForNames("BTC", "BCH", "ETH");
        tab.findViewById(R.id.tv_edit).performClick();
        AppDriver.pass(100);
        Rows.row(list, "BCH").findViewById(R.id.tv_delete).performClick();
        // A single delete asks first and goes through only after the positive button.
        confirm("确定删除币种？");
        waitForNames("BTC", "ETH");

        tab.findViewById(R.id.tv_delete_all).performClick();
        // With nothing checked, delete-all shows a toast instead of a dialog.
        assertEquals("请选择需要删除项", ShadowToast.getTextOfLatestToast());
        tab.findViewById(R.id.ll_check_all).performClick();
        // Check-all ticks the cb_all box.
        assertTrue(((CheckBox) tab.findViewById(R.id.cb_all)).isChecked());
        tab.findViewById(R.id.tv_delete_all).performClick();
        confirm("确定删除选中的币种？");
        AppDriver.waitUntil("the emptied list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.findText(list, "添加自选") != null;
            }
        });
        // Emptied, the list leaves edit mode: the delete bar and the edit button are both hidden.
        assertEquals(View.GONE, tab.findViewById(R.id.rl_delete).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.tv_edit).getVisibility());
    }

    @Test
    public void aCoinAddedFromTheEmptyListsSearchAppearsInTheList() {
        // No ids means the phone logs in with an empty list.
        signInWatching("13800070104", 0);
        openWatchList();
        AppDriver.waitUntil("the empty list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.findText(list, "添加自选") != null;
            }
        });
        list.findViewById(R.id.ll_empty_add).performClick();
        Activity search = AppDriver.follow(main);
        BitSearchActivityTest.waitForHotTags(search);
        ((EditText) search.findViewById(R.id.et_search)).setText("BCH");
        search.findViewById(R.id.iv_search).performClick();
        RecyclerView results = (RecyclerView) search.findViewById(R.id.recyclerView);
        // waitForRow returns the row it found, so the add button is tapped on that row.
        Rows.waitForRow(results, "BCH").findViewById(R.id.ll_add).performClick();

        // The search posts event 4105, which reloads the list behind it.
        waitForNames("BCH");
    }
}
