/*
 * Shows a pull-to-refresh, paged list of information items requested with the fixed type argument
 * "2". Users can open an item's detail screen or toggle whether the item is collected, and the
 * list also reacts to app-wide events. initViews wires the RecyclerView, adapter and
 * PtrFrameLayout, and the frame's handler moves the page counters and calls subscribeEvents for
 * each page. A page-1 response replaces the list and later pages are appended. Collect toggles go
 * through collect, which flips the item's flag only after the server call succeeds.
 */
package com.zenbetra.currencyknowledge.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.activitys.InformationDetailActivity;
import com.zenbetra.currencyknowledge.activitys.LoginActivity;
import com.zenbetra.currencyknowledge.adapter.InformationAdapter;
import com.zenbetra.currencyknowledge.base.BaseFragment;
import com.zenbetra.currencyknowledge.event.DefaultEvent;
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
import com.zenbetra.currencyknowledge.session.UserManager;
import com.zenbetra.currencyknowledge.utils.LogUtils;
import com.zenbetra.currencyknowledge.utils.RecyclerViewUtils;
import com.zenbetra.currencyknowledge.utils.ToastUtils;
import com.zenbetra.currencyknowledge.utils.ViewStateUtils;
import com.zenbetra.currencyknowledge.view.CustomFooter;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.android.FragmentEvent;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 区块链
 */

