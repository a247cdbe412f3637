/*
 * Shows the signed-in user's saved coins or trading pairs in a RecyclerView and lets the user
 * sort, pin, delete and open them. initViews wires the views and the BitAdapter. subscribeEvents
 * is the refresh entry point: it sets the top bar by login state, takes the adapter out of edit
 * mode, then either runs loadData or clears the list. loadData sends the current sort state and
 * tab to the server and fills the adapter; pin and delete requests then reload the list or trim
 * it. The adapter calls back through OnActionCallback, and onActionChange keeps the edit button,
 * delete bar, footer, select-all state and title row in step with it.
 */
package com.zenbetra.currencyknowledge.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.activitys.BitDetailActivity;
import com.zenbetra.currencyknowledge.activitys.BitSearchActivity;
import com.zenbetra.currencyknowledge.activitys.LoginActivity;
import com.zenbetra.currencyknowledge.activitys.TransactionPairActivity;
import com.zenbetra.currencyknowledge.adapter.BitAdapter;
import com.zenbetra.currencyknowledge.base.DataFragment;
import com.zenbetra.currencyknowledge.event.DefaultEvent;
import com.zenbetra.currencyknowledge.model.ClickItems;
import com.zenbetra.currencyknowledge.model.RankType;
import com.zenbetra.currencyknowledge.model.callback.OnActionCallback;
import com.zenbetra.currencyknowledge.network.client.ApiClient;
import com.zenbetra.currencyknowledge.network.client.ApiSubscriber;
import com.zenbetra.currencyknowledge.network.exceptions.HttpTimeException;
import com.zenbetra.currencyknowledge.network.exceptions.RetryWithDelay;
import com.zenbetra.currencyknowledge.network.model.req.currency.SelfSelectionDeleteParam;
import com.zenbetra.currencyknowledge.network.model.req.currency.SelfSelectionSelectParam;
import com.zenbetra.currencyknowledge.network.model.req.currency.SetTopParam;
import com.zenbetra.currencyknowledge.network.model.resp.currency.SelfSelectionSelectResult;
import com.zenbetra.currencyknowledge.network.service.ApiService;
import com.zenbetra.currencyknowledge.session.UserManager;
import com.zenbetra.currencyknowledge.utils.DialogUtils;
import com.zenbetra.currencyknowledge.utils.ToastUtils;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SelfSelectionFragment extends DataFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, OnActionCallback {

    @Override
    protected void onDefaultEvent(DefaultEvent event) {
        // Only these three event codes trigger a refresh; any other DefaultEvent is ignored here.
        if (event.event == 4101
                || event.event == 4098
                || event.event == 4105) {
            // Refreshing through subscribeEvents rather than loadData re-checks login, so a
            // logged-out user gets a cleared list instead of a query.
            subscribeEvents();
        }
    }

    public static final String TAG = "SelfSelectionFragment";

    private LinearLayout titleView;
    private ClickItems clickItems;
    private LinearLayout topView;
    private RadioGroup radioGroup;
    private LinearLayout priceLayout;
    private ImageView priceIcon;
    private LinearLayout increaseLayout;
    private ImageView raiseIcon;
    private RecyclerView recyclerView;
    private BitAdapter adapter;
    private LinearLayout footerAddLayout;
    private LinearLayout emptyAddLayout;

    private TextView editView;

    private LinearLayout checkAllLayout;
    private CheckBox selectAllCheckBox;
    private TextView deleteAllView;
    private RelativeLayout deleteLayout;

    private View footerView;
    private View emptyView;

    /**
     * 0 when the rb_bit tab is checked, 1 otherwise; it is written only in onCheckedChanged, so it
     * stays 0 until the first tab change, and it is sent with both the list query and the set-top
     * request.
     */
    private int tabType;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_self_selection;
    }

    /**
     * The view is inflated against the RecyclerView's parent with attach set to false, so it gets
     * that parent's layout params without being added to it; recyclerView must therefore be found
     * first. It starts GONE and onActionChange decides when to show it.
     */
    private View createFooterView() {
        View view = activity.getLayoutInflater().inflate(R.layout.layout_self_selection_foot,
                (ViewGroup) recyclerView.getParent(), false);
        AutoUtils.auto(view);
        footerAddLayout = (LinearLayout) view.findViewById(R.id.ll_footer_add);
        footerAddLayout.setOnClickListener(this);
        view.setVisibility(View.GONE);
        return view;
    }

    /**
     * Built once in initViews and reused each time the list is cleared; the failure path in
     * loadData builds a different empty view with a retry listener instead.
     */
    private View createEmptyView() {
        View view = activity.getLayoutInflater().inflate(R.layout.layout_self_selection_empty,
                (ViewGroup) recyclerView.getParent(), false);
        AutoUtils.auto(view);
        emptyAddLayout = (LinearLayout) view.findViewById(R.id.ll_empty_add);
        emptyAddLayout.setOnClickListener(this);
        return view;
    }


    @Override
    protected void initViews(View view) {
        topView = (LinearLayout) view.findViewById(R.id.ll_top_view);
        titleView = (LinearLayout) view.findViewById(R.id.ll_title_view);
        priceLayout = (LinearLayout) view.findViewById(R.id.ll_price);
        increaseLayout = (LinearLayout) view.findViewById(R.id.ll_increase);
        editView = (TextView) view.findViewById(R.id.tv_edit);

        priceIcon = (ImageView) view.findViewById(R.id.iv_price);
        raiseIcon = (ImageView) view.findViewById(R.id.iv_raise);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        radioGroup = (RadioGroup) view.findViewById(R.id.rg_group);

        checkAllLayout = (LinearLayout) view.findViewById(R.id.ll_check_all);
        selectAllCheckBox = (CheckBox) view.findViewById(R.id.cb_all);
        deleteAllView = (TextView) view.findViewById(R.id.tv_delete_all);
        deleteLayout = (RelativeLayout) view.findViewById(R.id.rl_delete);

        // tag默认值
        checkAllLayout.setTag(false);
        // Sort state for the two keys "PRICE" and "RAISE"; sortBy receives exactly these strings
        // from onClick, so a new key must be added in both places.
        clickItems = new ClickItems("PRICE", "RAISE");

        radioGroup.setOnCheckedChangeListener(this);
        priceLayout.setOnClickListener(this);
        editView.setOnClickListener(this);
        increaseLayout.setOnClickListener(this);
        deleteAllView.setOnClickListener(this);
        // The select-all branch of onClick casts this tag to boolean, so it must hold a Boolean
        // before the first click, which is why setTag(false) runs above.
        checkAllLayout.setOnClickListener(this);

        // tag默认值
        editView.setTag(false);

        // The footer must exist before adapter.setFooterView, and its creation reads
        // recyclerView.getParent(), so this step cannot move above the findViewById calls.
        footerView = createFooterView();

        adapter = new BitAdapter();
        adapter.setActionCallback(this);
        adapter.setFooterView(footerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        emptyView = createEmptyView();

        // 已登录和未登录处理
        if (UserManager.isLoggedIn()) {
            // Progress is shown only when logged in, because only then does subscribeEvents start
            // a request whose callbacks dismiss it.
            activity.showProgress(false);
        }
        subscribeEvents();
    }


    @Override
    public void subscribeEvents() {
        // Skips the refresh while activity is null, since every step below and the request
        // callbacks use it.
        if (null != activity) {

            topView.setVisibility(UserManager.isLoggedIn() ? View.VISIBLE : View.GONE);
            // Leaving edit mode before each reload keeps a fresh list from starting with an old
            // selection or delete bar.
            adapter.exitEditMode();

            // 先登录  在进行查询：未登录情况下  清空列表
            if (UserManager.isLoggedIn()) {
                loadData();
            } else {
                // With no login the shared empty view is shown; its add row reaches openSearch,
                // which sends the user to LoginActivity.
                adapter.setNewData(null);
                adapter.setEmptyView(emptyView);
            }
        }
    }

    private void loadData() {

        // The query carries the current sort rule, sort type and tabType, so sortBy and
        // onCheckedChanged only change that state and then refresh.
        SelfSelectionSelectParam param = new SelfSelectionSelectParam(clickItems.getSortRule(), clickItems.getSortType(), tabType);
        // The request is tied to the fragment's DESTROY event, runs on the io scheduler and
        // delivers on the main thread; RetryWithDelay decides on retries before onFailure is
        // reached.
        ApiClient.getInstance().create(ApiService.class)
                .querySelfSelection(param.getHeaders(), param.getBodyParams())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay())
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((SelfSelectionSelectResult) o);
                    }

                    @Override
                    protected void onFailure(HttpTimeException exception) {
                        // On failure the list is emptied and the edit button hidden; the retry
                        // view's listener calls loadData directly, so the edit-mode reset in
                        // subscribeEvents is not repeated.
                        editView.setVisibility(View.GONE);
                        activity.dismissProgress();
                        adapter.setNewData(null);
                        adapter.setEmptyView(createEmptyView(recyclerView, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadData();
                            }
                        }));
                    }

                    public void handleResult(SelfSelectionSelectResult result) {
                        activity.dismissProgress();
                        // The list counts as non-empty only when every level is non-null and has
                        // at least one row; any null level is handled the same as an empty list.
                        if (result != null && result.data != null && result.data.list != null && result.data.list.size() > 0) {
                            editView.setVisibility(View.VISIBLE);
                            adapter.setNewData(result.data.list);
                        } else {
                            adapter.setNewData(null);
                            adapter.setEmptyView(emptyView);
                            editView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    public static SelfSelectionFragment newInstance() {

        return new SelfSelectionFragment();
    }

    /**
     * Both icons go back to the default image first, then clickItems.click(rule) returns the new
     * RankType whose image is set on the tapped column only, so at most one column shows a
     * direction before the list reloads.
     */
    private void sortBy(String rule, ImageView icon) {

        int defaultResource = RankType.DEFAULT.getCurrentResource();
        raiseIcon.setImageResource(defaultResource);
        priceIcon.setImageResource(defaultResource);

        icon.setImageResource(clickItems.click(rule).getCurrentResource());
        activity.showProgress(false);
        subscribeEvents();
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view identity; the footer and empty-view add rows both lead to
        // openSearch.
        if (v.equals(increaseLayout)) {
            sortBy("RAISE", raiseIcon);
        } else if (v.equals(priceLayout)) {
            sortBy("PRICE", priceIcon);
        } else if (v.equals(emptyAddLayout)) {
            openSearch();
        } else if (v.equals(footerAddLayout)) {
            openSearch();
        } else if (v.equals(editView)) {
            adapter.toggleEditMode();
        } else if (v.equals(deleteAllView)) {
            deleteSelected();
        } else if (v.equals(checkAllLayout)) {

            // The toggle reads the layout's tag rather than the checkbox; onActionChange writes
            // adapter.isAllSelected() back into this tag, so a partial selection reads false and
            // the next click selects all.
            Object tag = checkAllLayout.getTag();
            boolean check = !(boolean) tag;
            adapter.selectAll(check);

            checkAllLayout.setTag(check);
        }
    }

    private void openSearch() {

        if (UserManager.isLoggedIn()) {
            // Same mapping as tabType: 0 for the rb_bit tab, 1 for any other, passed to the search
            // screen as an int extra.
            int tag = radioGroup.getCheckedRadioButtonId() == R.id.rb_bit ? 0 : 1;
            Intent intent = new Intent(activity, BitSearchActivity.class);
            intent.putExtra("BUNDLE_STR_KEY", tag);
            startActivity(intent);
        } else {
            openActivity(LoginActivity.class);
        }
    }

    /**
     * 删除选中项
     */
    private void deleteSelected() {
        final List<SelfSelectionSelectResult.DataBean.ListBean> items = adapter.getSelectedItems();
        // With nothing selected only a toast is shown; no dialog opens and no request is sent.
        if (items.size() == 0) {
            ToastUtils.showToast(activity, "请选择需要删除项");
        } else {

            String tips = radioGroup.getCheckedRadioButtonId() == R.id.rb_bit ? "币种" : "交易对";
            DialogUtils.showConfirmDialog(activity, "确定删除选中的" + tips + "？", new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                    // Ids come from the list captured when the dialog opened, not from a fresh
                    // adapter read.
                    List<String> ids = new ArrayList<>();
                    for (SelfSelectionSelectResult.DataBean.ListBean item : items) {
                        ids.add(item.selfSelectionId);
                    }
                    deleteItems(ids);
                }
            }, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                }
            });


        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // A tab change resets both icons and clickItems, so the new tab's list loads unsorted
        // rather than with the old tab's ordering.
        tabType = checkedId == R.id.rb_bit ? 0 : 1;
        activity.showProgress(false);
        RankType defaultRankType = RankType.DEFAULT;
        raiseIcon.setImageResource(defaultRankType.getCurrentResource());
        priceIcon.setImageResource(defaultRankType.getCurrentResource());

        clickItems.reset();
        subscribeEvents();
    }

    @Override
    public void onSetTop(final int position) {

        // Positions for which the adapter returns no item are ignored.
        if (adapter.getItem(position) != null) {
            setTopItem(position);
        }
    }

    @Override
    public void onDelete(final int position) {

        if (adapter.getItem(position) != null) {

            String tips = radioGroup.getCheckedRadioButtonId() == R.id.rb_bit ? "币种" : "交易对";
            DialogUtils.showConfirmDialog(activity, "确定删除" + tips + "？", new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                    List<String> ids = new ArrayList<>();
                    // The item is looked up again by position when the user confirms, not when the
                    // dialog opened.
                    ids.add(adapter.getItem(position).selfSelectionId);
                    deleteItems(ids);
                }
            }, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                }
            });

        }
    }

    /**
     * 置顶的item
     *
     * @param position 条目索引
     */
    private void setTopItem(int position) {

        activity.showProgress(false);
        SelfSelectionSelectResult.DataBean.ListBean item = adapter.getItem(position);

        // Success reloads the whole list through loadData, so the pinned row's place comes from
        // the server rather than a local move.
        SetTopParam param = new SetTopParam(item.selfSelectionId, tabType);
        ApiClient.getInstance().create(ApiService.class)
                .setTop(param.getHeaders(), param.getBodyParams())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay())
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleSuccess((Void) o);
                    }

                    @Override
                    protected void onFailure(HttpTimeException error) {
                        activity.dismissProgress();
                        ToastUtils.showToast(activity, error.getMessage());
                    }

                    public void handleSuccess(Void response) {
                        activity.dismissProgress();
                        loadData();
                    }
                });
    }

    /**
     * 删除items
     *
     * @param ids 主键列表
     */
    private void deleteItems(final List<String> ids) {
        // Unlike set-top, a successful delete trims the adapter locally instead of reloading.
        activity.showProgress(false);
        SelfSelectionDeleteParam param = new SelfSelectionDeleteParam(ids);
        ApiClient.getInstance().create(ApiService.class)
                .deleteSelfSelection(param.getHeaders(), param.getBodyParams())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay())
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleSuccess((Void) o);
                    }

                    @Override
                    protected void onFailure(HttpTimeException error) {
                        activity.dismissProgress();
                        ToastUtils.showToast(activity, error.getMessage());
                    }

                    public void handleSuccess(Void response) {
                        activity.dismissProgress();
                        // removeByIds returns how many rows are left. When none remain, the empty
                        // view replaces the list and the edit button goes, matching what an empty
                        // query result shows.
                        int remainSize = adapter.removeByIds(ids);
                        // Example: deleting 2 of 2 rows leaves 0, so the empty view and hidden
                        // edit button appear; deleting 2 of 5 leaves 3 and the list stays.
                        if (remainSize == 0) {
                            adapter.setNewData(null);
                            adapter.setEmptyView(emptyView);
                            editView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onActionChange() {
        // Called by the adapter after its state changes; every view below is derived from these
        // two flags and the data size.
        boolean editMode = adapter.isEditMode();
        boolean allSelected = adapter.isAllSelected();

        String text = editMode ? "完成" : "编辑";
        editView.setText(text);
        editView.setTag(editMode);
        deleteLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Example: not editing with 3 rows shows the footer; entering edit mode or emptying the
        // list hides it.
        footerView.setVisibility(editMode || adapter.getData().isEmpty() ? View.GONE : View.VISIBLE);

        // 全选状态
        selectAllCheckBox.setChecked(allSelected);
        checkAllLayout.setTag(allSelected);

        // 标题行
        titleView.setVisibility(editMode ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemClick(int position) {

        if (adapter.getItem(position) != null) {
            SelfSelectionSelectResult.DataBean.ListBean item = adapter.getItem(position);

            Bundle bundle = new Bundle();
            // The coin tab passes currencyId; the pair tab passes the sell and buy ids under two
            // keys; if neither tab is checked nothing opens.
            if (radioGroup.getCheckedRadioButtonId() == R.id.rb_bit) {
                bundle.putString("BUNDLE_STR_KEY", item.currencyId);
                openActivity(BitDetailActivity.class, bundle);
            } else if (radioGroup.getCheckedRadioButtonId() == R.id.rb_exchange) {
                bundle.putString("BUNDLE_STR_KEY", item.sellCurrencyId);
                bundle.putString("BUNDLE_STR_NEW_KEY", item.buyCurrencyId);
                openActivity(TransactionPairActivity.class, bundle);
            }
        }
    }
}
