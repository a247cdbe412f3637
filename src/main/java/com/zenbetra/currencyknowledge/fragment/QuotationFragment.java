/*
 * Shows a paged, sortable list of either market quotations or the trading pairs for a selected tab
 * id, with a horizontal tab header choosing which. initViews wires the views and the
 * pull-to-refresh frame, then subscribeEvents fetches the tab entries, puts a fixed market entry
 * at position 0 and calls loadData. loadData picks loadMarketQuotation for position 0 and
 * loadTransactionPairs for any other; both read the shared paging and sortItems state and store
 * their request in subscription. Tab changes, sort clicks, load-more and three bus event codes
 * advance or reset paging before calling loadData again, while onAdd and toggleSelfSelection add
 * or remove a trading pair from the user's own selection.
 */
package com.zenbetra.currencyknowledge.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.activitys.BitDetailActivity;
import com.zenbetra.currencyknowledge.activitys.BitSearchActivity;
import com.zenbetra.currencyknowledge.activitys.LoginActivity;
import com.zenbetra.currencyknowledge.activitys.TransactionPairActivity;
import com.zenbetra.currencyknowledge.adapter.QuotationAdapter;
import com.zenbetra.currencyknowledge.adapter.QuotationHeadAdapter;
import com.zenbetra.currencyknowledge.base.DataFragment;
import com.zenbetra.currencyknowledge.event.DefaultEvent;
import com.zenbetra.currencyknowledge.model.Paging;
import com.zenbetra.currencyknowledge.model.Quotation;
import com.zenbetra.currencyknowledge.model.QuotationClickItems;
import com.zenbetra.currencyknowledge.model.RankType;
import com.zenbetra.currencyknowledge.model.callback.OnBitAddCallback;
import com.zenbetra.currencyknowledge.network.client.ApiClient;
import com.zenbetra.currencyknowledge.network.client.ApiSubscriber;
import com.zenbetra.currencyknowledge.network.exceptions.HttpTimeException;
import com.zenbetra.currencyknowledge.network.exceptions.RetryWithDelay;
import com.zenbetra.currencyknowledge.network.model.req.currency.CurrencyNavigationBarParam;
import com.zenbetra.currencyknowledge.network.model.req.currency.CurrencyQuotationMarketParam;
import com.zenbetra.currencyknowledge.network.model.req.currency.CurrencyTransactionPairMarketParam;
import com.zenbetra.currencyknowledge.network.model.req.currency.SelfSelectionAddParam;
import com.zenbetra.currencyknowledge.network.model.req.currency.SelfSelectionDeleteParam;
import com.zenbetra.currencyknowledge.network.model.resp.currency.CurrencyAddResult;
import com.zenbetra.currencyknowledge.network.model.resp.currency.CurrencyNavigationBarResult;
import com.zenbetra.currencyknowledge.network.model.resp.currency.CurrencyQuotationMarketResult;
import com.zenbetra.currencyknowledge.network.model.resp.currency.CurrencyTransactionPairMarketResult;
import com.zenbetra.currencyknowledge.network.service.ApiService;
import com.zenbetra.currencyknowledge.session.UserManager;
import com.zenbetra.currencyknowledge.utils.LogUtils;
import com.zenbetra.currencyknowledge.utils.RecyclerViewUtils;
import com.zenbetra.currencyknowledge.utils.ToastUtils;
import com.zenbetra.currencyknowledge.utils.ViewStateUtils;
import com.zenbetra.currencyknowledge.view.CustomFooter;
import com.zenbetra.currencyknowledge.view.EmptyLayout;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.android.FragmentEvent;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own click listener for the header views, item listener for both adapters and add
 * callback for the list rows, so each handler below tells its sources apart by comparing the view
 * or adapter it receives.
 */
public class QuotationFragment extends DataFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, OnBitAddCallback {

    public static final String TAG = "QuotationFragment";
    private RecyclerView headRecyclerView;
    private QuotationHeadAdapter headAdapter;

