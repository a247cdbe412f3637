/*
 * Lists in-mail message types fetched from the server in a RecyclerView, with an EmptyLayout for
 * the loading, empty and error states. onCreate binds the views, installs the adapter and shows
 * the loading state. onResume fetches the list each time the screen comes to the front. A result
 * replaces the adapter's data or shows the empty state, and a failure shows an error view whose
 * click reloads. Tapping any row opens SystemMessageActivity whatever its position.
 */
package com.zenbetra.currencyknowledge.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.adapter.MyMessageAdapter;
import com.zenbetra.currencyknowledge.base.BaseActivity;
import com.zenbetra.currencyknowledge.network.client.ApiClient;
import com.zenbetra.currencyknowledge.network.client.ApiSubscriber;
import com.zenbetra.currencyknowledge.network.exceptions.HttpTimeException;
import com.zenbetra.currencyknowledge.network.exceptions.RetryWithDelay;
import com.zenbetra.currencyknowledge.network.model.req.user.InMailTypeParam;
import com.zenbetra.currencyknowledge.network.model.resp.user.InMailTypeResult;
import com.zenbetra.currencyknowledge.network.service.UserApi;
import com.zenbetra.currencyknowledge.utils.LogUtils;
import com.zenbetra.currencyknowledge.view.EmptyLayout;
import com.trello.rxlifecycle.android.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的消息页面
 */

public class MyMessageActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private ImageButton backButton;
    private TextView titleText;
    private RecyclerView recyclerView;
    /**
     * Created in subscribeEvents. Each successful load with items replaces its whole list through
     * setNewData.
     */
    private MyMessageAdapter adapter;
    private EmptyLayout emptyLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        subscribeEvents();
    }

    private void subscribeEvents() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleText = (TextView) findViewById(R.id.tv_title);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        emptyLayout.addBindViews(recyclerView);

        backButton.setOnClickListener(this);
        titleText.setText("我的消息");

        adapter = new MyMessageAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // The loading state is shown only once here. Later reloads from onResume or the error view
        // do not call showLoading again.
        emptyLayout.showLoading();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Loading here means the list is fetched on the first start and again each time the user
        // returns, for example from SystemMessageActivity.
        loadMessages();
    }

    private void loadMessages() {
        InMailTypeParam param = new InMailTypeParam();

        // The request runs on io and its results arrive on the main thread. bindUntilEvent drops
        // callbacks after DESTROY, and retryWhen resubscribes the request.
        ApiClient.getInstance().create(UserApi.class)
                .getInMailTypes(param.getHeaders(), param.getBodyParams())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay())
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o)
                    {
                        onMessagesLoaded((InMailTypeResult) o);
                    }

                    public void onMessagesLoaded(InMailTypeResult inMailTypeResult)
                    {
                        // showContent runs first, then showEmpty overrides it when the result, its
                        // data or the list is missing. A null result, null data or size 0 all lead
                        // to the empty state.
                        emptyLayout.showContent();
                        if (inMailTypeResult == null || inMailTypeResult.data == null || inMailTypeResult.data.size() <= 0) {
                            // In the empty case the adapter keeps whatever items an earlier load
                            // gave it.
                            emptyLayout.showEmpty();
                        } else {
                            adapter.setNewData(inMailTypeResult.data);
                        }
                    }

                    @Override
                    protected void onFailure(HttpTimeException e)
                    {
                        LogUtils.error(e.getMessage());
                        // The retry handler calls loadMessages again, so each tap on the error
                        // view starts a new request.
                        emptyLayout.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                                loadMessages();
                            }
                        });
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Back is the only view routed here, so it is the only case handled.
        switch (v.getId()){
            case R.id.imgbtn_back://返回
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position)
    {
        // The position and adapter are ignored, so every row opens the same screen without passing
        // any data.
        openActivity(SystemMessageActivity.class);
    }
}
