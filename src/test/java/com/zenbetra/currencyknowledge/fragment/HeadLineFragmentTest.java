/*
 * Robolectric tests of the headline page of the Home tab: paging by pull, the first-page cache
 * kept by HomeCache, the banner, and collecting with its count label. openHeadlines starts the
 * main screen and waits for a first page of 20. The cache test starts the screen itself, so it can
 * seed the cache and hold back network work first. Rows are found again by title after each change
 * rather than kept as views.
 */
package com.zenbetra.currencyknowledge.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbetra.currencyknowledge.AppDriver;
import com.zenbetra.currencyknowledge.Articles;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.Rows;
import com.zenbetra.currencyknowledge.activitys.InformationDetailActivity;
import com.zenbetra.currencyknowledge.activitys.LoginActivity;
import com.zenbetra.currencyknowledge.activitys.MainActivity;
import com.zenbetra.currencyknowledge.network.model.resp.information.InformationListResult;
import com.zenbetra.currencyknowledge.session.SignIn;
import com.zenbetra.currencyknowledge.utils.HomeCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * The headline page: banner, the paged headline list with its cache, and collecting from a row.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadLineFragmentTest {

    private static final String NEWEST = "智能合约社区治理提案进入投票阶段";
    /**
     * The last article of the second page, at index 22.
     */
    private static final String OLDEST = "莱特币价格分析：短期走势与支撑位";

    private MainActivity main;
    private RecyclerView list;

    @Before
    public void startServer() {
        AppDriver.server();
    }

    private void openHeadlines() {
        main = AppDriver.start(MainActivity.class, null);
        list = HomeFragmentTest.page(main, "头条");
        Articles.waitForCount(list, 20);
    }

    /**
     * The label holds the collect count as digits; the parseInt below depends on that.
     */
    private static String label(View row) {
        return ((TextView) row.findViewById(R.id.tv_label)).getText().toString();
    }

    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }

    @Test
    public void pullUpLoadsTheSecondPageAndPullDownStartsAgainFromTheFirst() {
        openHeadlines();
        assertEquals(NEWEST, Articles.titles(list).get(0));

        Articles.scrollToEnd(list);
        AppDriver.drag((View) list.getParent(), -400);
        // The second page adds three items: 20 + 3 = 23, so index 22 is the last row.
        Articles.waitForCount(list, 23);
        assertEquals(OLDEST, Articles.titles(list).get(22));

        list.scrollToPosition(0);
        // Lets the scroll settle so the downward drag acts as a pull at the top.
        AppDriver.pass(0);
        AppDriver.drag((View) list.getParent(), 400);
        Articles.waitForCount(list, 20);
        assertEquals(NEWEST, Articles.titles(list).get(0));
        // only the first page is kept for the next start
        assertEquals(20, HomeCache.getInformation().data.list.size());
    }

    @Test
    public void aCachedFirstPageShowsAtOnceUntilTheLiveOneReplacesIt() {
        // A one-item page with a title no live page has, so its appearance proves the cache was
        // read.
        InformationListResult cached = new InformationListResult();
        cached.data = new InformationListResult.DataBean();
        InformationListResult.DataBean.ListBean bean = new InformationListResult.DataBean.ListBean();
        bean.id = "i1";
        bean.title = "昨天缓存的头条";
        cached.data.list = new ArrayList<>(Collections.singletonList(bean));
        cached.data.recordCnt = 1;
        HomeCache.saveInformation(cached);

        // the network's answers are held back until the cached page has been seen
        TestScheduler network = new TestScheduler();
        // Work scheduled on RxJava's io scheduler is queued on this TestScheduler until
        // triggerActions, so no live result can replace the list before the cached row is checked.
        RxJavaHooks.setOnIOScheduler(scheduler -> network);
        try {
            main = AppDriver.start(MainActivity.class, null);
            list = HomeFragmentTest.page(main, "头条");
            Articles.waitForCount(list, 1);
            assertEquals("昨天缓存的头条", Articles.titles(list).get(0));
        } finally {
            // Reset in finally so later tests get the real io scheduler even if an assertion
            // fails. Work already queued on network stays queued there.
            RxJavaHooks.reset();
        }
        // Runs the held work now, and the live first page of 20 replaces the single cached row.
        network.triggerActions();
        Articles.waitForCount(list, 20);
        assertEquals(NEWEST, Articles.titles(list).get(0));
    }

    @Test
    public void tappingTheBannerOpensTheArticleOfItsRemark() {
        openHeadlines();
        View banner = list.findViewById(R.id.slider);
        // Waits until the banner is shown and holds a clickable image.
        AppDriver.waitUntil("the banner", () -> banner.isShown() && firstImage(banner) != null);
        firstImage(banner).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(InformationDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("i1", next.getStringExtra("BUNDLE_STR_KEY"));
    }

    private static ImageView firstImage(View view) {
        // Returns the first clickable ImageView, depth first; images without a click listener are
        // skipped, and the result is null when none is found.
        if (view instanceof ImageView && view.hasOnClickListeners()) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = firstImage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aRowCollectsAndUncollectsForAUserAndAsksAGuestToLogIn() {
        openHeadlines();
        // The fourth row is found again by its title at each step.
        String title = Articles.titles(list).get(3);
        Articles.row(list, title).findViewById(R.id.ll_collect).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        SignIn.as("13800060101");
        // The count is read after sign-in. Collecting must raise it by one and uncollecting must
        // bring it back, for example 12 to 13 and then to 12.
        final int count = Integer.parseInt(label(Articles.row(list, title)));
        Articles.row(list, title).findViewById(R.id.ll_collect).performClick();
        AppDriver.waitUntil("collected", () -> label(Articles.row(list, title)).equals(String.valueOf(count + 1)));
        // A collected row shows the selected drawable, and an uncollected one the plain drawable.
        assertEquals(R.drawable.icon_home_collection30_pre, Rows.imageOf(Articles.row(list, title).findViewById(R.id.iv_collect)));

        Articles.row(list, title).findViewById(R.id.ll_collect).performClick();
        AppDriver.waitUntil("uncollected", () -> label(Articles.row(list, title)).equals(String.valueOf(count)));
        assertEquals(R.drawable.icon_home_collection30, Rows.imageOf(Articles.row(list, title).findViewById(R.id.iv_collect)));
    }
}