    private RecyclerView recyclerView;
    private QuotationAdapter quotationAdapter;
    private ImageButton searchButton;
    private PtrFrameLayout refreshLayout;
    private EmptyLayout emptyLayout;
    private LinearLayout contentLayout;
    private LinearLayout priceLayout;
    private LinearLayout increaseLayout;
    private LinearLayout profileLayout;
    private LinearLayout actionLayout;
    private LinearLayout scrollLayout;
    private ImageView priceIcon;
    private ImageView increaseIcon;
    private ImageView profileIcon;

    private View marketEmptyView;
    private View tradeEmptyView;
    /**
     * Holds the current sort type and rule sent by both list requests; it is created in initViews
     * with the same three keys that onClick passes back through selectSortType.
     */
    private QuotationClickItems sortItems;//行情排序参数
    /**
     * Taken from the CustomFooter in initViews; every request reads curPage and pageSize from it,
     * the result handlers report recordCnt through success, and onLoadMoreBegin compares curPage
     * with pageCount.
     */
    private Paging paging; //分页参数
    /**
     * Only the latest page request is kept here so resetRequest can cancel it; the tab bar request
     * and the self-selection requests are not stored.
     */
    private Subscription subscription;

    @Override
    protected void onDefaultEvent(DefaultEvent event) {
        // For any of these three event codes the list restarts from the first page under the
        // current tab and sort; all other events are ignored.
        if (event.event == 4101
                || event.event == 4098
                || event.event == 4105) {
            paging.reset();
            loadData();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_quotation;
    }

    @Override
    protected void initViews(View view) {
        emptyLayout = (EmptyLayout) view.findViewById(R.id.empty_layout);
        contentLayout = (LinearLayout) view.findViewById(R.id.ll_contentView);
        searchButton = (ImageButton) view.findViewById(R.id.btn_search);
        scrollLayout = (LinearLayout) view.findViewById(R.id.ll_scroller);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        refreshLayout = (PtrFrameLayout) view.findViewById(R.id.ptrFrameLayout);
        headRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_head);
        priceLayout = (LinearLayout) view.findViewById(R.id.ll_price);
        increaseLayout = (LinearLayout) view.findViewById(R.id.ll_increase);
        profileLayout = (LinearLayout) view.findViewById(R.id.ll_profile);
        actionLayout = (LinearLayout) view.findViewById(R.id.ll_action);
        priceIcon = (ImageView) view.findViewById(R.id.iv_price);
        increaseIcon = (ImageView) view.findViewById(R.id.iv_raise);
        profileIcon = (ImageView) view.findViewById(R.id.iv_profile);

        emptyLayout.addBindViews(contentLayout);
        searchButton.setOnClickListener(this);
        scrollLayout.setOnClickListener(this);
        priceLayout.setOnClickListener(this);
        increaseLayout.setOnClickListener(this);
        profileLayout.setOnClickListener(this);

        sortItems = new QuotationClickItems("PRICE", "RAISE", "PROFILE");
        // Two prebuilt empty views, one per tab mode, are reused whenever a first page comes back
        // with no rows.
        marketEmptyView = ViewStateUtils.createEmptyView(activity, recyclerView, "没有相关的行情", R.drawable.img_market);
        tradeEmptyView = ViewStateUtils.createEmptyView(activity, recyclerView, "没有相关的交易所", R.drawable.img_market);

        // This horizontal manager is shared: headAdapter receives it in its constructor and it is
        // later attached to headRecyclerView.
        LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);

        quotationAdapter = new QuotationAdapter();
        headAdapter = new QuotationHeadAdapter(manager);

        // Both adapters report item clicks to this fragment, and onItemClick separates them by
        // comparing the adapter argument.
        headAdapter.setOnItemClickListener(this);
        quotationAdapter.setOnItemClickListener(this);
        quotationAdapter.setOnBitAddCallback(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(quotationAdapter);
        headRecyclerView.setLayoutManager(manager);
        headRecyclerView.setAdapter(headAdapter);

        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(activity);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);

