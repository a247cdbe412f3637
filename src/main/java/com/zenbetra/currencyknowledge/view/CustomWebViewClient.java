/*
 * Lets a WebView hand links with non-web schemes to another app while loading web links in place.
 * Each link is loaded by this client itself and true is returned, so the WebView never loads a
 * link on its own.
 */
package com.zenbetra.currencyknowledge.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenbetra.currencyknowledge.AppContext;
import com.zenbetra.currencyknowledge.utils.LogUtils;

/**
 * 自定义的webviewclient
 * <p>
 * 主要处理一些非http协议的跳转
 */
public class CustomWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Activity foregroundContext = AppContext.getInstance().getActivityTracker().getCurrentActivity();

        // 处理非http协议的跳转
        if (foregroundContext != null && !url.startsWith("http")
                && !url.startsWith("https")) {
            // Any URL not starting with "http" goes out as an ACTION_VIEW intent from the
            // foreground activity; NEW_TASK lets the target start in its own task.
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            try {
                foregroundContext.startActivity(in);
            } catch (Exception e) {
                // If no activity can take the intent, the link falls back to loading inside the
                // WebView.
                LogUtils.error("CustomWebViewClient shouldOverrideUrlLoading throwable", e);
                view.loadUrl(url);
            }
        } else {
            // Reached for web links and also when no activity is in front, since the intent needs
            // one to start from.
            view.loadUrl(url);
        }

        return true;
    }
}
