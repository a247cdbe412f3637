package com.zenbetra.currencyknowledge.view;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.just.library.IWebLayout;
import com.zenbetra.currencyknowledge.R;

/**
 * Supplies the web layout as an EmptyLayout wrapping the WebView, so empty or loading states can
 * be shown over the page.
 */
public class WebViewLayout implements IWebLayout {
    private final EmptyLayout layout;
    private WebView webView = null;

    public EmptyLayout getEmptyLayout() {
        return layout;
    }

    public WebViewLayout(Activity activity) {
        layout = (EmptyLayout) LayoutInflater.from(activity).inflate(R.layout.fragment_twk_web,null);
        webView = layout.findViewById(R.id.webView);
        // Registers the WebView with the EmptyLayout, which presumably toggles it when switching
        // states.
        layout.addBindViews(webView);
    }

    @NonNull
    @Override
    public ViewGroup getLayout() {
        return layout;
    }

    @Nullable
    @Override
    public WebView getWeb() {
        return webView;
    }
}
