/*
 * Checks the rules behind the home lists and the search: Paging's page count and page stepping,
 * DateUtils day grouping, what HomeCache keeps, and the cap on search history in LocalStore. The
 * cache and history tests first assert that their store is empty, so each relies on starting from
 * a fresh store.
 */
package com.zenbetra.currencyknowledge.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenbetra.currencyknowledge.network.model.resp.advertisement.BannerResult;
import com.zenbetra.currencyknowledge.network.model.resp.information.InformationListResult;
import com.zenbetra.currencyknowledge.session.LocalStore;
import com.zenbetra.currencyknowledge.utils.DateUtils;
import com.zenbetra.currencyknowledge.utils.HomeCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The rules the home lists and the search rest on: how many pages a count makes, the day a flash
 * is grouped under, what the home cache keeps, and how much history the search keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeListRulesTest {

    @Test
    public void pagesRoundUpAndAFailedPageStepsBackNeverBelowTheFirst() {
        Paging<String> paging = new Paging<>();
        paging.success(41);
        // 41 records make 3 pages and 40 make 2, which fits 20 records a page with any remainder
        // rounded up to a page.
        assertEquals(3, paging.pageCount);
        paging.success(40);
        assertEquals(2, paging.pageCount);
        // no records, no page to load more from
        paging.success(0);
        assertEquals(0, paging.pageCount);

        paging.curPage = 2;
        paging.error();
        // A failed page steps curPage back from 2 to 1, and a second failure leaves it at 1.
        assertEquals(1, paging.curPage);
        paging.error();
        assertEquals(1, paging.curPage);

        paging.curPage = 3;
        paging.mData.add("row");
        paging.reset();
        // reset returns to page 1 from any page and empties mData.
        assertEquals(1, paging.curPage);
        assertTrue(paging.mData.isEmpty());
    }

    @Test
    public void aFlashIsGroupedUnderItsDayWithOrWithoutLeadingZeros() {
        // Month and day are padded to two digits, whether or not a time follows.
        assertEquals("2018-08-29", DateUtils.formatDay("2018-8-29 02:41:00"));
        assertEquals("2018-08-29", DateUtils.formatDay("2018-08-29 23:50:00"));
        assertEquals("2018-08-05", DateUtils.formatDay("2018-8-5"));
        // format takes its output pattern from the caller.
        assertEquals("02:41", DateUtils.format("2018-8-29 02:41:00", "HH:mm"));
        // a time it can't read is shown as it came
        assertEquals("刚刚", DateUtils.formatDay("刚刚"));
    }

    @Test
    public void theHomeCacheKeepsItsLastRepliesWithDataAndIsEmptyOnlyWithNeither() {
        assertTrue(HomeCache.isCacheEmpty());
        BannerResult banner = new BannerResult();
        banner.data = new ArrayList<>();
        HomeCache.saveBanner(banner);
        // A banner reply counts as cached data even when its list is empty.
        assertFalse(HomeCache.isCacheEmpty());

        InformationListResult page = new InformationListResult();
        page.data = new InformationListResult.DataBean();
        page.data.recordCnt = 23;
        HomeCache.saveInformation(page);
        HomeCache.saveInformation(new InformationListResult());
        // A later reply with no data does not replace the one whose recordCnt is 23.
        assertEquals(23, HomeCache.getInformation().data.recordCnt);
    }

    @Test
    public void theSearchHistoryKeepsItsFirstSix() {
        assertTrue(LocalStore.getSearchHistory().isEmpty());
        LocalStore.saveSearchHistory(Arrays.asList("a", "b", "c", "d", "e", "f", "g", "h"));
        // Of eight entries saved, the first six are kept in order and the rest are dropped.
        assertEquals(Arrays.asList("a", "b", "c", "d", "e", "f"), LocalStore.getSearchHistory());
        LocalStore.clearSearchHistory();
        assertTrue(LocalStore.getSearchHistory().isEmpty());
    }
}
