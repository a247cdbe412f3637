/*
 * Shows the user's collected items in three tabs. Each tab has its own Paging, and the footer
 * holds the one in use, so refresh, load-more and loadList all read and advance whichever tab is
 * selected. Picking a tab swaps that Paging in and triggers an automatic refresh. Pulling up at
 * the bottom loads the next page. Deleting an item first asks for confirmation, then calls the
 * collect API and posts event 4104 on RxBus; onDefaultEvent receives that event and removes the
 * item from the adapter, so the list changes only through the event.
 */
package com.zenbetra.currencyknowledge.activitys;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.adapter.CollectPageAdapter;
import com.zenbetra.currencyknowledge.base.BaseActivity;
import com.zenbetra.currencyknowledge.event.DefaultEvent;
import com.zenbetra.currencyknowledge.model.CollectionSection;
import com.zenbetra.currencyknowledge.model.Paging;
import com.zenbetra.currencyknowledge.model.callback.InformationClickCallback;
import com.zenbetra.currencyknowledge.network.client.ApiClient;
import com.zenbetra.currencyknowledge.network.client.ApiSubscriber;
import com.zenbetra.currencyknowledge.network.exceptions.HttpTimeException;
import com.zenbetra.currencyknowledge.network.exceptions.RetryWithDelay;
import com.zenbetra.currencyknowledge.network.model.req.information.InformationCollectParam;
import com.zenbetra.currencyknowledge.network.model.req.information.InformationListParam;
import com.zenbetra.currencyknowledge.network.model.resp.information.InformationListResult;
import com.zenbetra.currencyknowledge.network.service.InformationApi;
import com.zenbetra.currencyknowledge.utils.DialogUtils;
import com.zenbetra.currencyknowledge.utils.LogUtils;
import com.zenbetra.currencyknowledge.utils.RecyclerViewUtils;
import com.zenbetra.currencyknowledge.utils.RxBus;
import com.zenbetra.currencyknowledge.utils.ToastUtils;
import com.zenbetra.currencyknowledge.utils.ViewStateUtils;
import com.zenbetra.currencyknowledge.view.CustomFooter;
import com.zenbetra.currencyknowledge.view.MainTopView;
import com.trello.rxlifecycle.android.ActivityEvent;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CollectPageActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, MainTopView.OnItemCheckListener {

    private ImageButton backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private PtrFrameLayout refreshLayout;
    /**
     * One Paging per tab position, built once so each tab keeps its own page counters between
     * switches; the string given to each Paging is later sent as the list type in
     * InformationListParam.
     */
    private Map<Integer, Paging> pagingMap;
    private CollectPageAdapter adapter;
    private MainTopView topView;
    private CustomFooter footer;
    /**
     * Holds the latest loadList or toggleCollection request, so onItemChecked can cancel it; a
     * list that comes after a tab switch would otherwise fill the new tab.
     */
    private Subscription subscription;
    private View emptyView;

    /**
     * Handles the event that toggleCollection posts, carrying the item id and its new collected
     * flag. A payload without exactly two objects is ignored. When removeCollectedItem returns
     * true, the list is cleared and the shared empty view is shown.
     */
    @Override
    protected void onDefaultEvent(DefaultEvent event) {
        if (event.event == 4104) {
            if (event.objs == null || event.objs.length != 2)
                return;
            String id = (String) event.objs[0];
            boolean collected = (boolean) event.objs[1];
            if (adapter.removeCollectedItem(id, collected)) {
                adapter.setNewData(null);
                adapter.setEmptyView(emptyView);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_page);
        subscribeEvents();
    }

    /**
     * Must run after setContentView, because every view is looked up by id. It wires the adapter
     * and the pull handler, then finishes by selecting the first tab.
     */
    private void subscribeEvents() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        topView = (MainTopView) findViewById(R.id.xTablayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);
        // Created once and reused whenever a tab has no data; a first-page load error uses a
        // separate retry view instead.
        emptyView = ViewStateUtils.createEmptyView(this, recyclerView, "没有相关的收藏", R.drawable.img_market);

        topView.setOnItemCheckListener(this);
        backButton.setOnClickListener(this);
        titleView.setText("我的收藏");

        pagingMap = new HashMap<>();
        pagingMap.put(0, new Paging<>("0"));
        pagingMap.put(1, new Paging<>("1"));
        pagingMap.put(2, new Paging<>("2"));

        adapter = new CollectPageAdapter();
        adapter.setOnItemClickListener(this);
        adapter.setClickCallback(new InformationClickCallback() {
            @Override
            public void onDelete(final InformationListResult.DataBean.ListBean bean) {
                DialogUtils.showConfirmDialog(CollectPageActivity.this, "确认删除收藏?", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        toggleCollection(bean);
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);

        footer = new CustomFooter(this);
        refreshLayout.setFooterView(footer);
        refreshLayout.addPtrUIHandler(footer);

        // The header closes instantly, and checkCanDoRefresh below always returns false, so the
        // user cannot pull down to refresh; refreshes only come from autoRefresh in onItemChecked.
        refreshLayout.setDurationToCloseHeader(0);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Stops when the next page would pass pageCount. For example, with curPage 3 and
                // pageCount 3, 4 > 3 just closes the footer; with curPage 2 the page becomes 3 and
                // loadList fetches it.
                Paging paging = footer.getPaging();
                if (paging.curPage + 1 > paging.pageCount) {
                    frame.refreshComplete();
                } else {
                    paging.curPage += 1;
                    loadList();
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resets the selected tab's Paging before reloading, so the refresh starts over
                // instead of continuing from the last loaded page.
                footer.getPaging().reset();
                loadList();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Load-more is allowed only when the list is scrolled to the end and no empty view
                // is showing, so an empty or failed tab cannot trigger paging.
                return RecyclerViewUtils.isAtBottom(recyclerView) && adapter.getEmptyViewCount() == 0;
            }
        });
        // Must come after the footer is built, because the footer has no Paging until
        // onItemChecked sets one, and load-more and loadList both read it.
        onItemChecked(0);
    }


    /**
     * Sends the bean's id and informationType and shows progress while waiting. On success it
     * posts the inverted collection flag instead of editing the adapter, leaving onDefaultEvent to
     * update the list. The request ends when the activity is destroyed and is retried through
     * RetryWithDelay.
     */
    private void toggleCollection(final InformationListResult.DataBean.ListBean bean) {
        showProgress(false);
        InformationCollectParam param = new InformationCollectParam(bean.id, bean.informationType);
        subscription = ApiClient.getInstance().create(InformationApi.class).cancelCollect(
                param.getHeaders(), param.getBodyParams())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay())
                .subscribe(new ApiSubscriber<Void>() {
                    @Override
                    protected void onFailure(final HttpTimeException e) {
                        dismissProgress();
                        ToastUtils.showToast(CollectPageActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        dismissProgress();
                        RxBus.getInstance().post(new DefaultEvent(4104, bean.id, !bean.collection));
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
        }
    }

    /**
     * Captures the footer's current Paging once, so both callbacks update that same Paging object
     * even if the user switches tabs before the response arrives.
     */
    private void loadList() {
        final Paging paging = footer.getPaging();
        InformationListParam param = new InformationListParam(paging.curPage, paging.pageSize, paging.type);
        subscription = ApiClient.getInstance().create(InformationApi.class).getCollectionList(
                param.getHeaders(), param.getBodyParams())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay())
                .subscribe(new ApiSubscriber<InformationListResult>() {
                    @Override
                    protected void onFailure(final HttpTimeException e) {
                        refreshLayout.refreshComplete();
                        LogUtils.error(e.getMessage());
                        // A failure on page 1 replaces the list with a retry view, and clicking it
                        // calls loadList again with the same Paging. A failure on a later page
                        // only shows a toast and keeps the items already loaded. Both cases report
                        // the failure to paging.error().
                        if (paging.curPage == 1) {
                            adapter.setNewData(null);
                            adapter.setEmptyView(createEmptyView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadList();
                                }
                            }));
                        } else {
                            ToastUtils.showToast(CollectPageActivity.this, e.getMessage());
                        }
                        paging.error();
                    }

                    @Override
                    public void onNext(InformationListResult result) {
                        // Hides the empty view and closes the refresh indicator before checking
                        // the result. A null result or null data stops here without changing the
                        // list.
                        adapter.isUseEmpty(false);
                        refreshLayout.refreshComplete();
                        if (result == null || result.data == null) {
                            return;
                        }
                        // Paging learns the total from recordCnt before the list is checked, so
                        // pageCount is updated even when list is null.
                        paging.success(result.data.recordCnt);
                        if (result.data.list == null) {
                            return;
                        }
                        // Page 1 replaces the old rows, and an empty first page shows emptyView.
                        // setListData still runs afterwards with the same list and this tab's
                        // type.
                        if (paging.curPage == 1) {
                            adapter.getData().clear();
                            adapter.notifyDataSetChanged();
                            if (result.data.list.size() == 0) {
                                adapter.setNewData(null);
                                adapter.setEmptyView(emptyView);
                            }
                        }
                        adapter.setListData(result.data.list, paging.type);
                    }
                });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from the activity's adapter field instead of the callback parameter. Rows that are
        // not a ListBean are ignored, and only INFORMATION and BLOCKCHAIN rows open the detail
        // screen, passing the bean id under "BUNDLE_STR_KEY".
        CollectionSection data = (CollectionSection) this.adapter.getItem(position);
        if (data == null || !(data.t instanceof InformationListResult.DataBean.ListBean))
            return;
        final InformationListResult.DataBean.ListBean bean = (InformationListResult.DataBean.ListBean) data.t;
        switch (data.getItemType()) {
            case CollectionSection.INFORMATION:
            case CollectionSection.BLOCKCHAIN:
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_STR_KEY", bean.id);
                openActivity(InformationDetailActivity.class, bundle);
                break;
        }
    }

    @Override
    public void onItemChecked(int position) {
        // Cancels a pending list or toggle request and ends its loading, points the footer at the
        // chosen tab's Paging, and posts autoRefresh so it runs on a later pass of the UI thread
        // instead of inside this callback.
        if (subscription != null && !subscription.isUnsubscribed()) subscription.unsubscribe();
        refreshLayout.refreshComplete();
        footer.setPaging(pagingMap.get(position));
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });
    }
}
