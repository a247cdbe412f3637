/*
 * Lists the user's system (in-mail) messages in a pull-to-refresh frame that supports paging via
 * load-more. subscribeEvents wires the views, adapter and handlers, then posts an autoRefresh.
 * That refresh resets paging and calls loadMessages. The footer's Paging object is shared across
 * all of this: the handlers read and advance curPage, and the network callbacks record success or
 * error on it. Page 1 replaces the list contents, while later pages append.
 */
package com.zenbetra.currencyknowledge.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.adapter.SystemMessageAdapter;
import com.zenbetra.currencyknowledge.base.BaseActivity;
import com.zenbetra.currencyknowledge.model.Paging;
import com.zenbetra.currencyknowledge.network.client.ApiSubscriber;
import com.zenbetra.currencyknowledge.network.client.ApiClient;
import com.zenbetra.currencyknowledge.network.exceptions.HttpTimeException;
import com.zenbetra.currencyknowledge.network.exceptions.RetryWithDelay;
import com.zenbetra.currencyknowledge.network.model.req.user.InMailParam;
import com.zenbetra.currencyknowledge.network.model.resp.user.InMailResult;
import com.zenbetra.currencyknowledge.network.service.UserApi;
import com.zenbetra.currencyknowledge.utils.LogUtils;
import com.zenbetra.currencyknowledge.utils.RecyclerViewUtils;
import com.zenbetra.currencyknowledge.utils.ToastUtils;
import com.zenbetra.currencyknowledge.utils.ViewStateUtils;
import com.zenbetra.currencyknowledge.view.CustomFooter;
import com.trello.rxlifecycle.android.ActivityEvent;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 系统消息页面
 */
public class SystemMessageActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private PtrFrameLayout refreshLayout;

    private SystemMessageAdapter messageAdapter;
    /**
     * Owned by the footer and shared with it, so curPage and pageCount changes here are the same
     * state the footer sees.
     */
    private Paging paging;
    private View emptyView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);

        subscribeEvents();
    }

    private void subscribeEvents() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);

        // Shown only when page 1 comes back with an empty list. Errors use a separate retry view.
        emptyView = ViewStateUtils.createEmptyView(this, recyclerView, "没有相关的系统消息", R.drawable.img_market);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        titleView.setText("系统消息");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        messageAdapter = new SystemMessageAdapter();
        recyclerView.setAdapter(messageAdapter);

        PtrClassicDefaultHeader defaultHeader = new PtrClassicDefaultHeader(this);
        refreshLayout.setHeaderView(defaultHeader);
        refreshLayout.addPtrUIHandler(defaultHeader);
        CustomFooter footer = new CustomFooter(this);
        paging = footer.getPaging();
        refreshLayout.setFooterView(footer);
        refreshLayout.addPtrUIHandler(footer);
        refreshLayout.setDurationToCloseHeader(0);
        refreshLayout.disableWhenHorizontalMove(true);
        // Load-more advances curPage before loading; refresh resets paging to its first page.
        refreshLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Example: with pageCount 3, curPage 3 gives 4 > 3, so the footer just closes.
                // With curPage 2 it becomes 3 and that page is requested.
                if (paging.curPage + 1 > paging.pageCount) {
                    frame.refreshComplete();
                } else {
                    paging.curPage ++;
                    loadMessages();
                }
            }

            @Override public void onRefreshBegin(PtrFrameLayout frame) {
                paging.reset();
                loadMessages();
            }

            // The pull-down gesture is disabled, so the autoRefresh posted below is the only way a
            // refresh starts.
            @Override public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }

            // Load-more is blocked while an empty or error view is shown, even though the list is
            // then at its bottom.
            @Override public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return RecyclerViewUtils.isAtBottom(recyclerView) && messageAdapter.getEmptyViewCount() == 0;
            }
        });

        // Posted so autoRefresh runs after the frame has been laid out.
        refreshLayout.post(new Runnable() {
            @Override public void run() {
                refreshLayout.autoRefresh();
            }
        });
    }

    /**
     * A new intent rebuilds the adapter and paging and triggers a fresh refresh from page 1.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        subscribeEvents();
    }

    private void loadMessages() {
        InMailParam param = new InMailParam(paging.curPage, paging.pageSize);
        ApiClient.getInstance()
                .create(UserApi.class)
                .getInMail(param.getHeaders(), param.getBodyParams())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay())
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onResult((InMailResult) o);
                    }

                    @Override
                    protected void onFailure(HttpTimeException e) {
                        refreshLayout.refreshComplete();
                        LogUtils.error(e.getMessage());
                        // Only a first-page failure clears the list and shows a view whose click
                        // retries loadMessages. A failure on a later page keeps the loaded rows
                        // and shows a toast.
                        if (paging.curPage == 1) {
                            messageAdapter.setNewData(null);
                            messageAdapter.setEmptyView(createEmptyView(recyclerView, new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    loadMessages();
                                }
                            }));
                        } else {
                            ToastUtils.showToast(SystemMessageActivity.this, e.getMessage());
                        }
                        // Called after the curPage check, so that check sees the page that failed.
                        paging.error();
                    }

                    public void onResult(InMailResult result) {
                        refreshLayout.refreshComplete();
                        // A null response completes the refresh and leaves paging and the list
                        // unchanged.
                        if (result == null || result.data == null) return;
                        paging.success(result.data.recordCnt);
                        if (result.data.list != null) {
                            // Page 1 clears the existing rows before appending, so a refresh
                            // replaces the list instead of duplicating it. An empty first page
                            // switches to the "no messages" view.
                            if (paging.curPage == 1) {
                                messageAdapter.getData().clear();
                                messageAdapter.notifyDataSetChanged();
                                if (result.data.list.size() == 0) {
                                    messageAdapter.setNewData(null);
                                    messageAdapter.setEmptyView(emptyView);
                                }
                            }
                            messageAdapter.addData(result.data.list);
                        }
                    }
                });
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
        }
    }
}
