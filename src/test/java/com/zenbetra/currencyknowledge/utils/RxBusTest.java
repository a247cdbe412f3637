/*
 * Checks that an event posted on RxBus reaches a live SettingsActivity and stops reaching it after
 * destroy, using the nickname the screen shows as the sign that event 4103 was handled.
 */
package com.zenbetra.currencyknowledge.utils;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.zenbetra.currencyknowledge.AppDriver;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.activitys.SettingsActivity;
import com.zenbetra.currencyknowledge.event.DefaultEvent;
import com.zenbetra.currencyknowledge.network.model.resp.user.UserInfoResult;
import com.zenbetra.currencyknowledge.session.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RxBusTest {

    /**
     * Saves through UserManager a user info holding only a nickname, which the test then expects
     * SettingsActivity to show.
     */
    private static void saveNickname(String nickName) {
        UserInfoResult info = new UserInfoResult();
        info.data = new UserInfoResult.DataBean();
        info.data.nickName = nickName;
        UserManager.saveUserInfo(info);
    }

    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }

    /** SettingsActivity shows the saved user again on event 4103. */
    @Test
    public void postedEventReachesOnDefaultEventUntilTheActivityIsDestroyed() {
        saveNickname("老张");
        ActivityController<SettingsActivity> controller = AppDriver.build(SettingsActivity.class, null).setup();
        TextView nickname = (TextView) controller.get().findViewById(R.id.tv_nickname);
        assertEquals("老张", nickname.getText().toString());

        saveNickname("小李");
        RxBus.getInstance().post(new DefaultEvent(4103));
        // Asserted right after post with no waiting, so delivery must happen before post returns.
        assertEquals("小李", nickname.getText().toString());

        controller.pause().stop().destroy();
        // The name changes after destroy, so a delivered event would show 小王; the view keeping 小李
        // shows the event was not handled.
        saveNickname("小王");
        RxBus.getInstance().post(new DefaultEvent(4103));
        assertEquals("小李", nickname.getText().toString());
    }
}
