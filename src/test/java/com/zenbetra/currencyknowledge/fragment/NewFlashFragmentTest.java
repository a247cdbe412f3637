/*
 * Tests the news-flash page of the home screen: flashes grouped under day headers with the newest
 * first, folded text that a tap unfolds, collecting with and without a login, and paging by
 * pulling the list. Before each test, the page is opened through HomeFragmentTest.page, and the
 * test waits until the flash titled NEWEST is shown. days() flattens the adapter's sections into
 * the header strings, the title of any flash that sits under the wrong day, and a final count, so
 * a single list comparison checks grouping, order and size at once.
 */
package com.zenbetra.currencyknowledge.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenbetra.currencyknowledge.AppDriver;
import com.zenbetra.currencyknowledge.Articles;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.activitys.LoginActivity;
import com.zenbetra.currencyknowledge.activitys.MainActivity;
import com.zenbetra.currencyknowledge.adapter.NewFlashAdapter;
import com.zenbetra.currencyknowledge.model.NewsFlashSection;
import com.zenbetra.currencyknowledge.session.SignIn;
import com.zenbetra.currencyknowledge.utils.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The news flash page: rows under day headers, folded text that a tap unfolds, collecting, and
 * paging by pull.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFlashFragmentTest {

    /**
     * Title of the newest flash; once its row is present, the first page has loaded.
     */
    private static final String NEWEST = "以太坊网络完成升级";

    private MainActivity main;
    private RecyclerView list;

    @Before
    public void openNewsFlash() {
        AppDriver.server();
        main = AppDriver.start(MainActivity.class, null);
        list = HomeFragmentTest.page(main, "快讯");
        // The first page loads asynchronously, so no test begins until it is shown.
        AppDriver.waitUntil("the news flashes", () -> Articles.row(list, NEWEST) != null);
    }

    /**
     * The day headers and the number of flashes in the list, in list order; a flash that stands
     * under another day's header is listed by its title.
     */
    private List<String> days() {
        List<String> days = new ArrayList<>();
        // Null until the first header is seen, so a flash that comes before any header never
        // equals it and is listed by its title.
        String day = null;
        int flashes = 0;
        for (NewsFlashSection section : ((NewFlashAdapter) list.getAdapter()).getData()) {
            if (section.isHeader) {
                day = section.header;
                days.add(day);
            } else {
                flashes++;
                // The flash's createTime is cut to its day and compared with the last header; a
                // match adds nothing, so a correctly grouped list gives only the headers and then
                // the count, for example four days and "20".
                if (!DateUtils.formatDay(section.t.createTime).equals(day)) {
                    days.add(section.t.title);
                }
            }
        }
        // The count of flashes always comes last, after every header.
        days.add(String.valueOf(flashes));
        return days;
    }

    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }

    @Test
    public void flashesStandUnderTheirDayNewestFirstAndPullsPageThem() {
        // The first visible child carries the header of the newest day.
        assertEquals("2018-08-31", ((TextView) list.getChildAt(0).findViewById(R.id.tv_quotation_time)).getText().toString());
        assertEquals(Arrays.asList("2018-08-31", "2018-08-30", "2018-08-29", "2018-08-28", "20"), days());

        Articles.scrollToEnd(list);
        // Once the list is scrolled to its end, a drag of -400 on the list's parent pulls up the
        // next page. That page adds the day 2018-08-27 and takes the count from 20 to 32.
        AppDriver.drag((View) list.getParent(), -400);
        AppDriver.waitUntil("the second page", () -> days().equals(Arrays.asList("2018-08-31", "2018-08-30", "2018-08-29", "2018-08-28", "2018-08-27", "32")));

        list.scrollToPosition(0);
        AppDriver.pass(0);
        // Dragging down from the top reloads the list. It drops back to the first page's four days
        // and 20 flashes rather than keeping the 32 it had.
        AppDriver.drag((View) list.getParent(), 400);
        AppDriver.waitUntil("the first page again", () -> days().equals(Arrays.asList("2018-08-31", "2018-08-30", "2018-08-29", "2018-08-28", "20")));
    }

    @Test
    public void aTapUnfoldsTheFoldedText() {
        final TextView content = (TextView) Articles.row(list, NEWEST).findViewById(R.id.tv_content);
        // The folded text ends with an ellipsis and a marker; the message argument prints the
        // actual text if the check fails.
        assertTrue(content.getText().toString(), content.getText().toString().endsWith("…【查看全文】"));

        content.performClick();
        AppDriver.waitUntil("the whole text", () -> {
            // The row is looked up again on each poll, so the check reads whichever view shows the
            // flash now.
            TextView shown = (TextView) Articles.row(list, NEWEST).findViewById(R.id.tv_content);
            return !shown.getText().toString().contains("【查看全文】");
        });
        String whole = ((TextView) Articles.row(list, NEWEST).findViewById(R.id.tv_content)).getText().toString();
        // The unfolded text runs to the flash's closing sentence.
        assertTrue(whole, whole.endsWith("不构成投资建议。"));
    }

    @Test
    public void collectAsksAGuestToLogInAndMarksTheFlashForAUser() {
        Articles.row(list, NEWEST).findViewById(R.id.tv_collect).performClick();
        // A guest who taps collect is sent to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        SignIn.as("13800060201");
        Articles.row(list, NEWEST).findViewById(R.id.tv_collect).performClick();
        // Logged in, the same tap collects the flash and the icon turns to its _pre variant; a
        // second tap switches it back.
        AppDriver.waitUntil("collected", () -> collectIcon() == R.drawable.icon_home_collection44_pre);
        Articles.row(list, NEWEST).findViewById(R.id.tv_collect).performClick();
        AppDriver.waitUntil("uncollected", () -> collectIcon() == R.drawable.icon_home_collection44);
    }

    private int collectIcon() {
        TextView collect = (TextView) Articles.row(list, NEWEST).findViewById(R.id.tv_collect);
        // Reads the left compound drawable, index 0, and the resource id that Robolectric recorded
        // it was created from.
        return shadowOf(collect.getCompoundDrawables()[0]).getCreatedFromResId();
    }
}
