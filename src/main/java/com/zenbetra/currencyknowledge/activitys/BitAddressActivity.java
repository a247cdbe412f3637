/*
 * Embeds an AgentWeb browser in the layout's container and loads the address taken from the
 * extras. onCreate reads url before calling loadPage, and loadPage creates agentWeb. The key,
 * pause, resume and destroy handlers all forward to agentWeb, so they depend on loadPage having
 * run from onCreate. A retry from the error view calls loadPage again, which replaces agentWeb
 * with a new instance.
 */
package com.zenbetra.currencyknowledge.activitys;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.just.library.AgentWeb;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.base.BaseActivity;
import com.zenbetra.currencyknowledge.view.CustomWebViewClient;
import com.zenbetra.currencyknowledge.view.WebViewLayout;

/**
 * A coin's official website. The extras hold the address under "BUNDLE_STR_KEY" and the coin's
 * short name, shown as the title, under "BUNDLE_STR_NEW_KEY". When the page fails to load, the
 * error view's retry loads it again.
 */
public class BitAddressActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout webContainer;
    private AgentWeb agentWeb;
    /**
     * Kept as a field so a retry can load the same address again without reading the extras.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bit_address);

        Bundle extras = getIntent().getExtras();
        url = extras.getString("BUNDLE_STR_KEY");

        ImageButton backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        webContainer = (FrameLayout) findViewById(R.id.container);
        backButton.setOnClickListener(this);
        titleView.setText(extras.getString("BUNDLE_STR_NEW_KEY"));

        // Must run after url and webContainer are set, because the builder reads both.
        loadPage();
    }

    private void loadPage() {
        // A new layout is made for each load and captured by the error callback, so the error view
        // appears in the layout of the load that failed.
        final WebViewLayout webLayout = new WebViewLayout(this);
        // -1 by -1 is MATCH_PARENT on both sides, so the browser fills the container; go(url)
        // starts loading once the builder has finished.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(webContainer, new FrameLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .setSecutityType(AgentWeb.SecurityType.strict)
                .setWebLayout(webLayout)
                .setWebViewClient(new CustomWebViewClient() {
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        webLayout.getEmptyLayout().showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Builds a whole new layout and AgentWeb instead of reloading the
                                // old view, and agentWeb then refers to the new one.
                                loadPage();
                            }
                        });
                    }
                })
                .createAgentWeb()
                .ready()
                .go(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back goes through the page's history first
        if (agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity itself and resumed before it as well.
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Here the activity's own teardown runs first, and the web view is destroyed last.
        super.onDestroy();
        agentWeb.getWebLifeCycle().onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgbtn_back) {
            finish();
        }
    }
}