        CustomFooter footer = new CustomFooter(activity);
        refreshLayout.setFooterView(footer);
        refreshLayout.addPtrUIHandler(footer);
        // paging comes from the footer rather than being created here, so the footer and this
        // fragment work on the same page counters.
        paging = footer.getPaging();
        refreshLayout.setDurationToCloseHeader(0);
        refreshLayout.disableWhenHorizontalMove(true);  //当水平移动时不响应操作
        refreshLayout.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Ends the load-more without a request once the next page would pass pageCount;
                // with pageCount 3 and curPage 3, 4 > 3 just completes, while curPage 2 becomes 3
                // and loads. curPage is advanced before the request, so the handlers see the new
                // page number.
                if (paging.curPage + 1 > paging.pageCount) {
                    frame.refreshComplete();
                } else {
                    paging.curPage++;
                    loadData();
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Would restart at page one, but checkCanDoRefresh below always returns false, so
                // the frame does not start a pull-down refresh.
                paging.reset();
                loadData();
            }

            //只允许上拉加载更多，不允许下拉刷新
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Load-more is allowed only at the bottom of the list and while no empty view is
                // counted, so an empty or failed first page cannot trigger page two.
                return RecyclerViewUtils.isAtBottom(recyclerView) && quotationAdapter.getEmptyViewCount() == 0;
            }

        });

        //显示LOADING
        emptyLayout.showLoading();
        // The loading state stays until the tab bar request and then the first page either succeed
        // or fail.
        subscribeEvents();
    }

    @Override
    public void subscribeEvents() {
        // Skips the request when no host activity is attached; the call is bound to the fragment's
        // DESTROY event and is retried through RetryWithDelay before onFailure runs.
        if (activity != null) {
            final CurrencyNavigationBarParam param = new CurrencyNavigationBarParam(20, 1);
            ApiClient
                    .getInstance()
                    .create(ApiService.class)
                    .getNavigationBar(param.getHeaders(), param.getBodyParams())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY)) //订阅绑定周期，即在onDestroy时取消订阅
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay())
                    .subscribe(new ApiSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleResult((CurrencyNavigationBarResult) o);
                        }

                        @Override
                        protected void onFailure(HttpTimeException e) {
                            LogUtils.error(e.getMessage());
                            // A failed tab bar load replaces the whole content with an error state
                            // whose click runs this method again.
                            emptyLayout.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    subscribeEvents();
                                }
                            });
                        }

                        public void handleResult(CurrencyNavigationBarResult data) {
                            // If the response, its data or its list is missing, the empty state is
                            // shown and no list request is made.
                            if (data != null && data.data != null && data.data.list != null) {
                                CurrencyNavigationBarResult.DataBean.ListBean onTop = new CurrencyNavigationBarResult.DataBean.ListBean();
                                onTop.enShortName = getResources().getString(R.string.str_quotation);
                                // A synthetic entry carrying only a display name from resources is
                                // inserted at index 0, which makes position 0 the market tab that
                                // loadData and the click handlers test for; the server entries
                                // shift to positions 1 and up.
                                data.data.list.add(0, onTop);
                                headAdapter.setNewData(data.data.list);
                                // The first list page is requested only after the tabs are set,
                                // since loadData reads the selected tab position.
                                paging.reset();
                                loadData();
                            } else
                                emptyLayout.showEmpty();
                        }
                    });
        }
    }

    private void loadData() {
        // Position 0 is the synthetic market entry added in subscribeEvents; any other position
        // loads the trading pairs for that tab.
        if (headAdapter.getSelectedPosition() == 0)
            loadMarketQuotation();
        else
            loadTransactionPairs();
    }


    private void loadMarketQuotation() {
        // This parameter object takes pageSize before curPage, while the trading-pair one takes
        // curPage first, so the two argument orders must be kept as they are.
        CurrencyQuotationMarketParam param = new CurrencyQuotationMarketParam(paging.pageSize, paging.curPage, sortItems.getSortType(), sortItems.getSortRule());
        // Stored in subscription so a sort or tab change can cancel it before a new first page is
        // requested.
        subscription = ApiClient
                .getInstance()
                .create(ApiService.class)
                .getQuotationMarket(param.getHeaders(), param.getBodyParams())
                .compose(bindUntilEvent(FragmentEvent.DESTROY)) //订阅绑定周期，即在onDestroy时取消订阅
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay())
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((CurrencyQuotationMarketResult) o);
                    }

                    @Override
                    protected void onFailure(HttpTimeException e) {
                        // The failure path clears the progress dialog, the loading layout and the
                        // frame's load-more state just as success does, so the screen does not
                        // stay busy.
                        activity.dismissProgress();
                        emptyLayout.showContent();
                        refreshLayout.refreshComplete();
                        LogUtils.error(e.getMessage());

                        // A failure on the first page clears the rows and shows a retry view that
                        // reruns subscribeEvents, reloading the tabs as well; on later pages the
                        // loaded rows stay and only a toast appears.
                        if (paging.curPage == 1) {
                            quotationAdapter.setNewData(null);
                            quotationAdapter.setEmptyView(createEmptyView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    subscribeEvents();
                                }
                            }));
                        } else
                            ToastUtils.showToast(activity, e.getMessage());
                        paging.error();
                    }

                    public void handleResult(CurrencyQuotationMarketResult data) {
                        // The loading layout, the frame state and the progress dialog are cleared
                        // before the data is checked, so even a null response ends the spinners.
                        emptyLayout.showContent();
                        refreshLayout.refreshComplete();
                        activity.dismissProgress();
                        if (data != null && data.data != null) {
                            // recordCnt is reported before the list check, so the page state
                            // updates even when list is null.
                            paging.success(data.data.recordCnt);
                            if (data.data.list != null) {
                                // Page one replaces the rows: the old ones are cleared and the
                                // adapter notified, and an empty page swaps in marketEmptyView.
                                // Later pages only append.
                                if (paging.curPage == 1) {
                                    quotationAdapter.getData().clear();
                                    quotationAdapter.notifyDataSetChanged();
                                    if (data.data.list.size() == 0) {
                                        quotationAdapter.setNewData(null);
                                        quotationAdapter.setEmptyView(marketEmptyView);
                                    }
                                }
                                // Each market row is wrapped in a Quotation; for an empty list
                                // nothing is appended and the empty view stays.
                                List<Quotation> temps = new ArrayList<>();
                                for (CurrencyQuotationMarketResult.DataBean.ListBean item : data.data.list)
                                    temps.add(new Quotation(item));
                                quotationAdapter.addData(temps);
                            }
                        }
                    }

                });
    }

    private void loadTransactionPairs() {
        // Besides paging and sorting, the request carries the selected tab's id from headAdapter.
        CurrencyTransactionPairMarketParam param = new CurrencyTransactionPairMarketParam(paging.curPage, paging.pageSize, sortItems.getSortType(), sortItems.getSortRule(), headAdapter.getSelectedId());
        subscription = ApiClient
                .getInstance()
                .create(ApiService.class)
                .getTransactionPairMarket(param.getHeaders(), param.getBodyParams())
                .compose(bindUntilEvent(FragmentEvent.DESTROY)) //订阅绑定周期，即在onDestroy时取消订阅
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay())
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((CurrencyTransactionPairMarketResult) o);
                    }

                    @Override
                    protected void onFailure(HttpTimeException e) {
                        activity.dismissProgress();
                        emptyLayout.showContent();
                        refreshLayout.refreshComplete();
                        LogUtils.error(e.getMessage());

                        if (paging.curPage == 1) {
                            quotationAdapter.setNewData(null);
                            quotationAdapter.setEmptyView(createEmptyView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    subscribeEvents();
                                }
                            }));
                        } else
                            ToastUtils.showToast(activity, e.getMessage());
                        paging.error();
                    }

                    // Follows the market handler step for step, differing only in the result type
                    // and in showing tradeEmptyView for an empty first page.
                    public void handleResult(CurrencyTransactionPairMarketResult data) {
                        emptyLayout.showContent();
                        refreshLayout.refreshComplete();
                        activity.dismissProgress();
                        if (data != null && data.data != null) {
                            paging.success(data.data.recordCnt);
                            if (data.data.list != null) {
                                if (paging.curPage == 1) {
                                    quotationAdapter.getData().clear();
                                    quotationAdapter.notifyDataSetChanged();
                                    if (data.data.list.size() == 0) {
                                        quotationAdapter.setNewData(null);
                                        quotationAdapter.setEmptyView(tradeEmptyView);
                                    }
                                }
                                List<Quotation> temps = new ArrayList<>();
                                for (CurrencyTransactionPairMarketResult.DataBean.ListBean item : data.data.list)
                                    temps.add(new Quotation(item));
                                quotationAdapter.addData(temps);
                            }
                        }
                    }

                });
    }

    /**
     * Creates the fragment with no arguments; all of its state is built later in initViews.
     */
    public static QuotationFragment newInstance() {
        QuotationFragment fragment = new QuotationFragment();
        return fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(searchButton))
            openActivity(BitSearchActivity.class);
        else if (v.equals(scrollLayout)) {
            // Advances to the next tab only if one exists; with 5 tabs and position 4 selected, 5
            // < 5 fails and the click does nothing.
            if (headAdapter.getSelectedPosition() + 1 < headAdapter.getItemCount()) {
                headAdapter.selectNextItem();
                switchTabMode();
            }
        } else if (v.equals(priceLayout)) {
            selectSortType("PRICE", priceIcon);
        } else if (v.equals(increaseLayout)) {
            selectSortType("RAISE", increaseIcon);
        } else if (v.equals(profileLayout)) {
            selectSortType("PROFILE", profileIcon);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A position with no item is ignored by both adapters.
        if (adapter.getItem(position) == null)
            return;
        if (adapter.equals(quotationAdapter)) {
            Bundle bundle = new Bundle();
            // The row payload type follows the selected tab: market rows carry a currency id for
            // the detail screen, trading-pair rows carry sell and buy currency ids for the pair
            // screen.
            if (headAdapter.getSelectedPosition() == 0) {
                bundle.putString("BUNDLE_STR_KEY", ((CurrencyQuotationMarketResult.DataBean.ListBean) quotationAdapter.getItem(position).t).currencyId);
                openActivity(BitDetailActivity.class, bundle);
            } else {
                CurrencyTransactionPairMarketResult.DataBean.ListBean item = (CurrencyTransactionPairMarketResult.DataBean.ListBean) quotationAdapter.getItem(position).t;
                bundle.putString("BUNDLE_STR_KEY", item.sellCurrencyId);
                bundle.putString("BUNDLE_STR_NEW_KEY", item.buyCurrencyId);
                openActivity(TransactionPairActivity.class, bundle);
            }
        } else if (adapter.equals(headAdapter)) {
            // Clicking the tab that is already selected is ignored, so it does not reset the sort
            // or reload.
            if (headAdapter.getSelectedPosition() == position)
                return;
            headAdapter.setSelectedPosition(position);
            switchTabMode();
        }
    }

    private void selectSortType(String key, ImageView imageView) {
        // All three icons go back to the default image first, so only the clicked column shows a
        // sort state.
        int defaultValue = RankType.DEFAULT.getCurrentResource();
        increaseIcon.setImageResource(defaultValue);
        priceIcon.setImageResource(defaultValue);
        profileIcon.setImageResource(defaultValue);

        // sortItems.click works out the new sort state for this key and returns the rank type
        // whose image is then shown on the clicked column.
        RankType type = sortItems.click(key);

        //取当前位置的资源ID
        imageView.setImageResource(type.getCurrentResource());

        // Any new sort restarts the list at page one.
        resetRequest();
    }

    /**
     * 切换显示模式
     */
    private void switchTabMode() {
        // Market mode shows the profile column and hides the action column; trading-pair mode does
        // the reverse, and both the adapter and sortItems are told which mode applies.
        boolean isMarketMode = headAdapter.getSelectedPosition() == 0;
        quotationAdapter.setShowProfile(isMarketMode);
        sortItems.setDefaultProfile(isMarketMode);
        profileLayout.setVisibility(isMarketMode ? View.VISIBLE : View.GONE);
        actionLayout.setVisibility(isMarketMode ? View.GONE : View.VISIBLE);

        int defaultValue = RankType.DEFAULT.getCurrentResource();
        increaseIcon.setImageResource(defaultValue);
        priceIcon.setImageResource(defaultValue);
        profileIcon.setImageResource(defaultValue);

        // Switching tabs drops the previous sort and icons and reloads from page one.
        sortItems.reset();
        resetRequest();
    }

    private void resetRequest() {
        // Cancelling the earlier page request keeps a late response from being appended to the
        // list that this reload starts.
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
        activity.showProgress(false);
        paging.reset();
        loadData();
    }


    @Override
    public void onAdd(int position) {
        // Only trading-pair rows can be added; market rows and missing positions return without
        // action.
        Quotation item = quotationAdapter.getItem(position);
        if (item == null || !(item.t instanceof CurrencyTransactionPairMarketResult.DataBean.ListBean))
            return;
        CurrencyTransactionPairMarketResult.DataBean.ListBean select = (CurrencyTransactionPairMarketResult.DataBean.ListBean) item.t;
        // Without a login the login screen opens and the selection is left unchanged.
        if (UserManager.isLoggedIn())
            toggleSelfSelection(select);
        else
            activity.openActivity(LoginActivity.class);
    }

    //添加或删除自选
    private void toggleSelfSelection(final CurrencyTransactionPairMarketResult.DataBean.ListBean pair) {
        // A progress dialog is shown until either branch succeeds or fails, and each handler
        // dismisses it.
        activity.showProgress(false);
        ApiService service = ApiClient.getInstance().create(ApiService.class);
        // selfSelected picks the branch: a selected pair is deleted by its userSelfSelection
        // value, otherwise it is added by its transactionPairId.
        if (pair.selfSelected) {
            SelfSelectionDeleteParam param = new SelfSelectionDeleteParam(pair.userSelfSelection);
            service
                    .deleteSelfSelection(param.getHeaders(), param.getBodyParams())
                    .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay())
                    .subscribe(new ApiSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleResult((Void) o);
                        }

                        @Override
                        protected void onFailure(HttpTimeException e) {
                            activity.dismissProgress();
                            ToastUtils.showToast(activity, e.getMessage());
                        }

                        public void handleResult(Void data) {
                            activity.dismissProgress();
                            // After a delete the adapter receives null for the pair's selection
                            // data, whereas an add passes the returned data.
                            quotationAdapter.updateSelfSelection(pair, null);
                        }
                    });
        } else {
            SelfSelectionAddParam param = new SelfSelectionAddParam(1, pair.transactionPairId);
            service
                    .addSelfSelection(param.getHeaders(), param.getBodyParams())
                    .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay())
                    .subscribe(new ApiSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleResult((CurrencyAddResult) o);
                        }

                        @Override
                        protected void onFailure(HttpTimeException e) {
                            activity.dismissProgress();
                            // On failure only a toast is shown; the adapter is not updated, so the
                            // row keeps its previous selection state.
                            ToastUtils.showToast(activity, e.getMessage());
                        }

                        public void handleResult(CurrencyAddResult result) {
                            activity.dismissProgress();
                            // result.data from the add response is handed to the adapter together
                            // with the pair that was clicked.
                            quotationAdapter.updateSelfSelection(pair, result.data);
                        }

                    });
        }
    }

}
