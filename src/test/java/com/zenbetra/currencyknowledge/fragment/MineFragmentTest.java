/*
 * Drives the Mine tab of the main screen under Robolectric. The local test server from
 * AppDriver.server() is started before each test, and AppDriver.closeScreens runs after each one.
 * Each test starts MainActivity, reaches the tab through openMine, and taps rows; opens reports
 * which activity a tap started by reading the shadow's queue of started intents. A guest is sent
 * to login from the personal rows while the about row opens its own screen. After a login, either
 * through the SMS-code flow or SignIn.as, the same rows open their own screens and the tab shows
 * the nickname held by the server.
 */
package com.zenbetra.currencyknowledge.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zenbetra.currencyknowledge.AppDriver;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.activitys.AboutActivity;
import com.zenbetra.currencyknowledge.activitys.CollectPageActivity;
import com.zenbetra.currencyknowledge.activitys.FeedbackActivity;
import com.zenbetra.currencyknowledge.activitys.LoginActivity;
import com.zenbetra.currencyknowledge.activitys.MainActivity;
import com.zenbetra.currencyknowledge.activitys.MyMessageActivity;
import com.zenbetra.currencyknowledge.activitys.SettingsActivity;
import com.zenbetra.currencyknowledge.network.client.ApiClient;
import com.zenbetra.currencyknowledge.network.model.req.user.ModifyInfoParam;
import com.zenbetra.currencyknowledge.network.service.UserApi;
import com.zenbetra.currencyknowledge.session.SignIn;
import com.zenbetra.currencyknowledge.session.UserManager;
import com.zenbetra.currencyknowledge.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The Mine tab, reached through MainActivity's bottom tab as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Before
    public void startServer() {
        // Runs first in every test, before any screen is started.
        AppDriver.server();
    }

    /** Starts the main screen and taps the Mine tab; returns the tab's view. */
    public static View openMine(MainActivity main) {
        main.findViewById(R.id.rb_mine).performClick();
        // Gives queued work a turn so the fragment that the click adds can be found by its tag on
        // the next line.
        AppDriver.pass(0);
        // The fragment is looked up by the tag "MineFragment"; if none is found, getView() throws
        // a NullPointerException rather than failing an assertion.
        return main.getSupportFragmentManager().findFragmentByTag("MineFragment").getView();
    }

    /** Taps the view and returns the screen it started, or null. */
    private static Class<?> opens(Activity from, View row) {
        row.performClick();
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call sees
        // only what this click started and an intent from an earlier tap cannot match twice.
        android.content.Intent next = shadowOf(from).getNextStartedActivity();
        // Null means the click started nothing, which the logged-in test expects from the personal
        // row.
        return next == null ? null : classOf(next);
    }

    private static Class<?> classOf(android.content.Intent intent) {
        try {
            // Turns the intent's component name back into a class, so tests can compare classes
            // directly.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A component name that names no class fails the test as an assertion error rather
            // than a checked exception.
            throw new AssertionError(e);
        }
    }

    @After
    public void closeScreens() {
        // Closes what each test opened so no screen carries over into the next test.
        AppDriver.closeScreens();
    }

    @Test
    public void loggedOutMineOffersLoginForItsRowsAndOpensAbout() {
        MainActivity main = AppDriver.start(MainActivity.class, null);
        View mine = openMine(main);

        assertTrue(AppDriver.texts(mine).contains("未登录"));
        // The collected-pages row stays hidden while nobody is logged in.
        assertEquals(View.GONE, mine.findViewById(R.id.ll_page).getVisibility());
        // Each of these four rows sends a guest to LoginActivity instead of its own screen; opens
        // consumes each intent, so the four checks do not see each other's.
        assertEquals(LoginActivity.class, opens(main, mine.findViewById(R.id.ll_personal)));
        assertEquals(LoginActivity.class, opens(main, mine.findViewById(R.id.rl_message)));
        assertEquals(LoginActivity.class, opens(main, mine.findViewById(R.id.rl_feekback)));
        assertEquals(LoginActivity.class, opens(main, mine.findViewById(R.id.rl_settings)));

        mine.findViewById(R.id.rl_about).performClick();
        // follow returns the activity the main screen actually started, so the checks below run on
        // the live about screen rather than on an intent.
        Activity about = AppDriver.follow(main);
        assertTrue(about instanceof AboutActivity);
        View page = about.getWindow().getDecorView();
        assertTrue(AppDriver.texts(page).contains(AppUtils.getAppName()));
        // The version line is a fixed prefix followed by AppUtils.getAppVersion for that activity.
        assertTrue(AppDriver.texts(page).contains("版本 " + AppUtils.getAppVersion(about)));
        page.findViewById(R.id.imgbtn_back).performClick();
        // The back button finishes the about screen rather than starting another one.
        assertTrue(about.isFinishing());
    }

    @Test
    public void theServersCodeLogsThePhoneInAndMineShowsItsNicknameAndRows() {
        final String phone = "13800080001";
        MainActivity main = AppDriver.start(MainActivity.class, null);
        final View mine = openMine(main);
        mine.findViewById(R.id.ll_personal).performClick();
        final LoginActivity login = (LoginActivity) AppDriver.follow(main);

        ((TextView) login.findViewById(R.id.et_username)).setText(phone);
        // Requesting the code completes asynchronously, so the test polls the server until it has
        // recorded a code for this phone.
        login.findViewById(R.id.tv_send_yzm).performClick();
        AppDriver.waitUntil("the SMS code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.server().smsCodeFor(phone) != null;
            }
        });
        ((TextView) login.findViewById(R.id.et_yzm)).setText(AppDriver.server().smsCodeFor(phone));
        login.findViewById(R.id.cb_check).performClick();
        // The login runs asynchronously; the login screen finishing is taken as the sign that it
        // went through.
        login.findViewById(R.id.btn_login).performClick();
        AppDriver.waitUntil("the login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });

        assertTrue(UserManager.isLoggedIn());
        // The session now holds the phone number that was typed.
        assertEquals(phone, UserManager.getUserInfo().data.mobile);
        // The expected nickname ends with the phone's last four digits, 0001; the next test
        // expects 0002 for a phone ending in 0002.
        assertTrue(AppDriver.texts(mine).contains("用户0001"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_page).getVisibility());
        // Once logged in, the personal row starts no activity, so opens returns null.
        assertNull(opens(main, mine.findViewById(R.id.ll_personal)));
        assertEquals(MyMessageActivity.class, opens(main, mine.findViewById(R.id.rl_message)));
        // The collected-pages row, hidden for a guest, is now shown and opens CollectPageActivity.
        assertEquals(CollectPageActivity.class, opens(main, mine.findViewById(R.id.ll_page)));
        assertEquals(FeedbackActivity.class, opens(main, mine.findViewById(R.id.rl_feekback)));
        assertEquals(SettingsActivity.class, opens(main, mine.findViewById(R.id.rl_settings)));
    }

    @Test
    public void showingMineAgainRefreshesTheNicknameFromTheServer() {
        // SignIn.as logs the phone in directly, skipping the login screen.
        SignIn.as("13800080002");
        MainActivity main = AppDriver.start(MainActivity.class, null);
        final View mine = openMine(main);
        assertTrue(AppDriver.texts(mine).contains("用户0002"));

        // The nickname changes elsewhere (another device); the cache still holds the old one.
        ModifyInfoParam param = new ModifyInfoParam(null, "远方");
        // The change is sent straight through the API client and blocks until it completes, so the
        // server holds the new name while the app's cached user info still has the old one.
        ApiClient.getInstance().create(UserApi.class).modifyUserInfo(param.getHeaders(), param.getBodyParams())
                .toBlocking().subscribe();
        // Switching to Home and back makes the Mine tab show again, which is what triggers the
        // refresh.
        main.findViewById(R.id.rb_home).performClick();
        main.findViewById(R.id.rb_mine).performClick();
        AppDriver.waitUntil("the new nickname", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.texts(mine).contains("远方");
            }
        });
        // The refresh updates UserManager's cached user info as well as the view.
        assertEquals("远方", UserManager.getUserInfo().data.nickName);
    }
}
