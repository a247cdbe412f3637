/*
 * Shows a paged list of information items in a RecyclerView inside a pull-to-refresh frame that
 * also supports pull-up to load more. Paging state comes from the CustomFooter, so the footer and
 * this fragment share one object. The refresh handlers reset or advance curPage, loadData requests
 * that page, and the response reports success or error back to paging. Page 1 clears the adapter
 * before new items are added, while later pages go to setListData without clearing. Each item's
 * collect button toggles its state on the server, or opens login for guests. onDefaultEvent syncs
 * one item's collect state or reloads from page 1 when certain event codes arrive.
 */
package com.zenbetra.currencyknowledge.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.activitys.LoginActivity;
import com.zenbetra.currencyknowledge.adapter.NewFlashAdapter;
import com.zenbetra.currencyknowledge.base.BaseFragment;
import com.zenbetra.currencyknowledge.event.DefaultEvent;
import com.zenbetra.currencyknowledge.session.UserManager;
import com.zenbetra.currencyknowledge.model.Paging;
import com.zenbetra.currencyknowledge.model.callback.InformationClickCallback;
import com.zenbetra.currencyknowledge.network.client.ApiClient;
import com.zenbetra.currencyknowledge.network.client.ApiSubscriber;
import com.zenbetra.currencyknowledge.network.exceptions.HttpTimeException;
import com.zenbetra.currencyknowledge.network.exceptions.RetryWithDelay;
import com.zenbetra.currencyknowledge.network.service.InformationApi;
import com.zenbetra.currencyknowledge.network.model.req.information.InformationCollectParam;
import com.zenbetra.currencyknowledge.network.model.req.information.InformationListParam;
import com.zenbetra.currencyknowledge.network.model.resp.information.InformationListResult;
import com.zenbetra.currencyknowledge.utils.RecyclerViewUtils;
import com.zenbetra.currencyknowledge.utils.ViewStateUtils;
import com.zenbetra.currencyknowledge.utils.ToastUtils;
import com.zenbetra.currencyknowledge.utils.LogUtils;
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
 * Desc：快讯
 */

