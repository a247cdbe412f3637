/*
 * Lists the trading pairs for one currency in a sortable, paged list, and opens a currency detail
 * screen when a row is tapped. subscribeEvents wires the views, adapter and pull-to-refresh frame,
 * reads both currency ids from the intent, then posts an autoRefresh that makes the first call to
 * loadMarketData. Every request is built from the shared Paging taken from the footer and from the
 * sort state in clickItems, so sort taps and load-more both mutate that state before reloading.
 * Responses for the first page replace the list, later pages are appended, and failures either
 * show a retry view or a toast.
 */
package com.zenbetra.currencyknowledge.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.adapter.TransactionPairAdapter;
import com.zenbetra.currencyknowledge.base.BaseActivity;
import com.zenbetra.currencyknowledge.model.ClickItems;
import com.zenbetra.currencyknowledge.model.Paging;
import com.zenbetra.currencyknowledge.model.RankType;
import com.zenbetra.currencyknowledge.network.client.ApiClient;
import com.zenbetra.currencyknowledge.network.client.ApiSubscriber;
import com.zenbetra.currencyknowledge.network.service.ApiService;
import com.zenbetra.currencyknowledge.network.exceptions.HttpTimeException;
import com.zenbetra.currencyknowledge.network.exceptions.RetryWithDelay;
import com.zenbetra.currencyknowledge.network.model.req.currency.CurrencyInformationMarketParam;
import com.zenbetra.currencyknowledge.network.model.resp.currency.CurrencyInformationMarketResult;
import com.zenbetra.currencyknowledge.utils.LogUtils;
import com.zenbetra.currencyknowledge.utils.RecyclerViewUtils;
import com.zenbetra.currencyknowledge.utils.ToastUtils;
import com.zenbetra.currencyknowledge.utils.ViewStateUtils;
import com.zenbetra.currencyknowledge.view.CustomFooter;
import com.trello.rxlifecycle.android.ActivityEvent;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TransactionPairActivity extends BaseActivity implements View.OnClickListener ,BaseQuickAdapter.OnItemClickListener{
    /**
     * Read from the intent extra "BUNDLE_STR_KEY" and sent with every market request, together
     * with buyCurrencyId.
     */
    private String sellCurrencyId;
    private String buyCurrencyId;

    /**
     * 数据集合
     */
    private TransactionPairAdapter adapter;

    // nav
    /**
     * header title
     */
    private TextView titleView;
    /**
     * btn back
     */
    private ImageButton backButton;
    private ImageView logoView;
    private ImageView priceIcon, raiseIcon;//价格、涨幅
    private LinearLayout priceLayout, raiseLayout;
    /**
     * Sort state for the two sortable columns, keyed "PRICE" and "RAISE"; its getSortType and
     * getSortRule feed each request.
     */
    private ClickItems clickItems;

    /**
     * 列表
     */
    private RecyclerView recyclerView;
    /**
     * 下拉控件
     */
    private PtrFrameLayout ptrFrameLayout;
    /**
     * 分页控件
     */
    private Paging paging;
    /**
     * emptyview
     */
    private View emptyView;
    /**
     * The latest list request, cancelled when the sort changes so an older sort's page cannot
     * come in as the new sort's first page.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_pair);
        subscribeEvents();
    }

    private void subscribeEvents() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        logoView= (ImageView) findViewById(R.id.iv_logo);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);
        priceIcon = (ImageView) findViewById(R.id.iv_price);
        priceLayout = (LinearLayout) findViewById(R.id.ll_price);
        raiseIcon = (ImageView) findViewById(R.id.iv_raise);
        raiseLayout = (LinearLayout) findViewById(R.id.ll_increase);
        priceLayout.setOnClickListener(this);
        raiseLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        titleView.setText(R.string.app_name);
        logoView.setVisibility(View.VISIBLE);
        clickItems = new ClickItems("PRICE", "RAISE");//价格ID1，涨幅ID2
        // list
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        adapter = new TransactionPairAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        emptyView = ViewStateUtils.createEmptyView(this, recyclerView, "没有相关的交易对", R.drawable.img_market);

        // pulltorefresh
        final PtrClassicDefaultHeader ptrClassicHeader = new PtrClassicDefaultHeader(this);
        ptrFrameLayout.setHeaderView(ptrClassicHeader);
        ptrFrameLayout.addPtrUIHandler(ptrClassicHeader);
        final CustomFooter customFooter = new CustomFooter(this);
        ptrFrameLayout.setFooterView(customFooter);
        ptrFrameLayout.addPtrUIHandler(customFooter);
        // The activity and the footer share this Paging object, so page numbers changed here are
        // the ones the footer sees.
        paging = customFooter.getPaging();
        // A zero duration means the header closes immediately when a refresh completes; horizontal
        // drags are ignored so they don't start a pull.
        ptrFrameLayout.setDurationToCloseHeader(0);
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Always false, so a pull-down gesture never starts a refresh; the initial load
                // instead comes from the autoRefresh posted at the end of subscribeEvents.
                return false;
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Load-more is allowed only when the list is scrolled to the bottom and no empty
                // view is showing, so an empty or failed first page can't request page two.
                return RecyclerViewUtils.isAtBottom(recyclerView) && adapter.getEmptyViewCount() == 0;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                paging.reset();
                loadMarketData();
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Stops at the last page. With curPage 3 and pageCount 3, 4 > 3, so the footer is
                // just closed. With pageCount 5, curPage becomes 4 and that page is requested.
                if (paging.curPage + 1 > paging.pageCount) {
                    frame.refreshComplete();
                } else {
                    paging.curPage++;
                    loadMarketData();
                }
            }
        });
        // Both ids must be read before the posted autoRefresh runs. post defers that Runnable
        // until after this method returns, so the first request already sees them.
        sellCurrencyId=getIntent().getExtras().getString("BUNDLE_STR_KEY");
        buyCurrencyId=getIntent().getExtras().getString("BUNDLE_STR_NEW_KEY");
        // trigger pulltorefresh
        ptrFrameLayout.post(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh();
            }
        });

    }

    /**
     * 加载数据
     */
    private void loadMarketData() {

        // The request takes the current page, page size, sort type and sort rule at call time.
        // Callers must update paging or clickItems before calling.
        CurrencyInformationMarketParam param = new CurrencyInformationMarketParam(paging.curPage, paging.pageSize, clickItems.getSortType(), clickItems.getSortRule(),buyCurrencyId,sellCurrencyId);

        // bindUntilEvent(ActivityEvent.DESTROY) ends the subscription when the activity is
        // destroyed, so callbacks don't touch views after that.
        subscription = ApiClient.getInstance().create(ApiService.class).getCurrencyInformationMarket(param.getHeaders(), param.getBodyParams())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay())
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onResult((CurrencyInformationMarketResult) o);
                    }

                    @Override
                    protected void onFailure(HttpTimeException e) {
                        // The refresh or load-more indicator and the progress dialog are closed on
                        // every failure, whichever path started the request.
                        ptrFrameLayout.refreshComplete();
                        dismissProgress();
                        LogUtils.error(e.getMessage());
                        // A failed first page clears the list and shows an empty view whose click
                        // reruns loadMarketData with the same page and sort. A failed later page
                        // keeps the rows already loaded and only shows a toast.
                        if (paging.curPage == 1) {
                            adapter.setNewData(null);
                            adapter.setEmptyView(createEmptyView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    loadMarketData();
                                }
                            }));
                        } else {
                            ToastUtils.showToast(TransactionPairActivity.this, e.getMessage());
                        }
                        paging.error();
                    }

                    public void onResult(CurrencyInformationMarketResult response) {
                        ptrFrameLayout.refreshComplete();
                        dismissProgress();

                        // A missing response or data block stops the indicators but leaves the
                        // list and paging untouched.
                        if (response == null || response.data == null) {
                            return;
                        }

                        // The total record count goes to paging before any rows are handled, so
                        // the next onLoadMoreBegin compares against the updated pageCount.
                        paging.success(response.data.recordCnt);
                        if (response.data.list != null) {
                            // Only page 1 clears the existing rows; an empty first page shows the
                            // "no pairs" view. Rows are then appended, so later pages grow the
                            // list.
                            if (paging.curPage == 1) {
                                adapter.getData().clear();
                                adapter.notifyDataSetChanged();
                                if (response.data.list.size() == 0) {
                                    adapter.setNewData(null);
                                    adapter.setEmptyView(emptyView);
                                }
                            }

                            adapter.addData(response.data.list);

                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity with equals rather than by id.
        if (v.equals(raiseLayout)) {
            switchSort("RAISE", raiseIcon);
        } else if (v.equals(priceLayout)) {
            switchSort("PRICE", priceIcon);
        } else if (v.equals(backButton)) {
            finish();
        }
    }

    /**
     * 切换排序
     *
     * @param typeId 排序类型
     * @param imageView 被点击的排序图标
     */
    private void switchSort(String typeId, ImageView imageView) {
        //清除图标
        int resId = RankType.DEFAULT.getCurrentResource();
        // Both icons are set back to the default first, so only the clicked column shows a sort
        // direction.
        raiseIcon.setImageResource(resId);
        priceIcon.setImageResource(resId);
        //点击切换图标
        int resNewId = clickItems.click(typeId).getCurrentResource();
        imageView.setImageResource(resNewId);
        // Paging is reset so the reload under the new sort starts again from the paging's initial
        // page.
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
        paging.reset();
        showProgress(false);
        loadMarketData();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Uses the adapter field, because the adapter parameter shadows it. The row's currencyId
        // is passed under the same key this activity reads in subscribeEvents.
        CurrencyInformationMarketResult.DataBean.ListBean item = this.adapter.getItem(position);
        if (item != null) {
            Bundle bundle =new Bundle();
            bundle.putString("BUNDLE_STR_KEY", item.currencyId);
            openActivity(BitDetailActivity.class, bundle);
        }
    }
}
