/*
 * Drives the feedback screen against the test server in three steps that share one screen and one
 * input field. A blank entry is refused with a toast. A real entry sent without a session is
 * refused by the server, and the screen and text stay. After signing in, the same text is sent,
 * the screen finishes, and the server holds that text as the phone's only feedback. The order
 * matters, because the third click relies on the text left in place by the second.
 */
package com.zenbetra.currencyknowledge.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zenbetra.currencyknowledge.AppDriver;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.session.SignIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * The toast after a send arrives later, so this polls the latest toast until it matches
     * instead of reading it once; the expected text also serves as the wait's label.
     */
    private static void waitForToast(final String text) {
        AppDriver.waitUntil(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }

    @Test
    public void emptyFeedbackIsRefusedAFailedSendKeepsTheTextAndASentOneReachesTheServer() {
        String phone = "13800080801";
        AppDriver.server();
        final FeedbackActivity feedback = AppDriver.start(FeedbackActivity.class, null);
        TextView input = (TextView) feedback.findViewById(R.id.et_input);
        assertTrue(AppDriver.texts(feedback.getWindow().getDecorView()).contains("意见反馈"));

        // Input of only spaces must count as empty; the toast is read at once, without waiting.
        input.setText("  ");
        feedback.findViewById(R.id.btn_commit).performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());

        // Without a session the server refuses; the screen stays with the text.
        input.setText("希望增加夜间模式");
        feedback.findViewById(R.id.btn_commit).performClick();
        waitForToast("请先登录");
        assertFalse(feedback.isFinishing());
        assertEquals("希望增加夜间模式", input.getText().toString());

        // Signing in between clicks, without retyping, shows that the refused send left the text
        // in place for a retry.
        SignIn.as(phone);
        feedback.findViewById(R.id.btn_commit).performClick();
        waitForToast("反馈成功");
        assertTrue(feedback.isFinishing());
        // A singleton list checks that the send refused earlier stored nothing for this phone.
        assertEquals(Collections.singletonList("希望增加夜间模式"), AppDriver.server().feedbackFrom(phone));
    }
}
