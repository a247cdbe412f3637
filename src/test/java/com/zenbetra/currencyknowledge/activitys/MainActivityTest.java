/*
 * Tests the main screen's four bottom tabs, its push setting and its exit on back. Fragments are
 * found in the support fragment manager by their tags. Only HomeFragment exists at start. Each
 * other tab's fragment appears on its first click, and the fragment shown before is hidden rather
 * than removed. Push state is read through JPushInterface after a fresh main screen is set up.
 * Back must be pressed twice within two seconds to finish.
 */
package com.zenbetra.currencyknowledge.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.zenbetra.currencyknowledge.AppDriver;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.session.SignIn;
import com.zenbetra.currencyknowledge.session.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

/**
 * The main screen: four bottom tabs whose fragments are added on first use, and leaving by back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;

    @Before
    public void openMain() {
        AppDriver.server();
        main = AppDriver.start(MainActivity.class, null);
    }

    private Fragment tab(String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }

    @Test
    public void eachBottomTabAddsItsFragmentOnFirstUseThenShowsIt() {
        assertTrue(tab("HomeFragment").isVisible());
        // Null rather than hidden: these fragments have not been added yet.
        assertNull(tab("SelfSelectionFragment"));
        assertNull(tab("QuotationFragment"));
        assertNull(tab("MineFragment"));

        int[] buttons = {R.id.rb_self_selection, R.id.rb_quotation, R.id.rb_mine};
        String[] tags = {"SelfSelectionFragment", "QuotationFragment", "MineFragment"};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // Lets the fragment transaction run before the lookup.
            AppDriver.pass(0);
            assertTrue(tags[i], tab(tags[i]).isVisible());
            assertTrue(tab("HomeFragment").isHidden());
        }
        // Kept to compare identity after returning, which shows the fragment is reused, not
        // created again.
        Fragment quotation = tab("QuotationFragment");
        main.findViewById(R.id.rb_home).performClick();
        AppDriver.pass(0);
        assertTrue(tab("HomeFragment").isVisible());
        assertTrue(tab("MineFragment").isHidden());
        main.findViewById(R.id.rb_quotation).performClick();
        AppDriver.pass(0);
        assertTrue(quotation == tab("QuotationFragment") && quotation.isVisible());
    }

    @Test
    public void eachResumeTurnsPushOnWithTheUsersIdOnlyForAUserWhoWantsIt() {
        // With no session yet, push stays stopped.
        assertTrue(JPushInterface.isPushStopped(main));

        SignIn.as("13800060601");
        // A new main screen is set up after signing in; the first screen is passed to
        // isPushStopped only as a context.
        AppDriver.build(MainActivity.class, null).setup();
        assertFalse(JPushInterface.isPushStopped(main));
        // The push alias is the signed-in user's id.
        assertEquals(UserManager.getUserInfo().data.id, JPushInterface.getAlias());

        // With the user's push setting off, the next setup stops push again.
        UserManager.setPushEnabled(false);
        AppDriver.build(MainActivity.class, null).setup();
        assertTrue(JPushInterface.isPushStopped(main));
    }

    @Test
    public void firstBackAsksAgainAndASecondWithinTwoSecondsLeaves() {
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // 2.1 seconds is past the two-second window, so the next press counts as a first press
        // again; ShadowToast.reset makes sure the toast read next is new.
        AppDriver.pass(2100);
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // A second press inside the window finishes the screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