public class NewFlashFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private PtrFrameLayout refreshLayout;
    private NewFlashAdapter adapter;
    /**
     * The footer's own Paging instance, taken in initViews; curPage drives both requests and
     * load-more checks.
     */
    private Paging paging;
    /**
     * Built once and reused when page 1 comes back empty; load failures show a separate view
     * instead.
     */
    private View emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_flash;
    }

    /**
     * Event 4104 must carry exactly two objs, the item id as a String and the new state as a
     * boolean. The length check skips malformed events, but wrong types would fail the casts.
     */
    @Override
    protected void onDefaultEvent(DefaultEvent event) {

        if (event.event == 4104) {
            if (event.objs != null && event.objs.length == 2) {
                String infoId = (String) event.objs[0];
                boolean collect = (boolean) event.objs[1];
                adapter.updateCollectState(infoId, collect);
            }
        } else if (event.event == 4098
                || event.event == 4101) {
            paging.reset();
            loadData();
        }
    }

    @Override
    protected void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        refreshLayout = (PtrFrameLayout) view.findViewById(R.id.ptrFrameLayout);

        // Vertical and not reversed, so the first item sits at the top.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new NewFlashAdapter();

        // Guests are sent to login instead of toggling, since the collect call needs a logged-in
        // user's headers.
        adapter.setClickCallback(new InformationClickCallback() {
            @Override
            public void onCollect(InformationListResult.DataBean.ListBean info) {
                if (UserManager.isLoggedIn()) {
                    toggleCollect(info);
                } else {
                    activity.openActivity(LoginActivity.class);
                }
            }
        });

        recyclerView.setAdapter(adapter);

        emptyView = ViewStateUtils.createEmptyView(activity, recyclerView, "当前没有快讯", R.drawable.img_market);

        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(activity);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);

        CustomFooter footer = new CustomFooter(activity);
        refreshLayout.setFooterView(footer);
        refreshLayout.addPtrUIHandler(footer);
        paging = footer.getPaging();

        // A zero duration closes the header at once once refreshComplete is called. Pulls that
        // move mostly sideways are ignored.
        refreshLayout.setDurationToCloseHeader(0);
        refreshLayout.disableWhenHorizontalMove(true);


        refreshLayout.setPtrHandler(new PtrDefaultHandler2() {
            // Example: with pageCount 3, curPage 3 gives 4 > 3, so the footer just closes. With
            // curPage 2, the page becomes 3 and loadData runs.
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (paging.curPage + 1 > paging.pageCount) {
                    frame.refreshComplete();
                } else {
                    paging.curPage += 1;
                    loadData();
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                paging.reset();
                loadData();
            }

            // When an empty view is showing, pull-to-refresh is allowed at the top only if
            // ViewStateUtils.isEmptyView accepts that view; otherwise it is allowed only at the
            // top of the list.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                if (adapter.getEmptyViewCount() > 0) {
                    View emptyView = adapter.getEmptyView();
                    return RecyclerViewUtils.isAtTop(recyclerView) && ViewStateUtils.isEmptyView(emptyView);
                }
                return RecyclerViewUtils.isAtTop(recyclerView) && adapter.getEmptyViewCount() == 0;

            }

            // Loading more is blocked whenever an empty view occupies the list.
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return RecyclerViewUtils.isAtBottom(recyclerView) && adapter.getEmptyViewCount() == 0;
            }
        });
        // Posting defers autoRefresh until the frame is attached and laid out; it fires
        // onRefreshBegin, which performs the first load.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });


    }


    /**
     * Does nothing without a host activity. The request uses the current curPage and pageSize, so
     * callers must set paging first.
     */
    public void loadData() {
        if (activity != null) {
            InformationListParam param = new InformationListParam(paging.curPage, paging.pageSize, "1");
            ApiClient.getInstance().create(InformationApi.class)
                    .getInformationList(param.getHeaders(), param.getBodyParams())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay())
                    .subscribe(new ApiSubscriber<InformationListResult>() {
                        // refreshComplete closes whichever header or footer is open. If page 1
                        // fails, the list is emptied and an error view is shown whose click
                        // retries the same page. Later pages only toast, so already loaded items
                        // stay.
                        @Override
                        protected void onFailure(HttpTimeException e) {
                            refreshLayout.refreshComplete();
                            LogUtils.error(e.getMessage());

                            if (paging.curPage == 1) {
                                adapter.setNewData(null);
                                adapter.setEmptyView(createEmptyView(recyclerView, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadData();
                                    }
                                }));
                            } else {
                                ToastUtils.showToast(activity, e.getMessage());
                            }

                            paging.error();
                        }

                        // A null result or null data leaves both paging and the adapter untouched.
                        // A null list still reports recordCnt to paging.
                        @Override
                        public void onNext(InformationListResult result) {


                            refreshLayout.refreshComplete();
                            if (result != null && result.data != null) {
                                paging.success(result.data.recordCnt);
                                if (result.data.list != null) {

                                    // Clearing and notifying first removes stale rows on refresh.
                                    // An empty first page switches to the prepared empty view.
                                    if (paging.curPage == 1) {
                                        adapter.getData().clear();
                                        adapter.notifyDataSetChanged();
                                        if (result.data.list.size() == 0) {
                                            adapter.setNewData(null);
                                            adapter.setEmptyView(emptyView);
                                        }
                                    }
                                    adapter.setListData(result.data.list);
                                }
                            }

                        }
                    });
        }
    }


    /**
     * The request is bound to the host activity's lifecycle rather than the fragment's. Example:
     * collection true calls cancelCollect, and on success the flag becomes false and the adapter
     * row is updated. On failure the flag stays as it was.
     */
    private void toggleCollect(final InformationListResult.DataBean.ListBean info) {
        activity.showProgress(false);
        InformationCollectParam param = new InformationCollectParam(info.id, info.informationType);
        Map<String, String> headers = param.getHeaders();
        Map<String, String> bodyParams = param.getBodyParams();

        InformationApi api = ApiClient.getInstance().create(InformationApi.class);

        // a collected item gets uncollected, otherwise collected
        (info.collection ? api.cancelCollect(headers, bodyParams) : api.collect(headers, bodyParams))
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
                    public void onNext(Void result) {
                        activity.dismissProgress();
                        info.collection = !info.collection;
                        adapter.updateCollectState(info.id, info.collection);
                    }
                });
    }


    public static NewFlashFragment newInstance() {
        NewFlashFragment fragment = new NewFlashFragment();
        return fragment;
    }
}
