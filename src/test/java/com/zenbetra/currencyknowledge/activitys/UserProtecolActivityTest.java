/*
 * Robolectric test of the user agreement page reached from the login screen's link. The page's
 * container holds a WebView that loads the agreement URL. When the WebView client reports a load
 * error, the WebView is hidden and a retry with the default error text appears. Tapping retry puts
 * a new WebView in the container, which loads the same URL. lastWebView returns the last WebView
 * in the tree, which is the newest one when views are appended.
 */
package com.zenbetra.currencyknowledge.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenbetra.currencyknowledge.AppDriver;
import com.zenbetra.currencyknowledge.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserProtecolActivityTest {

    private static final String AGREEMENT = "http://docs.example/service/agreement.html";

    /** The WebView last put into the page's container. */
    private static WebView lastWebView(View view) {
        // Searches depth first, and each later match overwrites an earlier one, so the last
        // WebView in child order wins. A WebView is returned without searching inside it. The
        // result is null when the tree holds no WebView.
        WebView found = null;
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView web = lastWebView(((ViewGroup) view).getChildAt(i));
                found = web != null ? web : found;
            }
        }
        return found;
    }

    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }

    @Test
    public void theLoginLinkShowsTheAgreementAndAFailedLoadOffersARetry() {
        LoginActivity login = AppDriver.start(LoginActivity.class, null);
        login.findViewById(R.id.tv_user_protecol).performClick();
        UserProtecolActivity agreement = (UserProtecolActivity) AppDriver.follow(login);
        View container = agreement.findViewById(R.id.container);
        assertTrue(AppDriver.texts(agreement.getWindow().getDecorView()).contains("用户服务协议"));
        WebView web = lastWebView(container);
        assertEquals(AGREEMENT, shadowOf(web).getLastLoadedUrl());

        // The page fails to load, as the WebView reports it.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", AGREEMENT);
        assertEquals(View.GONE, web.getVisibility());
        View retry = AppDriver.findText(container, agreement.getString(R.string.str_retry));
        assertTrue(AppDriver.texts(container).contains(agreement.getString(R.string.str_error_default)));

        retry.performClick();
        WebView again = lastWebView(container);
        // assertNotSame shows that retry put in a new WebView rather than reloading the old one.
        assertNotSame(web, again);
        assertEquals(AGREEMENT, shadowOf(again).getLastLoadedUrl());
    }
}
