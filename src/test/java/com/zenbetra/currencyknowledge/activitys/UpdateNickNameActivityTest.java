/*
 * Robolectric walk from the main screen's Mine tab through settings to the nickname editor. A name
 * of only spaces is refused with a toast and leaves the editor open. A new name is saved, and then
 * read back from the stored user info, from the settings row and from the Mine view. Each screen
 * is reached by tapping a view and following the activity that tap started, so the earlier screens
 * are still alive for the final checks.
 */
package com.zenbetra.currencyknowledge.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.zenbetra.currencyknowledge.AppDriver;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.fragment.MineFragmentTest;
import com.zenbetra.currencyknowledge.session.SignIn;
import com.zenbetra.currencyknowledge.session.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UpdateNickNameActivityTest {

    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }

    @Test
    public void anEmptyNicknameIsRefusedAndANewOneShowsInSettingsAndOnMine() {
        AppDriver.server();
        SignIn.as("13800080701");
        MainActivity main = AppDriver.start(MainActivity.class, null);
        View mine = MineFragmentTest.openMine(main);
        mine.findViewById(R.id.rl_settings).performClick();
        SettingsActivity settings = (SettingsActivity) AppDriver.follow(main);
        settings.findViewById(R.id.ll_nickname).performClick();
        final UpdateNickNameActivity edit = (UpdateNickNameActivity) AppDriver.follow(settings);
        assertTrue(AppDriver.texts(edit.getWindow().getDecorView()).contains("修改昵称"));
        TextView input = (TextView) edit.findViewById(R.id.et_input_nickname);

        // Whitespace alone gets the empty-name toast, so the input is not taken as a name as it
        // stands.
        input.setText("   ");
        edit.findViewById(R.id.tv_other).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        // The refusal keeps the editor open.
        assertFalse(edit.isFinishing());

        input.setText("小明");
        edit.findViewById(R.id.tv_other).performClick();
        // The editor finishing is taken as the sign that the save has completed.
        AppDriver.waitUntil("the save", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        // None of these screens is reopened, so the settings row and the Mine view must update
        // themselves from the save.
        assertEquals("小明", UserManager.getUserInfo().data.nickName);
        assertEquals("小明", ((TextView) settings.findViewById(R.id.tv_nickname)).getText().toString());
        assertTrue(AppDriver.texts(mine).contains("小明"));
    }
}
