/*
 * Shows one information item whose id arrives under BUNDLE_STR_KEY in the intent extras. The
 * detail request supplies the collected flag and the item type, and only after it succeeds is the
 * item's page loaded into container through AgentWeb, with the auth token and MAC address as query
 * parameters. Collecting needs a logged-in user and toggles on the server; on success it posts
 * event 4104 with the id and new flag for GlobalSearchActivity. Events 4101 and 4098 fetch the
 * detail again to refresh the collect icon without reloading the page, and the activity passes
 * pause, resume and destroy on to AgentWeb's lifecycle.
 */
package com.zenbetra.currencyknowledge.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.library.AgentWeb;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.base.BaseActivity;
import com.zenbetra.currencyknowledge.event.DefaultEvent;
import com.zenbetra.currencyknowledge.network.client.ApiSubscriber;
import com.zenbetra.currencyknowledge.network.client.ApiClient;
import com.zenbetra.currencyknowledge.network.service.InformationApi;
import com.zenbetra.currencyknowledge.network.exceptions.HttpTimeException;
import com.zenbetra.currencyknowledge.network.exceptions.RetryWithDelay;
import com.zenbetra.currencyknowledge.network.model.base.BaseParam;
import com.zenbetra.currencyknowledge.network.model.req.information.InformationCollectParam;
import com.zenbetra.currencyknowledge.network.model.resp.information.InformationDetailResult;
import com.zenbetra.currencyknowledge.session.UserManager;
import com.zenbetra.currencyknowledge.utils.RxBus;
import com.zenbetra.currencyknowledge.utils.ToastUtils;
import com.zenbetra.currencyknowledge.utils.DeviceUtils;
import com.zenbetra.currencyknowledge.utils.LogUtils;
import com.zenbetra.currencyknowledge.view.EmptyLayout;
import com.zenbetra.currencyknowledge.view.CustomWebViewClient;
import com.zenbetra.currencyknowledge.view.WebViewLayout;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InformationDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageButton backButton;
    private ImageView collectIcon;
    private LinearLayout collectLayout;
    private String informationId;
    private EmptyLayout emptyLayout;
    private LinearLayout contentLayout;
    /**
     * Last detail response. toggleCollect reads its type and flag, so collecting needs a
     * successful load first.
     */
    private InformationDetailResult detailResult;
    private ImageView logoView;
    private FrameLayout container;
    /**
     * Null until the first successful detail load, which is why every lifecycle and key method
     * checks it.
     */
    private AgentWeb agentWeb;

    @Override
    protected void onDefaultEvent(DefaultEvent event) {
        // Refreshes only the collect state; the page already in the web view stays as it is.
        if (event.event == 4101 || event.event == 4098) {
            reloadDetail();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_detail);
        subscribeEvents();
    }

    /**
     * Finds the views, reads the item id, puts the screen into its loading state and starts the
     * first detail load. It requires the intent to carry extras with this key.
     */
    private void subscribeEvents() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        container = (FrameLayout) findViewById(R.id.container);
        collectIcon = (ImageView) findViewById(R.id.iv_collect);
        collectLayout = (LinearLayout) findViewById(R.id.ll_collect);
        contentLayout = (LinearLayout) findViewById(R.id.ll_contentView);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        logoView = (ImageView) findViewById(R.id.iv_logo);
        logoView.setVisibility(View.VISIBLE);
        collectLayout.setOnClickListener(this);
        emptyLayout.addBindViews(contentLayout);
        collectLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        titleView.setText(R.string.app_name);
        informationId = getIntent().getExtras().getString("BUNDLE_STR_KEY");
        emptyLayout.showLoading();
        loadDetail();
    }

    /**
     * First load. On failure emptyLayout shows an error whose retry calls this method again. On
     * success it shows the content, sets the collect icon from the flag, keeps the result and only
     * then builds the web page.
     */
    private void loadDetail() {
        InformationApi apiService = ApiClient.getInstance().create(InformationApi.class);
        BaseParam baseParam = new BaseParam();
        Map<String, String> headerMap = baseParam.getHeaders();
        apiService.getInformationDetail(headerMap, informationId)
                .compose(this.<InformationDetailResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay())
                .subscribe(new ApiSubscriber<InformationDetailResult>() {

                    @Override
                    protected void onFailure(HttpTimeException exception) {
                        LogUtils.error(exception.getMessage());
                        emptyLayout.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadDetail();
                            }
                        });
                    }

                    @Override
                    public void onNext(InformationDetailResult detailResult) {
                        emptyLayout.showContent();
                        collectIcon.setImageResource(detailResult.data.collection ? R.drawable.icon_home_collection44_pre : R.drawable.icon_home_collection44);
                        InformationDetailActivity.this.detailResult = detailResult;
                        loadWeb();
                    }
                });

    }

    /**
     * Fetches the detail again behind a progress dialog. A failure only shows a toast and keeps
     * the old state; a success updates the icon and detailResult but does not call loadWeb.
     */
    private void reloadDetail() {
        showProgress(false);
        InformationApi apiService = ApiClient.getInstance().create(InformationApi.class);
        BaseParam baseParam = new BaseParam();
        Map<String, String> headerMap = baseParam.getHeaders();
        apiService.getInformationDetail(headerMap, informationId)
                .compose(this.<InformationDetailResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay())
                .subscribe(new ApiSubscriber<InformationDetailResult>() {

                    @Override
                    protected void onFailure(HttpTimeException exception) {
                        dismissProgress();
                        LogUtils.error(exception.getMessage());
                        ToastUtils.showToast(InformationDetailActivity.this, exception.getMessage());
                    }

                    @Override
                    public void onNext(InformationDetailResult detailResult) {
                        dismissProgress();
                        collectIcon.setImageResource(detailResult.data.collection ? R.drawable.icon_home_collection44_pre : R.drawable.icon_home_collection44);
                        InformationDetailActivity.this.detailResult = detailResult;
                    }
                });

    }

    private void loadWeb() {
        // A retry first destroys the page that failed, so the new one does not stack on it.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
            container.removeAllViews();
        }
        final WebViewLayout webViewLayout = new WebViewLayout(this);
        webViewLayout.getWeb().setLayerType(View.LAYER_TYPE_NONE, null);
        // -1 is MATCH_PARENT for both width and height, so the page fills container.
        agentWeb = AgentWeb.with(this).setAgentWebParent(container, new FrameLayout.LayoutParams(-1, -1)).
                useDefaultIndicator().defaultProgressBarColor().
                setSecutityType(AgentWeb.SecurityType.strict).setWebLayout(webViewLayout).setWebViewClient(new CustomWebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                webViewLayout.getEmptyLayout().showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadWeb();
                    }
                });
            }

        }).createAgentWeb().
                ready().go("https://webview.example/information/information/" + informationId + "?token=" + UserManager.getAuthToken() + "&mac=" + DeviceUtils.getMacAddress(this));
        // The new web view is resumed at once, because it is built from a network callback that
        // can come after this activity's onResume has already run.
        agentWeb.getWebLifeCycle().onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets the key first; the activity handles it only when AgentWeb returns false.
        if (agentWeb != null && agentWeb.handleKeyEvent(keyCode, event)) {

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity's own onPause and resumed before its
        // onResume, while onDestroy tears it down after super.onDestroy.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.ll_collect:
                // A user who is not logged in is sent to LoginActivity instead of toggling.
                if (UserManager.isLoggedIn()) {
                    toggleCollect();
                } else {
                    openActivity(LoginActivity.class);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Chooses cancelCollect or collect from the current flag, and needs detailResult to be set. On
     * success it flips the flag, updates the icon and posts event 4104 with the id and new flag,
     * so an open search list can update that row.
     */
    private void toggleCollect() {
        showProgress(false);
        InformationCollectParam param = new InformationCollectParam(informationId, detailResult.data.informationType);
        Map<String, String> headerMap = param.getHeaders();
        Map<String, String> paramMap = param.getBodyParams();
        InformationApi api = ApiClient.getInstance().create(InformationApi.class);
        Observable<Void> observable = null;
        if (detailResult.data.collection) {
            observable = api.cancelCollect(headerMap, paramMap);
        } else {
            observable = api.collect(headerMap, paramMap);
        }
        observable.compose(this.<Void>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay())
                .subscribe(new ApiSubscriber<Void>() {

                    @Override
                    protected void onFailure(HttpTimeException exception) {
                        dismissProgress();
                        ToastUtils.showToast(InformationDetailActivity.this, exception.getMessage());
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        dismissProgress();
                        detailResult.data.collection = !detailResult.data.collection;
                        collectIcon.setImageResource(detailResult.data.collection ? R.drawable.icon_home_collection44_pre : R.drawable.icon_home_collection44);
                        RxBus.getInstance().post(new DefaultEvent(4104, detailResult.data.id, detailResult.data.collection));
                    }
                });
    }
}
