/*
 * Stand-in for AgentWeb 1.x's AgentWeb: built with with(activity), it puts a WebView (the one of
 * the given IWebLayout, or a new one) into the given parent, with a thin progress bar on top when
 * asked, and loads a URL into it with go(url). Back keys go back in the page history first.
 */
package com.just.library;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class AgentWeb {

    /**
     * strict turns off the WebView's access to local files.
     */
    public enum SecurityType {
        defaultCheck, strict
    }

    private final WebView webView;
    private final WebLifeCycle webLifeCycle;

    private AgentWeb(AgentBuilder builder) {
        Activity activity = builder.activity;
        FrameLayout frame = new FrameLayout(activity);
        WebView web = builder.webLayout == null ? null : builder.webLayout.getWeb();
        if (web == null) {
            web = new WebView(activity);
        }
        webView = web;
        View content = builder.webLayout == null ? webView : builder.webLayout.getLayout();
        if (content != webView && webView.getParent() == null) {
            ((ViewGroup) content).addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        frame.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        if (builder.securityType == SecurityType.strict) {
            settings.setAllowFileAccess(false);
        }
        if (builder.webViewClient != null) {
            webView.setWebViewClient(builder.webViewClient);
        }
        if (builder.useDefaultIndicator) {
            final ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setMax(100);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, activity.getResources().getDisplayMetrics());
            frame.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                }
            });
        }
        builder.parent.addView(frame, builder.layoutParams);
        webLifeCycle = new WebLifeCycle(webView);
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    /**
     * The built AgentWeb is ready at once; kept for the chain with(..)...createAgentWeb().ready().go(url).
     */
    public AgentWeb ready() {
        return this;
    }

    /**
     * Loads url into the WebView.
     */
    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    public WebLifeCycle getWebLifeCycle() {
        return webLifeCycle;
    }

    /**
     * A back key goes back one page when the WebView can; true when it was used.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public static class AgentBuilder {

        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private boolean useDefaultIndicator;
        private SecurityType securityType = SecurityType.defaultCheck;
        private IWebLayout webLayout;
        private WebViewClient webViewClient;

        private AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        /**
         * The view the web page is added to, with the params it is added with.
         */
        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        /**
         * Shows a thin progress bar over the top of the page while it loads.
         */
        public AgentBuilder useDefaultIndicator() {
            this.useDefaultIndicator = true;
            return this;
        }

        /**
         * The progress bar keeps the platform's colour.
         */
        public AgentBuilder defaultProgressBarColor() {
            return this;
        }

        public AgentBuilder setSecutityType(SecurityType securityType) {
            this.securityType = securityType;
            return this;
        }

        public AgentBuilder setWebLayout(IWebLayout webLayout) {
            this.webLayout = webLayout;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}