public class BlockChainFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private InformationAdapter adapter;
    /**
     * Page counters (curPage, pageCount, pageSize) are read before each request and updated by
     * success or error in the response handlers. This is taken from the footer in initViews, so it
     * is null until then.
     */
    private Paging paging;
    /**
     * Shown when the first page comes back with no items. It is built once in initViews and
     * reused, unlike the retry view, which is built on each first-page failure.
     */
    private View emptyView;
    private PtrFrameLayout ptrFrameLayout;

    @Override
    protected void onDefaultEvent(DefaultEvent event) {
        // Event 4104 is used only when it carries exactly two objects, an id String and a Boolean
        // collect flag, and the casts throw if the types differ. Events 4098 and 4101 reload the
        // list the same way a pull refresh does.
        if (event.event == 4104) {
            if (event.objs != null && event.objs.length == 2) {
                String id = (String) event.objs[0];
                boolean isCollect = (boolean) event.objs[1];
                adapter.updateCollectState(id, isCollect);
            }
        } else if (event.event == 4098
                || event.event == 4101) {
            // Paging is reset before the request so the request is built from fresh counters, as
            // in onRefreshBegin.
            paging.reset();
            subscribeEvents();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_block_chain;
    }

    @Override
    protected void initViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        ptrFrameLayout = (PtrFrameLayout) rootView.findViewById(R.id.ptrFrameLayout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new InformationAdapter();
        adapter.setOnItemClickListener(this);
        // Collect taps need a logged-in user; otherwise the login screen opens and no request is
        // sent.
        adapter.setClickCallback(new InformationClickCallback() {
            @Override
            public void onCollect(final InformationListResult.DataBean.ListBean obj) {
                if (UserManager.isLoggedIn()) {
                    collect(obj);
                } else {
                    activity.openActivity(LoginActivity.class);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        emptyView = ViewStateUtils.createEmptyView(activity, recyclerView, "没有相关的区块链课堂", R.drawable.img_market);

        PtrClassicDefaultHeader mPtrClassicHeader = new PtrClassicDefaultHeader(activity);
        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);
        CustomFooter customFooter = new CustomFooter(activity);
        ptrFrameLayout.setFooterView(customFooter);
        ptrFrameLayout.addPtrUIHandler(customFooter);
        // The footer supplies the Paging object, so nothing may read paging before this line has
        // run.
        paging = customFooter.getPaging();
        // Makes the header close with no animation time when a refresh completes.
        ptrFrameLayout.setDurationToCloseHeader(0);
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Example: with curPage 3 and pageCount 3, 4 > 3, so the footer just closes and no
                // request is sent. With curPage 2, curPage becomes 3 and page 3 is requested.
                // curPage is advanced before the request because the response handlers read it to
                // tell page 1 from later pages.
                if (paging.curPage + 1 > paging.pageCount) {
                    frame.refreshComplete();
                } else {
                    paging.curPage++;
                    subscribeEvents();
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                paging.reset();
                subscribeEvents();
            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                // While an empty view is set, refresh is allowed only at the top and only if that
                // view is one ViewStateUtils recognises as its empty view. With no empty view,
                // only the top position matters.
                if (adapter.getEmptyViewCount()>0){
                    View normalEmptyView = adapter.getEmptyView();
                    return RecyclerViewUtils.isAtTop(recyclerView) && ViewStateUtils.isEmptyView(normalEmptyView);
                }else{
                    return RecyclerViewUtils.isAtTop(recyclerView) && adapter.getEmptyViewCount() == 0;
                }
            }

            @Override
            public boolean checkCanDoLoadMore(final PtrFrameLayout frame, final View content, final View footer) {
            // Load-more is blocked while any empty view is shown, so an empty or failed list can
            // be refreshed but never paged.
            return RecyclerViewUtils.isAtBottom(recyclerView) && adapter.getEmptyViewCount() == 0;
            }

        });
        // auto refresh
        ptrFrameLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the refresh starts from the view's message queue after initViews
                // returns, not during setup.
                ptrFrameLayout.autoRefresh();
            }
        });
    }

    /**
     * Sends cancel-collect if the item is already collected, otherwise collect, with a progress
     * dialog shown until either callback runs. A failed call leaves the item unchanged and only
     * shows the error message. The request is bound to the activity's DESTROY event, not the
     * fragment's.
     */
    private void collect(final InformationListResult.DataBean.ListBean data) {
        activity.showProgress(false);
        InformationCollectParam param = new InformationCollectParam(data.id, data.informationType);
        Map<String, String> headerMap = param.getHeaders();
        Map<String, String> bodyMap = param.getBodyParams();
        InformationApi service = ApiClient.getInstance().create(InformationApi.class);
        (data.collection ?
                service.cancelCollect(headerMap, bodyMap) : service.collect(headerMap, bodyMap))
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay())
                .subscribe(new ApiSubscriber<Void>() {

                    @Override
                    protected void onFailure(HttpTimeException e) {
                        activity.dismissProgress();
                        ToastUtils.showToast(activity, e.getMessage());
                    }

                    @Override
                    public void onNext(Void resp) {
                        activity.dismissProgress();
                        // The flag flips only after success. Example: collection false means
                        // collect was sent, so it becomes true and the adapter marks that id as
                        // collected.
                        data.collection = !data.collection;
                        adapter.updateCollectState(data.id, data.collection);
                    }
                });
    }

    /**
     * Requests the page in paging.curPage with pageSize items, and does nothing while activity is
     * null. Callers set curPage first: refresh and events reset it, load-more increments it, and
     * the retry view reuses whatever it already holds.
     */
    public void subscribeEvents() {
        if (activity != null) {
            InformationListParam param = new InformationListParam(paging.curPage, paging.pageSize, "2");
            ApiClient.getInstance().create(InformationApi.class)
                    .getInformationList(param.getHeaders(), param.getBodyParams())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay())
                    .subscribe(new ApiSubscriber<InformationListResult>() {

                        @Override
                        protected void onFailure(HttpTimeException e) {
                            ptrFrameLayout.refreshComplete();
                            LogUtils.error(e.getMessage());
                            // A page-1 failure clears the list and shows a retry view whose click
                            // repeats the request. A failure on a later page keeps the loaded rows
                            // and only shows a toast. paging.error() runs in both cases.
                            if (paging.curPage ==1){//为第一页时刷新失败要显示normal的emptyView
                                adapter.setNewData(null);
                                adapter.setEmptyView(createEmptyView(recyclerView, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        subscribeEvents();
                                    }
                                }));
                            }else{
                                ToastUtils.showToast(activity , e.getMessage());
                            }
                            paging.error();
                        }

                        @Override
                        public void onNext(final InformationListResult resp) {
                            // Completed before the null check so the header or footer closes even
                            // when the response carries no data.
                            ptrFrameLayout.refreshComplete();
                            if (null == resp || null == resp.data) {
                                return;
                            }
                            // recordCnt updates the paging totals that the load-more check
                            // compares curPage against.
                            paging.success(resp.data.recordCnt);
                            if (resp.data.list != null) {
                                // Page 1 replaces the list: old rows are cleared, and an empty
                                // first page shows the no-content view. Later pages are only
                                // appended; for example, two pages of 10 items leave 20 rows.
                                if (paging.curPage == 1) {
                                    adapter.getData().clear();
                                    adapter.notifyDataSetChanged();
                                    if (resp.data.list.size()==0){
                                        adapter.setNewData(null);
                                        adapter.setEmptyView(emptyView);
                                    }
                                }
                                adapter.addData(resp.data.list);
                            }
                        }
                    });
        }
    }

    public static BlockChainFragment newInstance() {
        return new BlockChainFragment();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the fragment's own adapter rather than the parameter, and a null item opens
        // nothing. The item id goes to the detail screen under BUNDLE_STR_KEY.
        if (this.adapter.getItem(position) != null) {
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_STR_KEY", this.adapter.getItem(position).id);
            activity.openActivity(InformationDetailActivity.class, bundle);
        }
    }
}
