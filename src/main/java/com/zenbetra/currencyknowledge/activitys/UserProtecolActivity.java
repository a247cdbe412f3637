/*
 * Shows the user service agreement web page inside the layout's container using AgentWeb.
 * loadAgreement builds the AgentWeb with a WebViewLayout whose empty layout offers a retry after a
 * load error. Key events and the pause, resume and destroy lifecycle are forwarded to agentWeb, so
 * it must exist before any of them arrive; onCreate ensures this by loading straight away.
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
 * 用户服务协议
 */
public class UserProtecolActivity extends BaseActivity implements View.OnClickListener {
    // nav
    /**
     * header title
     */
    private TextView titleView;
    /**
     * btn back
     */
    private ImageButton backButton;
    /**
     * webview容器
     */
    private FrameLayout webContainer;
    /**
     * webview管理类
     */
    private AgentWeb agentWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protecol);
        subscribeEvents();
    }


    private void subscribeEvents() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        webContainer = (FrameLayout) findViewById(R.id.container);
        backButton.setOnClickListener(this);
        titleView.setText("用户服务协议");

        loadAgreement();
    }

    private void loadAgreement() {
        // A retry first destroys the page that failed, so the new one does not stack on it.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
            webContainer.removeAllViews();
        }
        final WebViewLayout webLayout = new WebViewLayout(this);
        // Software and hardware layers are turned off for this WebView only.
        webLayout.getWeb().setLayerType(View.LAYER_TYPE_NONE, null);
        // Each call builds a new AgentWeb and replaces the field, so after a retry, lifecycle and
        // key events go to the newest instance.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(webContainer, new FrameLayout.LayoutParams(-1, -1))//传入AgentWeb 的父控件
                .useDefaultIndicator()// 使用默认进度条
                .defaultProgressBarColor()
                .setSecutityType(AgentWeb.SecurityType.strict) // 严格模式
                .setWebLayout(webLayout)
                .setWebViewClient(new CustomWebViewClient() {
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        // 加载失败时点击重试
                        webLayout.getEmptyLayout().showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadAgreement();
                            }
                        });
                    }
                })
                .createAgentWeb()
                .ready()
                .go("http://docs.example/service/agreement.html");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys go to agentWeb first; only a key it doesn't consume reaches the activity's default
        // handling.
        if (agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity, and on resume it is resumed before
        // super.onResume.
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        agentWeb.getWebLifeCycle().onResume();//恢复
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is destroyed after super.onDestroy, as the last step of teardown.
        agentWeb.getWebLifeCycle().onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
        }
    }

}
