/*
 * Robolectric tests of the Home tab. They check that the top tabs turn the ViewPager, that search
 * opens global search, and that a banner appears while the connection is down and opens the
 * wireless settings. home() and page() are public static so other fragment tests can reach the
 * Home tab's view and the list of the page a top tab shows.
 */
package com.zenbetra.currencyknowledge.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenbetra.currencyknowledge.AppDriver;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.activitys.GlobalSearchActivity;
import com.zenbetra.currencyknowledge.activitys.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The Home tab: its three pages under the top tabs, search, and the no-network banner.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Before
    public void startServer() {
        AppDriver.server();
    }

    /** The Home tab's view in the main screen. */
    public static View home(MainActivity main) {
        // Found by fragment tag. findFragmentByTag returns null when no fragment has the tag, and
        // getView then throws.
        return main.getSupportFragmentManager().findFragmentByTag("HomeFragment").getView();
    }

    /** Taps the Home top tab of the given text and returns the list of the page it shows. */
    public static RecyclerView page(MainActivity main, String tab) {
        // The top tab is found by its text.
        AppDriver.findText(home(main), tab).performClick();
        // Lets the tab tap's page change and page creation run before the current item is read.
        AppDriver.pass(0);
        ViewPager pager = (ViewPager) home(main).findViewById(R.id.viewPager);
        // Takes the fragment for the current pager position from the adapter, then that fragment's
        // list.
        Fragment shown = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return (RecyclerView) shown.getView().findViewById(R.id.recyclerView);
    }

    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }

    @Test
    public void topTabsTurnThePagerAndSearchOpensGlobalSearch() {
        MainActivity main = AppDriver.start(MainActivity.class, null);
        ViewPager pager = (ViewPager) home(main).findViewById(R.id.viewPager);
        // The tabs are tapped out of order, so each tab text must map to its own position: 0, 1
        // and 2.
        assertEquals(0, pager.getCurrentItem());
        AppDriver.findText(home(main), "区块链").performClick();
        assertEquals(2, pager.getCurrentItem());
        AppDriver.findText(home(main), "快讯").performClick();
        assertEquals(1, pager.getCurrentItem());
        AppDriver.findText(home(main), "头条").performClick();
        assertEquals(0, pager.getCurrentItem());

        home(main).findViewById(R.id.iv_search).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GlobalSearchActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void losingTheNetworkShowsABannerThatOpensTheNetworkSettings() {
        MainActivity main = AppDriver.start(MainActivity.class, null);
        View banner = home(main).findViewById(R.id.ll_not_net);
        // The banner is hidden while the device is connected at start.
        assertEquals(View.GONE, banner.getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network is set as active, then the connectivity broadcast is sent.
        // pass(0) lets it be delivered so the Home tab can read the new state.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.pass(0);
        assertEquals(View.VISIBLE, banner.getVisibility());

        banner.performClick();
        // Tapping the banner opens the wireless settings screen.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // Reporting a connection again hides the banner.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.pass(0);
        assertEquals(View.GONE, banner.getVisibility());
    }
}
