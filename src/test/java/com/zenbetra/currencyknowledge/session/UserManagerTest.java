/*
 * Checks UserManager with nothing saved and what clearUserInfo removes. Clearing ends the session,
 * drops the login flag, the token and the profile, but keeps the push and red-green settings as
 * they were. The server then answers the same getUserInfo call with 401.
 */
package com.zenbetra.currencyknowledge.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenbetra.currencyknowledge.AppDriver;
import com.zenbetra.currencyknowledge.network.client.ApiClient;
import com.zenbetra.currencyknowledge.network.exceptions.HttpTimeException;
import com.zenbetra.currencyknowledge.network.model.base.BaseParam;
import com.zenbetra.currencyknowledge.network.service.UserApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    @Test
    public void aFreshInstallIsLoggedOutWithPushAndRedUpOn() {
        // With nothing saved, the user is logged out, with no token and no profile, and both
        // settings read as on.
        assertFalse(UserManager.isLoggedIn());
        assertNull(UserManager.getAuthToken());
        assertNull(UserManager.getUserInfo());
        assertTrue(UserManager.isPushEnabled());
        assertTrue(UserManager.isRedGreenEnabled());
    }

    @Test
    public void clearUserInfoLogsOutAndDropsTheTokenButKeepsTheSettings() {
        AppDriver.server();
        SignIn.as("13800080901");
        assertNotNull(UserManager.getAuthToken());
        assertEquals("13800080901", UserManager.getUserInfo().data.mobile);
        // Both settings are turned off so the test can see that their values survive the clear.
        UserManager.setPushEnabled(false);
        UserManager.setRedGreenEnabled(false);

        UserManager.clearUserInfo();
        assertFalse(UserManager.isLoggedIn());
        assertNull(UserManager.getAuthToken());
        assertNull(UserManager.getUserInfo());
        // The settings stay false; clearing does not reset them to their default of true.
        assertFalse(UserManager.isPushEnabled());
        assertFalse(UserManager.isRedGreenEnabled());
        // Requests go out without a token now, so the server no longer knows the user.
        try {
            // A failing blocking call throws the failure, here an HttpTimeException.
            ApiClient.getInstance().create(UserApi.class).getUserInfo(new BaseParam().getHeaders()).toBlocking().first();
            // Reached only if the call succeeded.
            throw new AssertionError("getUserInfo answered without a session");
        } catch (HttpTimeException e) {
            assertEquals(401, e.getCode());
        }
    }
}
