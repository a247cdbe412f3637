/*
 * Shows one currency's detail screen: it reads a currency id from the launching intent, fetches
 * the currency's profile and, once that succeeds, starts both the paged exchange list and the
 * 24-hour trend chart. The exchange list is paged through a pull-up footer whose Paging object is
 * shared with the request callbacks, and tapping the price or raise header re-sorts by resetting
 * paging and reloading. Choosing a chart tab cancels any pending trend request and loads the
 * chosen time range. The add button saves the currency to the user's own selection, and a share
 * path captures the screen into a bitmap for the share library, whose callbacks show and hide a
 * progress indicator.
 */
package com.zenbetra.currencyknowledge.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.adapter.BitDetailAdapter;
import com.zenbetra.currencyknowledge.base.BaseActivity;
import com.zenbetra.currencyknowledge.event.DefaultEvent;
import com.zenbetra.currencyknowledge.model.ClickItems;
import com.zenbetra.currencyknowledge.model.Paging;
import com.zenbetra.currencyknowledge.model.RankType;
import com.zenbetra.currencyknowledge.model.RedGreenState;
import com.zenbetra.currencyknowledge.model.TimeType;
import com.zenbetra.currencyknowledge.network.client.ApiSubscriber;
import com.zenbetra.currencyknowledge.network.exceptions.HttpTimeException;
import com.zenbetra.currencyknowledge.network.exceptions.RetryWithDelay;
import com.zenbetra.currencyknowledge.network.model.req.currency.CurrencyInfoParam;
import com.zenbetra.currencyknowledge.network.model.req.currency.CurrencyTrendInfoParam;
import com.zenbetra.currencyknowledge.network.model.req.currency.ExchangeInfoParam;
import com.zenbetra.currencyknowledge.network.model.req.currency.SelfSelectionAddParam;
import com.zenbetra.currencyknowledge.network.model.resp.currency.CurrencyAddResult;
import com.zenbetra.currencyknowledge.network.model.resp.currency.CurrencyInfoResult;
import com.zenbetra.currencyknowledge.network.model.resp.currency.CurrencyTrendInfoResult;
import com.zenbetra.currencyknowledge.network.model.resp.currency.ExchangeInfoResult;
import com.zenbetra.currencyknowledge.network.client.ApiClient;
import com.zenbetra.currencyknowledge.network.service.ApiService;
import com.zenbetra.currencyknowledge.utils.RxBus;
import com.zenbetra.currencyknowledge.utils.ScreenshotUtils;
import com.zenbetra.currencyknowledge.utils.ViewStateUtils;
import com.zenbetra.currencyknowledge.utils.AppTextUtils;
import com.zenbetra.currencyknowledge.utils.ToastUtils;
import com.zenbetra.currencyknowledge.utils.DateUtils;
import com.zenbetra.currencyknowledge.utils.TrendChartHelper;
import com.zenbetra.currencyknowledge.utils.LogUtils;
import com.zenbetra.currencyknowledge.view.BitDetailTabView;
import com.zenbetra.currencyknowledge.view.CustomFooter;
import com.zenbetra.currencyknowledge.view.EmptyLayout;
import com.zenbetra.currencyknowledge.view.ShareDialog;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BitDetailActivity extends BaseActivity implements View.OnClickListener, BitDetailTabView.OnItemCheckListener, UMShareListener {

    /**
     * Drawn only through chartHelper, which is built around it in subscribeEvents and released in
     * onDestroy.
     */
    private LineChart chart;
    private TextView titleText, bitTitleText, allNetText, rankText, rmbText, dollarText;
    private TextView priceChangeText, priceChangePercentText, highPriceText, lowPriceText, volumeText, turnoverText;//24小时涨跌,最高价格,最低价格,24小时成交量,24小时换手率
    private TextView addressText, chineseNameText, englishNameText, placeCodeText, startTimeText, flowPriceText, totalPriceText, titleNameText, descText;
    private TextView flowProfileText, totalProfileText;
    private LinearLayout netAddressLayout, priceLayout, increaseLayout;
    private RecyclerView recyclerView;
    private View rootView;
    private NestedScrollView scrollView;
    private ImageButton backButton, actionButton, addButton;
    private PtrFrameLayout refreshLayout;
    private EmptyLayout emptyLayout;
    private View emptyView;//列表为空时显示的view

    private BitDetailTabView tabView;
    private ImageView priceChangeIcon, priceIcon,raiseIcon;
    /**
     * Same object the footer owns; onLoadMoreBegin, sortBy and both exchange callbacks read and
     * update its curPage and pageCount.
     */
    private Paging paging;
    /**
     * Holds the active sort column ("PRICE" or "RAISE") and its rule; getSortType and getSortRule
     * go into every exchange request.
     */
    private ClickItems clickItems;
    private ShareDialog shareDialog;

    /**
     * currencyId comes from the intent extra and keys every request; defaultText is the
     * placeholder shown whenever a server field is empty or a rank is zero.
     */
    private String currencyId, defaultText;
    private TrendChartHelper chartHelper;
    /**
     * Null until the info request first succeeds, so onClick and addToSelfSelection check it
     * before use.
     */
    private CurrencyInfoResult currencyInfo;
    /**
     * Kept so a new sort can cancel a pending exchange page and a new chart tab can cancel a
     * pending trend load.
     */
    private Subscription exchangeSubscription, trendSubscription;

    private BitDetailAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before subscribeEvents, because every findViewById call there
        // relies on it.
        setContentView(R.layout.activity_bit_detail);
        subscribeEvents();
    }

    /**
     * Binds views and listeners, sets up the pull-to-load frame, then reads the currency id and
     * starts the first load; the load must come last because the callbacks use every field set
     * above.
     */
    private void subscribeEvents() {
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        actionButton = (ImageButton) findViewById(R.id.imgbtn_share);
        chart = (LineChart) findViewById(R.id.lineChart);
        priceIcon = (ImageView) findViewById(R.id.iv_price);
        raiseIcon = (ImageView) findViewById(R.id.iv_raise);
        tabView = (BitDetailTabView) findViewById(R.id.top_indicator);
        titleText = (TextView) findViewById(R.id.tv_title);
        bitTitleText = (TextView) findViewById(R.id.tv_bit_title);
        allNetText = (TextView) findViewById(R.id.tv_all_net);
        rankText = (TextView) findViewById(R.id.tv_rank);
        rmbText = (TextView) findViewById(R.id.tv_rmb);
        dollarText = (TextView) findViewById(R.id.tv_dollar);
        priceChangeText = (TextView) findViewById(R.id.tv_up_1);
        priceChangePercentText = (TextView) findViewById(R.id.tv_up_2);
        highPriceText = (TextView) findViewById(R.id.tv_max_1);
        lowPriceText = (TextView) findViewById(R.id.tv_min_1);
        volumeText = (TextView) findViewById(R.id.tv_max_2);
        turnoverText = (TextView) findViewById(R.id.tv_min_2);
        addressText = (TextView) findViewById(R.id.tv_address);
        netAddressLayout = (LinearLayout) findViewById(R.id.ll_net_address);
        chineseNameText = (TextView) findViewById(R.id.tv_chinese);
        priceChangeIcon = (ImageView) findViewById(R.id.iv_priceChange);
        englishNameText = (TextView) findViewById(R.id.tv_english);
        placeCodeText = (TextView) findViewById(R.id.tv_place_code);
        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        flowPriceText = (TextView) findViewById(R.id.tv_flow_price);
        totalPriceText = (TextView) findViewById(R.id.tv_total_price);
        titleNameText = (TextView) findViewById(R.id.tv_bit_title_name);
        descText = (TextView) findViewById(R.id.tv_bit_desc);
        flowProfileText = (TextView) findViewById(R.id.tv_flow_profile);
        totalProfileText = (TextView) findViewById(R.id.tv_total_profile);
        priceLayout = (LinearLayout) findViewById(R.id.ll_price);
        increaseLayout = (LinearLayout) findViewById(R.id.ll_increase);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        addButton = (ImageButton) findViewById(R.id.btn_add);
        rootView = findViewById(R.id.l_view);

        backButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        priceLayout.setOnClickListener(this);
        addButton.setOnClickListener(this);
        increaseLayout.setOnClickListener(this);
        netAddressLayout.setOnClickListener(this);

        tabView.setOnItemCheckListener(this);
        // Hands refreshLayout to emptyLayout, whose showLoading, showError and showContent calls
        // below drive this screen's loading state.
        emptyLayout.addBindViews(refreshLayout);

        defaultText = getResources().getString(R.string.str_default_bit_detail);
        chartHelper = new TrendChartHelper(this, chart);

        // Built once and reused whenever the first exchange page comes back with no rows.
        emptyView = ViewStateUtils.createEmptyViewWithLayout(this, recyclerView,
                R.layout.layout_detail_empty, "没有相关的交易所", R.drawable.img_market);

        // The two keys given here are the same strings sortBy passes to clickItems.click.
        clickItems = new ClickItems("PRICE", "RAISE");
        shareDialog = new ShareDialog(this);

        adapter = new BitDetailAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);

        CustomFooter footer = new CustomFooter(this);
        refreshLayout.setFooterView(footer);
        refreshLayout.addPtrUIHandler(footer);
        // Takes the footer's Paging rather than a new one, so the footer and the request callbacks
        // share a single page state.
        paging = footer.getPaging();

        // With zero duration the header closes at once when a load completes.
        refreshLayout.setDurationToCloseHeader(0);
        // Horizontal drags inside the frame do not start a pull.
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Stops at the last page: with curPage 3 and pageCount 3, 4 > 3, so the spinner is
                // closed and no request is sent.
                if (paging.curPage + 1 > paging.pageCount) {
                    frame.refreshComplete();
                    return;
                }
                // Incremented before the load because loadExchangeInfo reads paging.curPage to
                // build its request.
                paging.curPage++;
                loadExchangeInfo();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down refresh never starts, so the empty onRefreshBegin above is never
                // reached; only load-more is active.
                return false;
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Load-more is allowed only when the scroll view sits exactly at its bottom and
                // the list is not showing an empty or error view. Example: content 3000 px tall in
                // a 1800 px viewport allows it only at scrollY 1200.
                return scrollView.getScrollY() == (scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight()) && adapter.getEmptyViewCount() == 0;
            }
        });

        // The launching intent must carry an extras Bundle, since getExtras() is used without a
        // null check.
        currencyId = getIntent().getExtras().getString("BUNDLE_STR_KEY");

        // Stays in the loading state until the info callback fires; showContent is only called
        // from the exchange callbacks.
        emptyLayout.showLoading();

        // Only the info request starts here; the exchange list and trend chart are started from
        // its success callback.
        loadCurrencyInfo();
    }

    /**
     * Resets both sort icons to the default image, then gives the tapped icon whatever RankType
     * clickItems returns for that column.
     */
    private void sortBy(String type, ImageView icon) {
        int defaultResource = RankType.DEFAULT.getCurrentResource();
        raiseIcon.setImageResource(defaultResource);
        priceIcon.setImageResource(defaultResource);

        RankType rankType = clickItems.click(type);
        icon.setImageResource(rankType.getCurrentResource());
        // Cancels a pending exchange page so a response for the old sort cannot be added to the
        // list after the reset.
        if (exchangeSubscription != null && !exchangeSubscription.isUnsubscribed()){
            exchangeSubscription.unsubscribe();
        }
        // Dismissed by both the success and failure callbacks of the exchange request.
        showProgress(false);
        // Reset before loading, since the request reads paging.curPage and the callbacks clear the
        // old rows only when curPage is 1.
        paging.reset();
        loadExchangeInfo();
    }

    /**
     * Loads the currency's profile; a failure shows an error view whose retry reruns this whole
     * method, including the loads chained from its success.
     */
    private void loadCurrencyInfo() {
        CurrencyInfoParam infoParam = new CurrencyInfoParam(currencyId);

        ApiClient.getInstance().create(ApiService.class)
                .getCurrencyInfo(infoParam.getHeaders(), infoParam.getBodyParams())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay())
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object baseResult) {
                        // ApiSubscriber delivers the body as Object, so it is cast to the result
                        // type this request returns.
                        onSuccess((CurrencyInfoResult) baseResult);
                    }

                    @Override
                    protected void onFailure(HttpTimeException exception) {
                        // Replaces the loading state with an error view; the exchange list and
                        // trend chart are never requested until a retry succeeds.
                        emptyLayout.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadCurrencyInfo();
                            }
                        });
                    }

                    public void onSuccess(final CurrencyInfoResult result) {
                        // Loading stays visible because the exchange list has not arrived yet; its
                        // callbacks switch to content.
                        emptyLayout.showLoading();
                        // Stored for later use by the website click and the add button.
                        currencyInfo = result;
                        // The add button is hidden when data.isb is true and shown otherwise.
                        addButton.setVisibility(result.data.isb ? View.GONE : View.VISIBLE);
                        titleText.setText(result.data.enShortName);
                        bitTitleText.setText(result.data.enShortName);
                        // A rank of 0 is treated as missing; a rank of 5 becomes "市值排名 5".
                        final String rankName = result.data.marketValueRanking == 0 ? defaultText : ("市值排名 " + result.data.marketValueRanking);
                        final String rmbName = TextUtils.isEmpty(result.data.rmb) ? defaultText : "¥" + AppTextUtils.formatPrice(result.data.rmb);
                        final String dollarName = TextUtils.isEmpty(result.data.dollar) ? defaultText : "$" + AppTextUtils.formatPrice(result.data.dollar);
                        rankText.setText(rankName);
                        rmbText.setText(rmbName);
                        dollarText.setText(dollarName);

                        // The parsed percent picks both the arrow icon and one text color, which
                        // is applied to the absolute and percent change alike.
                        double priceChangePercent = AppTextUtils.parseDoubleSafe(result.data.priceChangePercent);
                        priceChangeIcon.setImageResource(RedGreenState.getImageResource(priceChangePercent));
                        int priceStyle = RedGreenState.getTextColor(priceChangePercent);
                        priceChangeText.setTextColor(getResources().getColor(priceStyle));
                        priceChangePercentText.setTextColor(getResources().getColor(priceStyle));
                        // The absolute change gets no "%" suffix; only the percent text below adds
                        // one.
                        priceChangeText.setText(TextUtils.isEmpty(result.data.priceChange) ? defaultText : AppTextUtils.formatSignedPercent(result.data.priceChange));
                        priceChangePercentText.setText(TextUtils.isEmpty(result.data.priceChangePercent) ? defaultText : AppTextUtils.formatSignedPercent(result.data.priceChangePercent) + "%");
                        String highPrice = TextUtils.isEmpty(result.data.highPrice) ? defaultText : "¥" + AppTextUtils.formatTwoDecimals(result.data.highPrice);
                        String lowPrice = TextUtils.isEmpty(result.data.lowPrice) ? defaultText : "¥" + AppTextUtils.formatTwoDecimals(result.data.lowPrice);
                        highPriceText.setText("最高：" + highPrice);
                        lowPriceText.setText("最低：" + lowPrice);
                        String volume = TextUtils.isEmpty(result.data.volume) ? defaultText : "¥" + AppTextUtils.formatChineseUnits(result.data.volume);
                        String turnoverRate = TextUtils.isEmpty(result.data.transactionProbability) ? defaultText : AppTextUtils.formatTwoDecimals(result.data.transactionProbability) + "%";
                        volumeText.setText("24H交易量：" + volume);
                        turnoverText.setText("24H换手率：" + turnoverRate);
                        String desc = TextUtils.isEmpty(result.data.currencyDesc) ? defaultText : result.data.currencyDesc;
                        descText.setText(desc);
                        String enShortName = TextUtils.isEmpty(result.data.enShortName) ? defaultText : result.data.enShortName;
                        String cnName = TextUtils.isEmpty(result.data.cnName) ? defaultText : result.data.cnName;
                        String enName = TextUtils.isEmpty(result.data.enName) ? defaultText : result.data.enName;
                        chineseNameText.setText(cnName);
                        englishNameText.setText(enName);
                        String title = enShortName + "/" + cnName + " " + enName;
                        titleNameText.setText(title);
                        String officialWebsite = TextUtils.isEmpty(result.data.officialWebsite) ? defaultText : result.data.officialWebsite;
                        addressText.setText(officialWebsite);
                        // Read through currencyInfo, which at this point is the same object as
                        // result.
                        String exchangeNumber = TextUtils.isEmpty(currencyInfo.data.exchangeNumber) ? defaultText : AppTextUtils.formatTwoDecimals(currencyInfo.data.exchangeNumber);
                        placeCodeText.setText(exchangeNumber);
                        // The release time is reformatted to the yyyy.MM.dd pattern before
                        // display.
                        String releaseTime = TextUtils.isEmpty(result.data.releaseTime) ? defaultText : DateUtils.format(result.data.releaseTime, "yyyy.MM.dd");
                        startTimeText.setText(releaseTime);
                        // Supply and market value figures all go through formatChineseUnits; only
                        // the two market values come from the *MarketValue fields.
                        String circulation = TextUtils.isEmpty(result.data.circulation) ? defaultText : AppTextUtils.formatChineseUnits(result.data.circulation);
                        String issue = TextUtils.isEmpty(result.data.issue) ? defaultText : AppTextUtils.formatChineseUnits(result.data.issue);
                        String circulationMarketValue = TextUtils.isEmpty(result.data.circulationMarketValue) ? defaultText : AppTextUtils.formatChineseUnits(result.data.circulationMarketValue);
                        String marketValue = TextUtils.isEmpty(result.data.marketValue) ? defaultText : AppTextUtils.formatChineseUnits(result.data.marketValue);
                        flowPriceText.setText(circulation);
                        totalPriceText.setText(issue);
                        flowProfileText.setText(circulationMarketValue);
                        totalProfileText.setText(marketValue);

                        // Both follow-up loads start only after the profile has loaded; the chart
                        // always starts with the 24-hour range.
                        loadExchangeInfo();
                        loadTrendInfo(TimeType.HOUR_24);
                    }
                });
    }

    /**
     * Builds a request from the current page and page size, the sort type and rule, and the
     * currency id; the subscription is kept so sortBy can cancel it.
     */
    private void loadExchangeInfo() {
        ExchangeInfoParam exchangeParam = new ExchangeInfoParam(paging.curPage, paging.pageSize, clickItems.getSortType(), clickItems.getSortRule(), currencyId);
        exchangeSubscription = ApiClient.getInstance().create(ApiService.class)
                .getExchangeInfo(exchangeParam.getHeaders(), exchangeParam.getBodyParams())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay())
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object baseResult) {
                        onSuccess((ExchangeInfoResult) baseResult);
                    }

                    @Override
                    protected void onFailure(HttpTimeException exception) {

                        // Failure still clears the progress, shows the content and closes the
                        // footer spinner, so the screen is not left in a loading state.
                        dismissProgress();
                        emptyLayout.showContent();
                        refreshLayout.refreshComplete();
                        LogUtils.error(exception.getMessage());
                        // On the first page the list is replaced by an error view whose retry
                        // reloads the same page; on later pages the loaded rows stay and only a
                        // toast appears.
                        if (paging.curPage == 1) {
                            adapter.setNewData(null);
                            adapter.setEmptyView(createEmptyView(recyclerView, R.layout.layout_detail_error, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadExchangeInfo();
                                }
                            }));
                        } else {
                            ToastUtils.showToast(BitDetailActivity.this, exception.getMessage());
                        }
                        // Reports the failure to the shared paging state, whose curPage was
                        // already advanced by onLoadMoreBegin.
                        paging.error();
                    }

                    public void onSuccess(final ExchangeInfoResult result) {
                        emptyLayout.showContent();
                        refreshLayout.refreshComplete();
                        dismissProgress();
                        // A null result or null data changes nothing but the loading indicators,
                        // so the list keeps its current rows.
                        if (result != null && result.data != null) {
                            // The record count goes to paging before any rows are added; the
                            // pageCount that onLoadMoreBegin checks comes from this shared object.
                            paging.success(result.data.recordCnt);
                            if (result.data.list != null) {
                                // Page 1 replaces the list, for example after a sort reset; later
                                // pages are appended below the existing rows.
                                if (paging.curPage == 1) {
                                    adapter.getData().clear();//clear data
                                    adapter.notifyDataSetChanged();
                                    // An empty first page swaps in the shared empty view; the
                                    // addData call below then adds nothing.
                                    if (result.data.list.size() == 0) {//列表为空
                                        adapter.setNewData(null);
                                        adapter.setEmptyView(emptyView);
                                    }
                                }
                                adapter.addData(result.data.list);
                            }
                        }
                    }
                });
    }

    /**
     * The type is captured as final so the success callback can pass the same time range to
     * chartHelper along with the data.
     */
    private void loadTrendInfo(final TimeType type) {
        CurrencyTrendInfoParam trendParam = new CurrencyTrendInfoParam(currencyId, type);
        trendSubscription = ApiClient.getInstance().create(ApiService.class)
                .getCurrencyTrendInfo(trendParam.getHeaders(), trendParam.getBodyParams())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay())
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object baseResult) {
                        onSuccess((CurrencyTrendInfoResult) baseResult);
                    }

                    @Override
                    protected void onFailure(HttpTimeException exception) {
                        // On failure the chart keeps whatever data it showed before, and only a
                        // toast reports the error.
                        dismissProgress();
                        ToastUtils.showToast(BitDetailActivity.this, exception.getMessage());
                    }

                    public void onSuccess(CurrencyTrendInfoResult result) {
                        dismissProgress();
                        chartHelper.setData(result, type);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Handles the back button, the share button, the add button, the website row and the two
        // sort headers.
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.imgbtn_share:
                shareScreenshot();
                break;
            case R.id.btn_add:
                addToSelfSelection();
                break;
            case R.id.ll_net_address:
                // The website page opens only once info has loaded and the site is non-empty; it
                // receives the website and the short name.
                if (currencyInfo != null && currencyInfo.data != null && !TextUtils.isEmpty(currencyInfo.data.officialWebsite)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_STR_KEY", currencyInfo.data.officialWebsite);
                    bundle.putString("BUNDLE_STR_NEW_KEY", currencyInfo.data.enShortName);
                    openActivity(BitAddressActivity.class, bundle);
                }
                break;
            case R.id.ll_price:
                sortBy("PRICE", priceIcon);
                break;
            case R.id.ll_increase:
                sortBy("RAISE", raiseIcon);
                break;
        }
    }

    /**
     * Does nothing until the currency info has loaded, because the request needs
     * currencyInfo.data.id.
     */
    private void addToSelfSelection() {
        if (currencyInfo != null && currencyInfo.data != null) {
            showProgress(false);
            SelfSelectionAddParam addParam = new SelfSelectionAddParam(0, currencyInfo.data.id);

            ApiClient.getInstance().create(ApiService.class)
                    .addSelfSelection(addParam.getHeaders(), addParam.getBodyParams())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay())
                    .subscribe(new ApiSubscriber() {
                        @Override
                        public void onNext(Object baseResult) {
                            onSuccess((CurrencyAddResult) baseResult);
                        }

                        @Override
                        protected void onFailure(HttpTimeException exception) {
                            dismissProgress();
                            ToastUtils.showToast(BitDetailActivity.this, exception.getMessage());
                        }

                        public void onSuccess(CurrencyAddResult result) {
                            dismissProgress();
                            ToastUtils.showToast(BitDetailActivity.this, "添加成功");
                            // Hiding the button here matches what the info load does when data.isb
                            // is true.
                            addButton.setVisibility(View.GONE);
                            // Posts a DefaultEvent on the app-wide RxBus so other subscribers can
                            // react to the addition.
                            RxBus.getInstance().post(new DefaultEvent(4105));
                        }
                    });
        }
    }

    /**
     * Maps the checked tab position to a TimeType and reloads the chart for that range.
     */
    @Override
    public void onItemChecked(int position) {
        // Cancels the previous range's request so its late response cannot replace the chart after
        // the newer one.
        if (trendSubscription != null && !trendSubscription.isUnsubscribed()) {
            trendSubscription.unsubscribe();
        }
        final TimeType type = TimeType.getTimeTypeByIndex(position);
        showProgress(false);
        loadTrendInfo(type);
    }

    /**
     * Wraps the bitmap as a share image and sends it to the chosen platform, with this activity
     * receiving the share callbacks below.
     */
    private void shareImage(Bitmap bitmap, SHARE_MEDIA platform) {
        UMImage image = new UMImage(BitDetailActivity.this, bitmap);
        // attach the app name and slogan to the shared image
        image.setTitle("币知");
        image.setDescription("币知，教你懂区块链");
        new ShareAction(BitDetailActivity.this)
                .withMedia(image)
                .setPlatform(platform)
                .setCallback(BitDetailActivity.this)
                .share();
    }

    /**
     * Combines a capture of the activity with a capture of rootView into one bitmap, shows it in
     * the share dialog, and sends each platform tap to shareImage.
     */
    private void shareScreenshot() {
        // Dismisses an already-open dialog first, so the new screenshot is shown fresh.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        Bitmap bitmap = ScreenshotUtils.combine(ScreenshotUtils.fromActivity(this), ScreenshotUtils.fromView(rootView));
        shareDialog.setShareBitmap(bitmap).show();

        shareDialog.setListener(new ShareDialog.OnShareListener() {
            @Override
            public void onShare(Bitmap bitmap, SHARE_MEDIA platform) {
                shareImage(bitmap, platform);
            }
        });
    }

    /**
     * Progress shown here is dismissed by onResult, onError or onCancel, or by onResume if none of
     * them arrives.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {
        showProgress(false);
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        dismissProgress();
        ToastUtils.showToast(BitDetailActivity.this, "分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        dismissProgress();
        ToastUtils.showToast(BitDetailActivity.this, "分享失败,请重试");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        dismissProgress();
    }

    /**
     * Forwards activity results to the share library so it receives the result returned by a
     * platform's app.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // If a share was tapped and the user came back without any share callback, the progress
        // would stay; the flag is cleared and the progress dismissed.
        if (shareDialog.isShareClicked()) {
            shareDialog.resetShareClicked();
            dismissProgress();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the share library's hold on this activity and the chart helper before the base
        // class finishes destruction.
        UMShareAPI.get(this).release();
        chartHelper.release();
        super.onDestroy();
    }

}
