/*
 * Checks the login screen's local refusals and its verification-code flow against the test server.
 * tap clicks a view, runs the main looper with no delay and returns the latest toast, so each
 * refusal can be read from its return. The first test fills the fields one at a time so each check
 * fires in turn: phone, then code, then the agreement box. The second test sends a code, follows
 * the countdown on the send button and logs in with a code that differs from the one the server
 * issued.
 */
package com.zenbetra.currencyknowledge.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zenbetra.currencyknowledge.AppDriver;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.session.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity login;

    @Before
    public void openLogin() {
        AppDriver.server();
        login = AppDriver.start(LoginActivity.class, null);
    }

    private void type(int id, String text) {
        ((TextView) login.findViewById(id)).setText(text);
    }

    private String tap(int id) {
        login.findViewById(id).performClick();
        // Lets posted work run before the toast is read.
        AppDriver.pass(0);
        return ShadowToast.getTextOfLatestToast();
    }

    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }

    @Test
    public void emptyPhoneEmptyCodeAndUntickedAgreementAreRefusedWithoutARequest() {
        // Without a phone, both the send-code button and the login button give the same message.
        assertEquals("手机号不能为空", tap(R.id.tv_send_yzm));
        assertEquals("手机号不能为空", tap(R.id.btn_login));
        type(R.id.et_username, "13800080101");
        assertEquals("验证码不能为空", tap(R.id.btn_login));
        type(R.id.et_yzm, "123456");
        assertEquals("请先勾选用户服务协议", tap(R.id.btn_login));

        // Half a second gives any stray request time to reach the server, so a null code means
        // none was sent.
        AppDriver.pass(500);
        assertNull(AppDriver.server().smsCodeFor("13800080101"));
        assertFalse(login.isFinishing());
        assertFalse(UserManager.isLoggedIn());
    }

    @Test
    public void aSentCodeStartsTheCountdownAndAWrongCodeIsRefusedWithTheServersMessage() {
        final String phone = "13800080102";
        type(R.id.et_username, phone);
        tap(R.id.tv_send_yzm);
        final TextView sendButton = (TextView) login.findViewById(R.id.tv_send_yzm);
        // Once the code is sent, the send button reads "60s" and is disabled while counting.
        AppDriver.waitUntil("the countdown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "60s".equals(sendButton.getText().toString());
            }
        });
        assertFalse(sendButton.isEnabled());
        AppDriver.pass(2200);
        // After 2.2 more seconds the text must read 57s or 58s; the range allows for when the
        // first tick fell.
        assertTrue(sendButton.getText().toString(), sendButton.getText().toString().matches("5[78]s"));

        String code = AppDriver.server().smsCodeFor(phone);
        // Picks a code that cannot match the issued one: "111111" if the server issued "000000",
        // else "000000".
        type(R.id.et_yzm, "000000".equals(code) ? "111111" : "000000");
        // Ticks the agreement so every local check passes and the login request is made.
        login.findViewById(R.id.cb_check).performClick();
        tap(R.id.btn_login);
        // The server's refusal arrives later as a toast; the screen stays and no token is stored.
        AppDriver.waitUntil("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(login.isFinishing());
        assertFalse(UserManager.isLoggedIn());
        assertNull(UserManager.getAuthToken());
    }
}
