/*
 * Robolectric tests for the system message screen. A signed-in user's messages load twenty at a
 * time into a RecyclerView, and each pull up at the end appends the next page until a short page
 * ends the paging. A new intent to the same activity builds a fresh adapter and loads the first
 * page again. When the screen is opened before any sign-in, the first page fails and a retry row
 * appears; signing in and tapping retry loads the page. open() must run before adapter(),
 * waitForMessages or pullUp, because they read the list field it sets.
 */
package com.zenbetra.currencyknowledge.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenbetra.currencyknowledge.AppDriver;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.adapter.SystemMessageAdapter;
import com.zenbetra.currencyknowledge.network.model.resp.user.InMailResult;
import com.zenbetra.currencyknowledge.session.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SystemMessageActivityTest {

    /**
     * Kept so a test can reach the running activity's views and deliver a new intent to that same
     * activity.
     */
    private ActivityController<SystemMessageActivity> controller;
    private RecyclerView list;

    @Before
    public void startServer() {
        AppDriver.server();
    }

    private void open() {
        // setup() on a Robolectric ActivityController takes the activity through create, start and
        // resume, so the list is inflated when it is looked up below.
        controller = AppDriver.build(SystemMessageActivity.class, null).setup();
        list = (RecyclerView) controller.get().findViewById(R.id.recycleView);
    }

    private SystemMessageAdapter adapter() {
        return (SystemMessageAdapter) list.getAdapter();
    }

    /**
     * Counts the adapter's data, not the rows on screen, so items scrolled out of view still
     * count. The equality is exact: a load that overshoots the count never satisfies it.
     */
    private void waitForMessages(final int count) {
        AppDriver.waitUntil(count + " messages", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter().getData().size() == count;
            }
        });
    }

    /** Scrolls to the end of the list and pulls up. */
    private void pullUp() {
        // The scroll comes first so that the drag acts as a pull at the end of the list. The pause
        // lets the scroll lay out before the drag, and the negative distance pulls upward.
        list.scrollToPosition(adapter().getItemCount() - 1);
        AppDriver.pass(100);
        AppDriver.drag(controller.get().findViewById(R.id.ptrFrameLayout), -400);
    }

    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }

    @Test
    public void messagesComeNewestFirstAPageAtATimeAndANewIntentStartsOver() {
        SignIn.as("13800080501");
        open();
        // The data can be set before the RecyclerView has laid out any rows, so the test also
        // waits for a child view before reading row 0.
        waitForMessages(20);
        AppDriver.waitUntil("the first row", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
        // Row 0 holds the newest message, with its text and its time.
        assertTrue(AppDriver.texts(list.getChildAt(0)).contains("参与竞猜比特币周线走势，赢取礼品。"));
        assertTrue(AppDriver.texts(list.getChildAt(0)).contains("2018-08-28 15:11"));

        pullUp();
        // The second page adds five items: 20 + 5 = 25, so index 24 is the last message loaded.
        waitForMessages(25);
        assertEquals("7月31日行情简报：主流币种整体震荡，详情请查看行情页。",
                ((InMailResult.DataBean.ListBean) adapter().getData().get(24)).content);
        // This third pull gets no more items: after 500 ms the count is still 25.
        pullUp();
        AppDriver.pass(500);
        assertEquals(25, adapter().getData().size());

        SystemMessageAdapter before = adapter();
        // adapter() re-reads the list, so assertNotSame proves the new intent installed a new
        // adapter, and the wait proves it holds only a first page.
        controller.newIntent(new Intent(controller.get(), SystemMessageActivity.class));
        waitForMessages(20);
        assertNotSame(before, adapter());
    }

    @Test
    public void aFailedFirstPageShowsARetryThatLoadsAgain() {
        open();
        AppDriver.waitUntil("the retry view", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The retry row is found by the text of the retry string resource inside the list.
                return AppDriver.findText(list, controller.get().getString(R.string.str_retry)) != null;
            }
        });
        View retry = AppDriver.findText(list, controller.get().getString(R.string.str_retry));

        // Signing in only now, between the failed load and the tap, is what lets the retried load
        // succeed.
        SignIn.as("13800080502");
        retry.performClick();
        waitForMessages(20);
    }
}
