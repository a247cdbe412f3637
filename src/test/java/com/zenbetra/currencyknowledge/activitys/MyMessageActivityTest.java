/*
 * Tests the message list, which shows one row per message type with its latest message, date and
 * unread count. open builds the screen through a controller kept in a field. This lets a test
 * pause the list while the system messages screen is shown and resume it afterwards. waitForRow
 * polls until the row at a position exists and contains a text, then returns every text in that
 * row for further checks. The second test opens with no session so the load fails, then signs in
 * and retries.
 */
package com.zenbetra.currencyknowledge.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenbetra.currencyknowledge.AppDriver;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.session.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

    private ActivityController<MyMessageActivity> controller;
    private RecyclerView list;

    @Before
    public void startServer() {
        AppDriver.server();
    }

    private void open() {
        controller = AppDriver.build(MyMessageActivity.class, null).setup();
        list = (RecyclerView) controller.get().findViewById(R.id.recyclerView);
    }

    /** Waits until the row at position shows the text. */
    private List<String> waitForRow(final int position, final String text) {
        AppDriver.waitUntil(text + " in row " + position, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The child count is checked first, so getChildAt is never asked for a row past
                // the end.
                return list.getChildCount() > position && AppDriver.texts(list.getChildAt(position)).contains(text);
            }
        });
        // The texts are read after the wait, so they come from the row that matched.
        return AppDriver.texts(list.getChildAt(position));
    }

    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }

    @Test
    public void eachMessageTypeShowsItsLatestMessageAndUnreadCountWhichReadingLowers() {
        SignIn.as("13800080401");
        open();
        List<String> system = waitForRow(0, "自选支持置顶，资讯支持收藏。");
        // The system row shows 23 unread and the date of its latest message.
        assertTrue(system.toString(), system.contains("23") && system.contains("2018-08-27"));
        // The activity row shows 2 unread.
        assertTrue(waitForRow(1, "参与竞猜比特币周线走势，赢取礼品。").contains("2"));

        list.getChildAt(0).performClick();
        // Pausing before following mirrors the list leaving the foreground when the system
        // messages screen opens.
        controller.pause();
        final SystemMessageActivity messages = (SystemMessageActivity) AppDriver.follow(controller.get());
        AppDriver.waitUntil("the first page of messages", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting for exactly 20 items makes the read count known: 23 unread minus 20
                // leaves the 5 checked after resuming.
                return messages.findViewById(R.id.recycleView) != null
                        && ((RecyclerView) messages.findViewById(R.id.recycleView)).getAdapter().getItemCount() == 20;
            }
        });
        messages.findViewById(R.id.imgbtn_back).performClick();
        // The lowered counts are checked only after resume, as on a real return to this screen.
        controller.resume();

        // The twenty newest were read; five older system notices are left, no activity notices.
        assertTrue(waitForRow(0, "5").contains("自选支持置顶，资讯支持收藏。"));
        // A type with no unread messages hides its badge rather than showing zero.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_unReadCount).getVisibility());
    }

    @Test
    public void aFailedLoadShowsTheErrorWhoseRetryLoadsAgain() {
        // There is no SignIn before opening, so the load fails.
        open();
        final View retry = controller.get().findViewById(R.id.tv_retry);
        AppDriver.waitUntil("the error", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return retry.isShown();
            }
        });
        // The error view and the list are never shown together.
        assertFalse(list.isShown());

        // Signing in before the retry lets the second load succeed.
        SignIn.as("13800080402");
        retry.performClick();
        waitForRow(1, "参与竞猜比特币周线走势，赢取礼品。");
        assertTrue(list.isShown());
        assertFalse(retry.isShown());
    }
}
