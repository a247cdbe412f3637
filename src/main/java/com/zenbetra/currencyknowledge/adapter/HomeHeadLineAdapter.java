/*
 * Shows home-page information blocks; each row holds a list of beans bound into a nested
 * RecyclerView driven by a fresh InformationAdapter. The outer adapter is the item click listener
 * for those inner adapters and opens a detail screen with the clicked bean's id. A collect tap
 * either sends a logged-out user to login or calls the collect or cancel-collect endpoint,
 * depending on the bean's current flag. On success the flag is flipped, and updateCollectState
 * adjusts the count in every block and rebinds all rows.
 */
package com.zenbetra.currencyknowledge.adapter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.activitys.InformationDetailActivity;
import com.zenbetra.currencyknowledge.activitys.LoginActivity;
import com.zenbetra.currencyknowledge.base.BaseActivity;
import com.zenbetra.currencyknowledge.model.HomeSection;
import com.zenbetra.currencyknowledge.model.callback.InformationClickCallback;
import com.zenbetra.currencyknowledge.network.client.ApiClient;
import com.zenbetra.currencyknowledge.network.client.ApiSubscriber;
import com.zenbetra.currencyknowledge.network.exceptions.HttpTimeException;
import com.zenbetra.currencyknowledge.network.exceptions.RetryWithDelay;
import com.zenbetra.currencyknowledge.network.model.req.information.InformationCollectParam;
import com.zenbetra.currencyknowledge.network.model.resp.information.InformationListResult;
import com.zenbetra.currencyknowledge.network.service.InformationApi;
import com.zenbetra.currencyknowledge.session.UserManager;
import com.zenbetra.currencyknowledge.utils.ToastUtils;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeHeadLineAdapter extends BaseMultiItemAutoLayoutAdapter<HomeSection> implements BaseQuickAdapter.OnItemClickListener {


    /**
     * Host screen used to open screens, show and dismiss progress, and bind request lifetimes to
     * its destruction.
     */
    private BaseActivity activity;

    public HomeHeadLineAdapter(BaseActivity activity) {
        super();
        this.activity = activity;
        addItemType(HomeSection.INFORMATION, R.layout.layout_home_infomation);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeSection item) {
        convertSection(helper, item);
    }

    protected void convertSection(BaseViewHolder helper, HomeSection item) {
        if (item.getItemType() == HomeSection.INFORMATION) {
            convertInformationList(helper, item);
        }

    }

    private void convertInformationList(BaseViewHolder helper, HomeSection item) {
        // A new inner adapter is created on every bind, including the rebinds triggered by
        // notifyDataSetChanged, so no inner state survives outside the beans themselves.
        InformationAdapter adapter = new InformationAdapter();
        adapter.setOnItemClickListener(this);
        adapter.setClickCallback(new InformationClickCallback() {
            @Override
            public void onCollect(final InformationListResult.DataBean.ListBean bean) {
                if (!UserManager.isLoggedIn()) {
                    //未登录，跳到登录页
                    activity.openActivity(LoginActivity.class);
                    return;
                }
                toggleCollect(bean);
            }
        });
        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // The section's payload must be a List of beans; the cast fails otherwise.
        adapter.setNewData((List<InformationListResult.DataBean.ListBean>) item.t);
    }

    private void toggleCollect(final InformationListResult.DataBean.ListBean bean) {
        // Progress is dismissed on both the success and failure paths below.
        activity.showProgress(false);
        InformationCollectParam param = new InformationCollectParam(bean.id, bean.informationType);
        Map<String, String> header = param.getHeaders();
        Map<String, String> body = param.getBodyParams();
        // The request runs on the io scheduler, delivers on the main thread, is retried through
        // RetryWithDelay and is dropped when the activity is destroyed.
        InformationApi api = ApiClient.getInstance().create(InformationApi.class);
        //已收藏则执行取消收藏，否则执行收藏
        (bean.collection ? api.cancelCollect(header, body) : api.collect(header, body))
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryWithDelay())
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object data) {
                        // Any onNext is treated as success; the payload itself is not used.
                        onCollectSuccess((Void) data);
                    }

                    @Override
                    protected void onFailure(HttpTimeException exception) {
                        // On failure the bean's flag and count stay unchanged; only the exception
                        // message is shown.
                        activity.dismissProgress();
                        ToastUtils.showToast(activity, exception.getMessage());
                    }

                    public void onCollectSuccess(Void data) {
                        activity.dismissProgress();
                        // The bean is flipped first, so updateCollectState receives the new state
                        // and moves the count once per matching bean: collecting a bean with count
                        // 4 yields true and 5.
                        bean.collection = !bean.collection;
                        updateCollectState(bean.id, bean.collection);
                    }
                });

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only clicks coming from an adapter whose class is exactly InformationAdapter, with an
        // in-range position, open the detail screen; the id is passed under "BUNDLE_STR_KEY".
        if (adapter.getClass() == InformationAdapter.class && position < adapter.getItemCount()) {
            final InformationAdapter informationAdapter = (InformationAdapter) adapter;
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_STR_KEY", informationAdapter.getItem(position).id);
            activity.openActivity(InformationDetailActivity.class, bundle);
        }
    }

    public void updateCollectState(String id, boolean collection) {
        for (HomeSection section : mData) {
            // Every section payload is assumed to be a bean list. The break leaves only the inner
            // loop, so the first matching bean in each section is updated.
            for (InformationListResult.DataBean.ListBean listBean : (List<InformationListResult.DataBean.ListBean>) section.t) {
                if (TextUtils.equals(id, listBean.id)) {
                    listBean.collection = collection;
                    if (listBean.collection) {
                        listBean.collectionCount++;
                    } else {
                        // The count never drops below 0: cancelling at 0 stays 0, and cancelling
                        // at 3 gives 2.
                        listBean.collectionCount = listBean.collectionCount > 0 ? listBean.collectionCount - 1 : 0;
                    }
                    break;
                }
            }
        }
        // Rebinding all rows rebuilds every nested list from the updated beans.
        notifyDataSetChanged();
    }
}
