/*
 * Tests the article detail screen, which is opened by an intent carrying the article id under
 * "BUNDLE_STR_KEY". The signed-in test first opens the main screen's headline page and records the
 * collect count in the article's row. It then opens the detail, checks the web view's URL built
 * from the id and the session token, and toggles collect twice. After each toggle it waits for
 * both the detail icon and the headline row's count to change. The guest test checks that
 * collecting without a session starts the login screen instead.
 */
package com.zenbetra.currencyknowledge.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenbetra.currencyknowledge.AppDriver;
import com.zenbetra.currencyknowledge.Articles;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.Rows;
import com.zenbetra.currencyknowledge.fragment.HomeFragmentTest;
import com.zenbetra.currencyknowledge.session.SignIn;
import com.zenbetra.currencyknowledge.session.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An article: its page in the web view, and collecting it, which the lists behind hear of.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationDetailActivityTest {

    /**
     * The headline row whose count must change when article "i2" is collected, so the two must
     * name the same article.
     */
    private static final String TITLE = "瑞波币社区治理提案进入投票阶段";

    @Before
    public void startServer() {
        AppDriver.server();
    }

    private static InformationDetailActivity open(String id) {
        Intent intent = new Intent();
        intent.putExtra("BUNDLE_STR_KEY", id);
        return AppDriver.start(InformationDetailActivity.class, intent);
    }

    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }

    @Test
    public void theArticlesPageLoadsAndCollectingItUpdatesTheHeadlineList() {
        SignIn.as("13800060401");
        MainActivity main = AppDriver.start(MainActivity.class, null);
        final RecyclerView headlines = HomeFragmentTest.page(main, "头条");
        AppDriver.waitUntil("the headline", () -> Articles.row(headlines, TITLE) != null);
        // The baseline is taken before any collecting, so the later waits compare against it
        // rather than a fixed number.
        final int count = count(headlines);

        final InformationDetailActivity detail = open("i2");
        // The web view may not exist yet when the screen starts, so the wait checks for it before
        // asking its shadow for a loaded URL.
        AppDriver.waitUntil("the article's page", () -> detail.findViewById(R.id.webView) != null
                && shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl() != null);
        // Everything after "mac=" is cut off by the regex before comparing, so only the id path
        // and the token are checked.
        assertEquals("https://webview.example/information/information/i2?token=" + UserManager.getAuthToken() + "&mac=",
                shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl().replaceAll("mac=.*", "mac="));

        detail.findViewById(R.id.ll_collect).performClick();
        // icon_home_collection44_pre is the detail's collected icon, while the list uses the 30
        // size.
        AppDriver.waitUntil("collected", () -> Rows.imageOf(detail.findViewById(R.id.iv_collect)) == R.drawable.icon_home_collection44_pre);
        // The headline list on the other screen must hear of the collect: its count rises by one
        // and its icon switches.
        AppDriver.waitUntil("the list told", () -> count(headlines) == count + 1);
        assertEquals(R.drawable.icon_home_collection30_pre, Rows.imageOf(Articles.row(headlines, TITLE).findViewById(R.id.iv_collect)));

        // A second tap uncollects, and the count returns to the baseline.
        detail.findViewById(R.id.ll_collect).performClick();
        AppDriver.waitUntil("uncollected", () -> Rows.imageOf(detail.findViewById(R.id.iv_collect)) == R.drawable.icon_home_collection44);
        AppDriver.waitUntil("the list told", () -> count(headlines) == count);
    }

    private static int count(RecyclerView headlines) {
        View row = Articles.row(headlines, TITLE);
        // Reads the number shown in the row's tv_label; parseInt throws if the label is not a
        // plain integer.
        return Integer.parseInt(((TextView) row.findViewById(R.id.tv_label)).getText().toString());
    }

    @Test
    public void aGuestWhoCollectsIsSentToLogIn() {
        // There is no SignIn here, so there is no session.
        final InformationDetailActivity detail = open("i2");
        AppDriver.waitUntil("the article", () -> detail.findViewById(R.id.webView) != null);
        detail.findViewById(R.id.ll_collect).performClick();
        // The next started activity is checked right after the click, with no wait.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
