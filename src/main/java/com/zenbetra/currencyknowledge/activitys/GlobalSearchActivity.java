/*
 * Runs a keyword search over information items in two tabs, and shows hot-search and history tags
 * until a search is made. Hot tags appear at once from the LocalStore cache and are then refreshed
 * from the network; history comes from LocalStore and is rewritten on every search. Every way of
 * starting a search (search icon, hot tag, history tag, tab change) sets keyword and goes through
 * onItemChecked. That method resets the tab's Paging and hands it to footer, so searchInformation
 * and load-more both read their page state from the same object. Collect toggles go to the server
 * and update the adapter, and collect changes made on the detail screen arrive through
 * onDefaultEvent.
 */
package com.zenbetra.currencyknowledge.activitys;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import co.hkm.soltag.TagContainerLayout;
import co.hkm.soltag.TagView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.adapter.InformationAdapter;
import com.zenbetra.currencyknowledge.base.BaseActivity;
import com.zenbetra.currencyknowledge.event.DefaultEvent;
import com.zenbetra.currencyknowledge.model.Paging;
import com.zenbetra.currencyknowledge.model.callback.InformationClickCallback;
import com.zenbetra.currencyknowledge.network.client.ApiSubscriber;
import com.zenbetra.currencyknowledge.network.client.ApiClient;
import com.zenbetra.currencyknowledge.network.service.InformationApi;
import com.zenbetra.currencyknowledge.network.exceptions.HttpTimeException;
import com.zenbetra.currencyknowledge.network.exceptions.RetryWithDelay;
import com.zenbetra.currencyknowledge.network.model.base.BaseParam;
import com.zenbetra.currencyknowledge.network.model.req.information.InformationCollectParam;
import com.zenbetra.currencyknowledge.network.model.req.information.InformationSearchParam;
import com.zenbetra.currencyknowledge.network.model.resp.information.HotSearchResult;
import com.zenbetra.currencyknowledge.network.model.resp.information.InformationListResult;
import com.zenbetra.currencyknowledge.session.LocalStore;
import com.zenbetra.currencyknowledge.utils.RecyclerViewUtils;
import com.zenbetra.currencyknowledge.utils.ViewStateUtils;
import com.zenbetra.currencyknowledge.utils.AppTextUtils;
import com.zenbetra.currencyknowledge.utils.ToastUtils;
import com.zenbetra.currencyknowledge.utils.DialogUtils;
import com.zenbetra.currencyknowledge.utils.KeyboardUtils;
import com.zenbetra.currencyknowledge.utils.LogUtils;
import com.zenbetra.currencyknowledge.view.ClearEditText;
import com.zenbetra.currencyknowledge.view.CustomFooter;
import com.zenbetra.currencyknowledge.view.TopSearchView;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.zhy.autolayout.utils.AutoUtils;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GlobalSearchActivity extends BaseActivity implements View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener, TopSearchView.OnItemCheckListener {

    private ClearEditText searchEditText;
    private ImageButton backButton;

    private RecyclerView recyclerView;
    private InformationAdapter informationAdapter;

    private TagContainerLayout hotTagLayout;
    private TagContainerLayout historyTagLayout;
    private LinearLayout historyLayout;
    private ImageButton deleteHistoryButton;
    private ImageView searchIcon;
    /**
     * Inflated tag panel used as the adapter's empty view, so the hot and history tags appear in
     * place of the list whenever there are no rows.
     */
    private View hotEmptyView;

    /**
     * Empty view shown when a first page of results comes back with no items.
     */
    private View emptyView;
    /**
     * Last search term. It is set before each call to onItemChecked, and searchInformation and its
     * retry view read it as stored, so it must be assigned first.
     */
    private String keyword;
    private TopSearchView topSearchView;
    private PtrFrameLayout refreshLayout;
    private CustomFooter footer;
    /**
     * One Paging per topSearchView tab position, keyed 0 and 1 with the type strings given in
     * initViews. onItemChecked looks the checked position up here, so a position outside these
     * keys finds no Paging.
     */
    private Map<Integer, Paging> pagingMap;
    /**
     * Hot-search data, taken first from the LocalStore cache and replaced once the network copy
     * arrives; showHotSearch does nothing while it or its data is null.
     */
    private HotSearchResult hotSearchResult;


    @Override
    protected void onDefaultEvent(DefaultEvent event) {
        // 4104 is the code InformationDetailActivity posts after a collect toggle, with the item
        // id and the new collected flag as its two objects; events with any other shape are
        // ignored.
        if (event.event == 4104) {
            if (event.objs != null && event.objs.length == 2) {
                String informationId = (String) event.objs[0];
                boolean isCollected = (boolean) event.objs[1];
                informationAdapter.updateCollectState(informationId, isCollected);
            }
        }
    }

    /**
     * Sends cancelCollect when the item is already collected and collect otherwise. The local flag
     * is flipped only in onNext, so a failed request leaves the item and its icon as they were.
     */
    private void collectInformation(final InformationListResult.DataBean.ListBean item) {
        showProgress(false);
        InformationCollectParam param = new InformationCollectParam(item.id, item.informationType);
        Map<String, String> headerMap = param.getHeaders();
        Map<String, String> paramMap = param.getBodyParams();
        InformationApi api = ApiClient.getInstance().create(InformationApi.class);
        Observable<Void> observable = null;
        if (item.collection) {
            observable = api.cancelCollect(headerMap, paramMap);
        } else {
            observable = api.collect(headerMap, paramMap);
        }
        // The request is bound to the activity's destroy event, runs on the io scheduler and
        // delivers on the main thread, and RetryWithDelay repeats it before onFailure is reached.
        observable.compose(this.<Void>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay())
                .subscribe(new ApiSubscriber<Void>() {

                    @Override
                    protected void onFailure(HttpTimeException exception) {
                        dismissProgress();
                        ToastUtils.showToast(GlobalSearchActivity.this, exception.getMessage());
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        dismissProgress();
                        item.collection = !item.collection;
                        informationAdapter.updateCollectState(item.id, item.collection);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_search);
        initViews();
    }

    /**
     * Builds the hot and history panel against the recycler's parent without attaching it. It
     * wires both tag lists so that a tapped tag fills the box, becomes keyword and searches in the
     * tab that is now checked.
     */
    private View createTagsView() {
        View view = getLayoutInflater().inflate(R.layout.layout_gobal_search_empty, (ViewGroup) recyclerView.getParent(), false);
        AutoUtils.auto(view);
        hotTagLayout = (TagContainerLayout) view.findViewById(R.id.hotLayout);
        historyTagLayout = (TagContainerLayout) view.findViewById(R.id.historyLayout);
        historyLayout = (LinearLayout) view.findViewById(R.id.ll_historySearch);
        deleteHistoryButton = (ImageButton) view.findViewById(R.id.imgbtn_delete_histroy);
        deleteHistoryButton.setOnClickListener(this);
        hotTagLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // The box gets the non-empty tag text, so onAfterTextChange does not take its
                // empty branch and the search below goes ahead.
                searchEditText.setText(text);
                keyword = text;
                int activePosition = topSearchView.getCheckItem();
                onItemChecked(activePosition);
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }
        });

        historyTagLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                searchEditText.setText(text);
                keyword = text;
                int activePosition = topSearchView.getCheckItem();
                onItemChecked(activePosition);
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }
        });
        return view;
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        searchEditText = (ClearEditText) findViewById(R.id.et_search);
        searchIcon = (ImageView) findViewById(R.id.iv_search);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        topSearchView = (TopSearchView) findViewById(R.id.top_indicator);
        topSearchView.setOnItemCheckListener(this);
        informationAdapter = new InformationAdapter();
        informationAdapter.setHeaderAndEmpty(true);
        informationAdapter.setClickCallback(new InformationClickCallback() {

            @Override
            public void onCollect(InformationListResult.DataBean.ListBean item) {
                collectInformation(item);
            }
        });
        informationAdapter.setOnItemClickListener(this);
        // Each tab keeps its own page state, so paging through one tab does not move the page of
        // the other.
        pagingMap = new HashMap<>();
        pagingMap.put(0, new Paging<>("0"));
        pagingMap.put(1, new Paging<>("2"));
        refreshLayout = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);
        // This must run after recyclerView is found, because the panel is inflated against its
        // parent.
        hotEmptyView = createTagsView();
        emptyView = ViewStateUtils.createEmptyView(this, recyclerView,
                "抱歉，未能搜到您搜索的文章～",
                R.drawable.img_search);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(informationAdapter);
        backButton.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        searchEditText.setListener(new ClearEditText.OnTextChangeListener() {

            @Override
            public void onTextChange(ClearEditText view, CharSequence s, int start, int before, int count) {
                AppTextUtils.trimEditTextSpaces(view);
            }

            @Override
            public void onAfterTextChange(ClearEditText view, Editable s) {
                // Clearing the box, or leaving only spaces, hides the keyboard and goes back from
                // results to the tags by dropping the list data and restoring hotEmptyView.
                String text = view.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    KeyboardUtils.hideKeyboard(searchEditText, GlobalSearchActivity.this);
                    showHistory();
                    informationAdapter.setNewData(null);
                    informationAdapter.setEmptyView(hotEmptyView);
                }
            }
        });
        PtrClassicDefaultHeader defaultHeader = new PtrClassicDefaultHeader(this);
        refreshLayout.setHeaderView(defaultHeader);
        refreshLayout.addPtrUIHandler(defaultHeader);
        footer = new CustomFooter(this);
        refreshLayout.setFooterView(footer);
        refreshLayout.addPtrUIHandler(footer);
        refreshLayout.setDurationToCloseHeader(0);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Load-more works on the Paging that onItemChecked last handed to footer. For
                // example, curPage 3 with pageCount 3 gives 4 > 3, so the footer just closes with
                // no request; curPage 2 moves to 3 and searches again.
                Paging paging = footer.getPaging();
                if (paging.curPage + 1 > paging.pageCount) {
                    frame.refreshComplete();
                } else {
                    paging.curPage++;
                    searchInformation();
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down refresh is always refused, which is why onRefreshBegin is empty; only
                // load-more at the bottom is used.
                return false;
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Load-more is offered only when the list is scrolled to the bottom and no empty
                // view (tags, retry or no-result view) is being counted.
                return RecyclerViewUtils.isAtBottom(recyclerView)&& informationAdapter.getEmptyViewCount() == 0;
            }
        });
        // The tab bar stays hidden until a search answers. Cached hot tags are read before the
        // network call so that they can show at once.
        topSearchView.setVisibility(View.GONE);
        hotSearchResult = LocalStore.getCachedHotSearch();
        loadHotSearch();
    }

    /**
     * Shows the cached hot tags first and then fetches fresh ones. On success the result is cached
     * and shown; on failure the list is replaced by a retry view that calls this method again.
     */
    private void loadHotSearch() {
        showHotSearch();
        InformationApi apiService = ApiClient.getInstance().create(InformationApi.class);
        BaseParam baseParam = new BaseParam();
        Map<String, String> headerMap = baseParam.getHeaders();
        apiService.getHotSearch(headerMap)
                .compose(this.<HotSearchResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay())
                .subscribe(new ApiSubscriber<HotSearchResult>() {

                    @Override
                    protected void onFailure(HttpTimeException exception) {
                        LogUtils.error(exception.getMessage());
                        topSearchView.setVisibility(View.GONE);
                        informationAdapter.setNewData(null);
                        informationAdapter.setEmptyView(createEmptyView(recyclerView, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadHotSearch();
                            }
                        }));
                    }

                    @Override
                    public void onNext(HotSearchResult hotSearchResult) {
                        LocalStore.saveHotSearch(hotSearchResult);
                        GlobalSearchActivity.this.hotSearchResult = hotSearchResult;
                        showHotSearch();
                    }
                });

    }

    /**
     * Clears any result rows and shows the tag panel, rebuilds the hot tags from each entry's
     * content in the order received, and then refreshes the history section.
     */
    private void showHotSearch() {
        if (hotSearchResult != null && hotSearchResult.data != null) {
            informationAdapter.setNewData(null);
            informationAdapter.setEmptyView(hotEmptyView);
            List<String> contents = new ArrayList<>();
            for (HotSearchResult.DataBean dataBean : hotSearchResult.data) {
                contents.add(dataBean.content);
            }
            // Old tags are removed first so the panel holds only the current list.
            hotTagLayout.removeAllTags();
            hotTagLayout.setTags(contents);
            showHistory();
        }
    }

    /**
     * Hides the tab bar and shows the history section only when LocalStore holds at least one
     * entry. An empty list hides the section and leaves its old tags in place.
     */
    private void showHistory() {
        topSearchView.setVisibility(View.GONE);
        List<String> historyList = LocalStore.getSearchHistory();
        boolean isEmpty = historyList.isEmpty();
        historyLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        if (!isEmpty) {
            historyTagLayout.removeAllTags();
            historyTagLayout.setTags(historyList);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.imgbtn_delete_histroy:
                // Clearing needs confirmation. The confirm callback empties both LocalStore and
                // the tag view, so saveHistory, which reads historyTagLayout, starts again from
                // nothing.
                DialogUtils.showConfirmDialog(this,
                        "您确定要清空历史搜索记录?",
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                //清除本地搜索记录
                                LocalStore.clearSearchHistory();
                                historyTagLayout.removeAllTags();
                                historyLayout.setVisibility(View.GONE);
                            }
                        },
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.iv_search:
                // The trimmed box text becomes keyword. An empty value only shows a prompt toast
                // and does not search.
                keyword = searchEditText.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtils.showToast(this, "请输入搜索内容");
                } else {
                    int activePosition = topSearchView.getCheckItem();
                    onItemChecked(activePosition);
                }
                break;
            default:
                break;
        }

    }


    /**
     * Searches keyword using the page number, page size and type of the Paging held by footer,
     * after hiding the keyboard and recording the term in history. Page 1 replaces the list and
     * later pages are appended; the record count is passed to paging.success to update its page
     * state.
     */
    private void searchInformation() {
        KeyboardUtils.hideKeyboard(searchEditText, this);
        //保存搜索历史
        saveHistory(keyword);
        // Captured final so the callbacks and the retry view act on the same Paging that built
        // this request.
        final Paging paging = footer.getPaging();
        InformationSearchParam param = new InformationSearchParam(paging.curPage, paging.pageSize, keyword, paging.type);
        InformationApi apiService = ApiClient.getInstance().create(InformationApi.class);
        Map<String, String> headerMap = param.getHeaders();
        Map<String, String> paramsMap = param.getBodyParams();
        apiService.search(headerMap, paramsMap)
                .compose(this.<InformationListResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay())
                .subscribe(new ApiSubscriber<InformationListResult>() {

                    @Override
                    protected void onFailure(HttpTimeException exception) {
                        topSearchView.setVisibility(View.VISIBLE);
                        LogUtils.error(exception.getMessage());
                        dismissProgress();
                        refreshLayout.refreshComplete();
                        // A failed first page shows a retry view that repeats this search with the
                        // same paging. A failed later page keeps the rows already shown and only
                        // shows a toast.
                        if (paging.curPage == 1) {
                            informationAdapter.setNewData(null);
                            informationAdapter.setEmptyView(createEmptyView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    searchInformation();
                                }
                            }));
                        } else {
                            ToastUtils.showToast(GlobalSearchActivity.this, exception.getMessage());
                        }
                        paging.error();
                    }

                    @Override
                    public void onNext(InformationListResult informationListResult) {
                        dismissProgress();
                        topSearchView.setVisibility(View.VISIBLE);
                        informationAdapter.isUseEmpty(false);
                        refreshLayout.refreshComplete();
                        if (informationListResult != null && informationListResult.data != null) {
                            paging.success(informationListResult.data.recordCnt);
                            if (informationListResult.data.list != null) {
                                // Page 1 starts from an empty list, and if it has no items the
                                // no-result view replaces the rows; later pages are added below
                                // the existing ones.
                                if (paging.curPage == 1) {
                                    informationAdapter.getData().clear();
                                    informationAdapter.notifyDataSetChanged();
                                    if (informationListResult.data.list.size() == 0) {
                                        informationAdapter.setNewData(null);
                                        informationAdapter.setEmptyView(emptyView);
                                    }
                                }
                                informationAdapter.addData(informationListResult.data.list);
                            }
                        }
                    }
                });
    }


    /**
     * Moves the term to the front of the list read from historyTagLayout and drops an earlier copy
     * of it, then stores the list in LocalStore and shows it again.
     */
    private void saveHistory(String history) {
        List<String> allHistories = historyTagLayout.getTags();
        if (allHistories.contains(history)) {
            allHistories.remove(history);
        }
        allHistories.add(0, history);
        // keep only the six most recent entries
        if (allHistories.size() > 6) {
            // Removes each entry whose first index is past 5. With seven entries after the insert,
            // the one at index 6 is dropped, which leaves six.
            Iterator<String> iterator = allHistories.iterator();
            while (iterator.hasNext()) {
                String name = iterator.next();
                if (allHistories.indexOf(name) > 5) {
                    iterator.remove();
                }
            }
        }
        LocalStore.saveSearchHistory(allHistories);
        historyTagLayout.removeAllTags();
        historyTagLayout.setTags(allHistories);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Skips positions beyond the adapter's item count before reading the item.
        if (informationAdapter.getItemCount() > position) {
            InformationListResult.DataBean.ListBean dataBean = informationAdapter.getItem(position);
            Bundle bundle = new Bundle();
            // InformationDetailActivity reads the item id from this same key.
            bundle.putString("BUNDLE_STR_KEY", dataBean.id);
            openActivity(InformationDetailActivity.class, bundle);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen leaves the foreground.
        KeyboardUtils.hideKeyboard(searchEditText, this);
    }

    @Override
    public void onItemChecked(int position) {
        Paging paging = pagingMap.get(position);
        paging.reset();
        footer.setPaging(paging);
        showProgress(false);
        searchInformation();
    }
}
