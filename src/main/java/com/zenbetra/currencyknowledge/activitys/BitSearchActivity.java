/*
 * Keyword search screen with two tabs, one for single currencies and one for trading pairs; while
 * no keyword is set, the list shows hot tags and history tags instead. Every way of starting a
 * search ends in onCheckedChanged: the search icon, a tag click, a tab change and the handled bus
 * events. onCheckedChanged picks that tab's Paging, resets it, gives it to the footer and, when a
 * keyword exists, calls loadSearchResults. loadSearchResults builds its request from the footer's
 * Paging and sortItems, and load-more calls it again with a higher page. The adapter's empty view
 * switches between the tag header, a no-result view and a retry view, and rows can be added to or
 * removed from the user's self-selection.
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
import android.widget.RadioGroup;

import co.hkm.soltag.TagContainerLayout;
import co.hkm.soltag.TagView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.adapter.BitSearchAdapter;
import com.zenbetra.currencyknowledge.base.BaseActivity;
import com.zenbetra.currencyknowledge.event.DefaultEvent;
import com.zenbetra.currencyknowledge.model.ClickItems;
import com.zenbetra.currencyknowledge.model.Paging;
import com.zenbetra.currencyknowledge.model.RankType;
import com.zenbetra.currencyknowledge.model.callback.OnBitAddCallback;
import com.zenbetra.currencyknowledge.network.client.ApiClient;
import com.zenbetra.currencyknowledge.network.client.ApiSubscriber;
import com.zenbetra.currencyknowledge.network.exceptions.HttpTimeException;
import com.zenbetra.currencyknowledge.network.exceptions.RetryWithDelay;
import com.zenbetra.currencyknowledge.network.model.base.BaseParam;
import com.zenbetra.currencyknowledge.network.model.req.currency.SearchCurrencyOrMoreParam;
import com.zenbetra.currencyknowledge.network.model.req.currency.SelfSelectionAddParam;
import com.zenbetra.currencyknowledge.network.model.req.currency.SelfSelectionDeleteParam;
import com.zenbetra.currencyknowledge.network.model.resp.currency.CurrencyAddResult;
import com.zenbetra.currencyknowledge.network.model.resp.currency.SearchCurrencyLeadResult;
import com.zenbetra.currencyknowledge.network.model.resp.currency.SearchCurrencyOrMoreResult;
import com.zenbetra.currencyknowledge.network.model.resp.currency.SearchCurrencyOrMoreResult.DataBean.ListBean;
import com.zenbetra.currencyknowledge.network.service.ApiService;
import com.zenbetra.currencyknowledge.session.LocalStore;
import com.zenbetra.currencyknowledge.session.UserManager;
import com.zenbetra.currencyknowledge.utils.AppTextUtils;
import com.zenbetra.currencyknowledge.utils.DialogUtils;
import com.zenbetra.currencyknowledge.utils.KeyboardUtils;
import com.zenbetra.currencyknowledge.utils.LogUtils;
import com.zenbetra.currencyknowledge.utils.RecyclerViewUtils;
import com.zenbetra.currencyknowledge.utils.RxBus;
import com.zenbetra.currencyknowledge.utils.ToastUtils;
import com.zenbetra.currencyknowledge.utils.ViewStateUtils;
import com.zenbetra.currencyknowledge.view.AutoRadioGroup;
import com.zenbetra.currencyknowledge.view.ClearEditText;
import com.zenbetra.currencyknowledge.view.CustomFooter;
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

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own listener for clicks, tab changes, row clicks and the adapter's add button, so
 * each handler here can be reached from several widgets and from the code itself.
 */
public class BitSearchActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, BaseQuickAdapter.OnItemClickListener, OnBitAddCallback {
    private ImageButton backButton;
    private ClearEditText searchEdit;
    private ImageView searchIcon;
    private RecyclerView recyclerView;
    private BitSearchAdapter searchAdapter;
    private TagContainerLayout hotTagLayout;
    private TagContainerLayout historyTagLayout;
    private LinearLayout historyLayout;
    private ImageButton deleteHistoryButton;
    private View headerView;
    private View emptyResultView;
    /**
     * Current search term. It is null or empty while the tag header is shown, and onCheckedChanged
     * starts a request only when it is non-empty.
     */
    private String keyword;
    private PtrFrameLayout refreshLayout;
    private AutoRadioGroup radioGroup;
    private LinearLayout priceLayout;
    private LinearLayout increaseLayout;
    private LinearLayout topLayout;
    private ClickItems sortItems;
    private ImageView priceArrow;
    private ImageView raiseArrow;
    private SearchCurrencyLeadResult leadResult;
    /**
     * One Paging per tab, keyed by radio button id. The string given to each Paging is sent as
     * paging.type in the search request, so each tab keeps its own page counters and its own
     * request type.
     */
    private Map<Integer, Paging> pagingMap;
    /**
     * The footer holds the Paging of the selected tab; loadSearchResults and load-more both read
     * it from here rather than from pagingMap.
     */
    private CustomFooter footer;
    /**
     * Latest search request, kept so that a new sort or tab can cancel it before starting another;
     * the self-selection requests are not stored here.
     */
    private Subscription searchSubscription;

    @Override
    protected void onDefaultEvent(DefaultEvent event) {
        // these events re-run the search for the selected tab
        if (event.event == 4101 || event.event == 4098) {
            // RadioGroup.check ignores an id that is already checked, so the handler is called
            // directly to force a fresh search on the current tab.
            int checkId = radioGroup.getCheckedRadioButtonId();
            onCheckedChanged(radioGroup, checkId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bit_search);
        initView();
    }

    private View createTagsView() {
        // Inflated against the list's parent but not attached, so the view can be handed to the
        // adapter as its empty view. Running this assigns the tag layout fields, which showHotTags
        // and showHistoryTags need before their first call.
        View headerView = getLayoutInflater().inflate(R.layout.layout_gobal_search_empty, (ViewGroup) recyclerView.getParent(), false);
        AutoUtils.auto(headerView);
        hotTagLayout = (TagContainerLayout) headerView.findViewById(R.id.hotLayout);
        historyTagLayout = (TagContainerLayout) headerView.findViewById(R.id.historyLayout);
        historyLayout = (LinearLayout) headerView.findViewById(R.id.ll_historySearch);
        deleteHistoryButton = (ImageButton) headerView.findViewById(R.id.imgbtn_delete_histroy);
        deleteHistoryButton.setOnClickListener(this);
        hotTagLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int i, String s) {
                // setText runs the text listener first; keyword is assigned afterwards, so the
                // clearing branch there cannot undo it for a non-empty tag.
                searchEdit.setText(s);
                keyword = s;
                int checkId = radioGroup.getCheckedRadioButtonId();
                onCheckedChanged(radioGroup, checkId);
            }

            @Override
            public void onTagLongClick(int i, String s) {

            }
        });
        historyTagLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int i, String s) {
                // Same flow as a hot tag: fill the box, set the keyword and search on the selected
                // tab.
                searchEdit.setText(s);
                keyword = s;
                int checkId = radioGroup.getCheckedRadioButtonId();
                onCheckedChanged(radioGroup, checkId);
            }

            @Override
            public void onTagLongClick(int i, String s) {

            }
        });

        return headerView;
    }

    private void initView() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        searchEdit = (ClearEditText) findViewById(R.id.et_search);
        searchIcon = (ImageView) findViewById(R.id.iv_search);
        priceArrow = (ImageView) findViewById(R.id.iv_price);
        raiseArrow = (ImageView) findViewById(R.id.iv_raise);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        searchAdapter = new BitSearchAdapter();
        searchAdapter.setAddCallback(this);
        searchAdapter.setOnItemClickListener(this);
        // Starts on the default sort; the two strings are the sort types that sortBy passes to
        // click.
        sortItems = new ClickItems("PRICE", "RAISE");
        radioGroup = (AutoRadioGroup) findViewById(R.id.rg_group);
        priceLayout = (LinearLayout) findViewById(R.id.ll_price);
        increaseLayout = (LinearLayout) findViewById(R.id.ll_increase);
        topLayout = (LinearLayout) findViewById(R.id.ll_top_view);
        // The sort bar stays hidden until the first search response or failure arrives.
        topLayout.setVisibility(View.GONE);
        priceLayout.setOnClickListener(this);
        increaseLayout.setOnClickListener(this);
        pagingMap = new HashMap<>();
        pagingMap.put(R.id.rb_bit, new Paging<String>("0"));
        pagingMap.put(R.id.rb_exchange, new Paging<String>("1"));
        refreshLayout = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);
        radioGroup.setOnCheckedChangeListener(this);
        headerView = createTagsView();
        // Created once and reused whenever a first page comes back with no rows.
        emptyResultView = ViewStateUtils.createEmptyView(this, recyclerView, "抱歉，未能搜到您搜索的币种或交易对～", R.drawable.img_search);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(searchAdapter);
        backButton.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        searchEdit.setListener(new ClearEditText.OnTextChangeListener() {
            @Override
            public void onTextChange(ClearEditText myEditText, CharSequence s, int start, int before, int count) {
                // Runs on every edit, before the after-change callback checks for an empty box.
                AppTextUtils.trimEditTextSpaces(myEditText);
            }

            @Override
            public void onAfterTextChange(ClearEditText myEditText, Editable s) {
                // Clearing the box goes back to the hot and history tag view: the keyword and the
                // results are dropped, the sort bar is hidden and the keyboard is closed.
                if (TextUtils.isEmpty(myEditText.getText().toString().trim())){
                    keyword = null;
                    KeyboardUtils.hideKeyboard(searchEdit, BitSearchActivity.this);
                    showHotTags();
                    showHistoryTags();
                    searchAdapter.setNewData(null);
                    searchAdapter.setEmptyView(headerView);
                    topLayout.setVisibility(View.GONE);
                }
            }
        });
        //set header
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        //set footer
        footer = new CustomFooter(this);
        refreshLayout.setFooterView(footer);
        refreshLayout.addPtrUIHandler(footer);
        // Header close time is zero, and the header is only ever used to close; pull-down refresh
        // is refused below.
        refreshLayout.setDurationToCloseHeader(0);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Load-more is allowed only at the bottom of the list and while no empty view is
                // showing. This keeps the tag header, the no-result view and the retry view from
                // triggering paging.
                return RecyclerViewUtils.isAtBottom(recyclerView) && searchAdapter.getEmptyViewCount() == 0;
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh from the top is turned off, which is why onRefreshBegin stays
                // empty.
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                Paging paging = footer.getPaging();
                // With pageCount 3, curPage 3 gives 4 > 3, so the footer just closes; with curPage
                // 2 the page becomes 3 and loads. The counter is raised before the request, and
                // the request reads it back from the same Paging.
                if (paging.curPage + 1 > paging.pageCount) {
                    frame.refreshComplete();
                } else {
                    paging.curPage++;
                    loadSearchResults();
                }
            }
        });
        // An extra of 0 selects the currency tab; any other value selects the pair tab.
        int tabType = getIntent().getIntExtra("BUNDLE_STR_KEY", 0);
        // check fires onCheckedChanged, so pagingMap and the footer must already exist. The
        // keyword is still null at this point, so the call only attaches the tab's Paging and
        // loads nothing.
        radioGroup.check(tabType == 0 ? R.id.rb_bit : R.id.rb_exchange);
        // Called last, after headerView exists, because its first step shows the tags.
        loadHotSearch();
    }

    private void loadHotSearch() {
        // Has no effect until leadResult is set, so on first launch the tags appear only once the
        // response arrives.
        showHotTags();
        // Bound to DESTROY so no result reaches views after the screen is gone. retryWhen retries
        // failed requests before onFailure runs.
        ApiClient.getInstance().create(ApiService.class)
                .getSearchLead(new BaseParam().getHeaders())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay())
                .subscribe(new ApiSubscriber<SearchCurrencyLeadResult>() {

                    @Override
                    protected void onFailure(HttpTimeException ex) {
                        LogUtils.error(ex.getMessage());
                        // On failure the list is emptied and a retry view is shown; clicking it
                        // repeats the whole hot-tag request.
                        searchAdapter.setNewData(null);
                        searchAdapter.setEmptyView(createEmptyView(recyclerView, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadHotSearch();
                            }
                        }));
                    }

                    @Override
                    public void onNext(SearchCurrencyLeadResult data) {
                        // The hot tags are saved locally as well as kept in leadResult; they are
                        // shown now unless a search has taken the list, else when the box is cleared.
                        LocalStore.saveSearchLead(data);
                        leadResult = data;
                        if (TextUtils.isEmpty(keyword))
                            showHotTags();
                    }
                });
    }

    private void showHotTags() {
        // Does nothing while leadResult or its data is null, so an earlier list is left as it is.
        if (leadResult != null && leadResult.data != null) {
            // Dropping the rows and setting headerView as the empty view is what makes the tag
            // header appear in place of results.
            searchAdapter.setNewData(null);
            searchAdapter.setEmptyView(headerView);
            List<String> tags = new ArrayList<String>();
            // Entries are copied into a fresh list before being handed to setTags.
            for (String tag : leadResult.data)
                tags.add(tag);

            hotTagLayout.removeAllTags();
            hotTagLayout.setTags(tags);
            // History is refreshed together with the hot tags so the two sections show the same
            // moment.
            showHistoryTags();
        }
    }

    private void showHistoryTags() {
        // History is read from local storage each time, not from the tag layout.
        List<String> tags = LocalStore.getSearchHistory();
        boolean historyEmpty = tags.isEmpty();
        // An empty history hides the whole section; the old tags are not cleared in that case,
        // only hidden.
        historyLayout.setVisibility(historyEmpty ? View.GONE : View.VISIBLE);
        if (!historyEmpty) {
            historyTagLayout.removeAllTags();
            historyTagLayout.setTags(tags);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.imgbtn_delete_histroy:
                // Clearing only happens on confirm: the stored history, the shown tags and the
                // section are all removed. The second callback just closes the dialog.
                DialogUtils.showConfirmDialog(this, "您确定要清空历史搜索记录?",
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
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
                // The text is trimmed before the check, so a box of spaces counts as empty and
                // only shows a prompt toast.
                keyword = searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtils.showToast(this, "请输入搜索内容");
                } else {
                    int checkId = radioGroup.getCheckedRadioButtonId();
                    onCheckedChanged(radioGroup, checkId);
                }
                break;

            case R.id.ll_price:
                // Both sort buttons go through sortBy with their own sort type and the arrow to
                // update.
                sortBy("PRICE", priceArrow);
                break;
            case R.id.ll_increase:
                sortBy("RAISE", raiseArrow);
                break;
        }
    }

    private void loadSearchResults() {
        // Used both for a first page and for load-more. Each call also records the keyword in
        // history; saveHistory moves an existing entry to the front, so repeated pages do not add
        // duplicates.
        KeyboardUtils.hideKeyboard(searchEdit, this);
        saveHistory(keyword);
        // Captured as final, so the response updates the Paging that made this request even if the
        // footer later switches tabs.
        final Paging paging = footer.getPaging();
        // The request takes page number, page size and type from the Paging, the sort type and
        // rule from sortItems, and the current keyword.
        SearchCurrencyOrMoreParam param = new SearchCurrencyOrMoreParam(paging.curPage, paging.pageSize, sortItems.getSortType(), sortItems.getSortRule(), paging.type, keyword);
        searchSubscription = ApiClient.getInstance().create(ApiService.class)
                .searchCurrencyOrMore(param.getHeaders(), param.getBodyParams())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay())
                .subscribe(new ApiSubscriber<SearchCurrencyOrMoreResult>() {

                    @Override
                    public void onNext(SearchCurrencyOrMoreResult data) {
                        dismissProgress();
                        topLayout.setVisibility(View.VISIBLE);
                        // Keeps the adapter from showing an empty view while result rows are
                        // added.
                        searchAdapter.isUseEmpty(false);
                        // Closes the load-more footer whatever the outcome.
                        refreshLayout.refreshComplete();
                        if (data != null && data.data != null) {
                            // Gives the total record count to the Paging, which is what
                            // onLoadMoreBegin compares against.
                            paging.success(data.data.recordCnt);
                            if (data.data.list != null) {
                                // Page 1 replaces earlier rows and shows the no-result view when
                                // the list is empty. Later pages are appended: page 2 goes after
                                // page 1's rows.
                                if (paging.curPage == 1) {
                                    searchAdapter.getData().clear();
                                    searchAdapter.notifyDataSetChanged();
                                    if (data.data.list.size() == 0) {
                                        searchAdapter.setNewData(null);
                                        searchAdapter.setEmptyView(emptyResultView);
                                    }
                                }
                                searchAdapter.addData(data.data.list);
                            }
                        }
                    }

                    @Override
                    protected void onFailure(HttpTimeException ex) {
                        LogUtils.error(ex.getMessage());
                        dismissProgress();
                        topLayout.setVisibility(View.VISIBLE);
                        refreshLayout.refreshComplete();
                        // A failed first page swaps in a retry view that calls loadSearchResults
                        // again, reading the footer's Paging at that moment. A failed later page
                        // keeps the loaded rows and only shows a toast.
                        if (paging.curPage == 1) {
                            searchAdapter.setNewData(null);
                            searchAdapter.setEmptyView(createEmptyView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadSearchResults();
                                }
                            }));
                        } else {
                            ToastUtils.showToast(BitSearchActivity.this, ex.getMessage());
                        }
                        // Called after the views are updated, on both branches, so the Paging can
                        // undo the page step taken for this request.
                        paging.error();
                    }
                });

    }

    private void saveHistory(String history) {
        // History is built from the tags shown in the layout, so the layout must already hold the
        // stored history.
        List<String> tags = historyTagLayout.getTags();
        // Moves an existing entry to the front instead of adding a duplicate.
        if (tags.contains(history)) {
            tags.remove(history);
        }
        tags.add(0, history);
        // keep only the six most recent entries
        if (tags.size() > 6) {
            // Example: [a,b,c,d,e,f] plus a new g gives [g,a,b,c,d,e,f] of size 7; f sits at index
            // 6 and is removed. indexOf matches the position here because the list holds no
            // duplicates after the removal above.
            for (Iterator<String> iterator = tags.iterator(); iterator.hasNext(); ) {
                String s = iterator.next();
                int index = tags.indexOf(s);
                if (index > 5)
                    iterator.remove();
            }
        }
        // Stored first, then redrawn, so the layout and the stored list end in the same order.
        LocalStore.saveSearchHistory(tags);
        historyTagLayout.removeAllTags();
        historyTagLayout.setTags(tags);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Rows open different screens by tab: the currency tab passes currencyId to the detail
        // screen, and the pair tab passes the sell and buy currency ids to the pair screen.
        if (searchAdapter.getItem(position) != null) {
            ListBean bitInfo = (ListBean) searchAdapter.getItem(position);
            Bundle bundle = new Bundle();
            if (radioGroup.getCheckedRadioButtonId() == R.id.rb_bit) {
                bundle.putString("BUNDLE_STR_KEY", bitInfo.currencyId);
                openActivity(BitDetailActivity.class, bundle);
            } else if (radioGroup.getCheckedRadioButtonId() == R.id.rb_exchange) {
                bundle.putString("BUNDLE_STR_KEY", bitInfo.sellCurrencyId);
                bundle.putString("BUNDLE_STR_NEW_KEY", bitInfo.buyCurrencyId);
                openActivity(TransactionPairActivity.class, bundle);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the keyboard whenever the screen goes to the background, for example when opening
        // a detail screen.
        KeyboardUtils.hideKeyboard(searchEdit, this);
    }

    private void sortBy(String sortType, ImageView clickView) {
        // Both arrows are reset first, so only the clicked column shows a sort direction.
        RankType rankType = RankType.DEFAULT;
        int resId = rankType.getCurrentResource();
        raiseArrow.setImageResource(resId);
        priceArrow.setImageResource(resId);
        // click updates sortItems for this sort type and returns the state whose icon is shown.
        // The same state feeds getSortType and getSortRule in the next request.
        clickView.setImageResource(sortItems.click(sortType).getCurrentResource());
        // Cancels any pending search so an older response cannot overwrite the re-sorted list.
        if (searchSubscription != null && !searchSubscription.isUnsubscribed())
            searchSubscription.unsubscribe();
        // Resorting always starts again from the first page of the selected tab.
        footer.getPaging().reset();
        showProgress(false);
        loadSearchResults();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // checkedId must be one of the two tab ids in pagingMap, since the Paging is used without
        // a null check.
        Paging paging = pagingMap.get(checkedId);
        paging.reset();
        // The footer is switched even when no keyword is set, so later searches and load-more use
        // this tab's Paging.
        footer.setPaging(paging);
        if (!TextUtils.isEmpty(keyword)) {
            if (searchSubscription != null && !searchSubscription.isUnsubscribed())
                searchSubscription.unsubscribe();
            RankType rankType = RankType.DEFAULT;
            int resId = rankType.getCurrentResource();
            raiseArrow.setImageResource(resId);
            priceArrow.setImageResource(resId);
            // A tab change or a new keyword drops any column sort, unlike sortBy, which keeps the
            // sort it just changed.
            sortItems.reset();
            // The progress dialog is closed by either branch of the request's subscriber.
            showProgress(false);
            loadSearchResults();
        }
    }

    @Override
    public void onAdd(int position) {
        // Guests are sent to login; nothing is toggled for them.
        if (searchAdapter.getItem(position) != null) {
            ListBean listBean = (ListBean) searchAdapter.getItem(position);
            if (UserManager.isLoggedIn()) {
                toggleSelfSelection(listBean);
            } else {
                openActivity(LoginActivity.class);
            }
        }
    }

    private void toggleSelfSelection(final ListBean bitInfo) {
        showProgress(false);
        ApiService service = ApiClient.getInstance().create(ApiService.class);
        // A row already selected is removed by its selfSelectionId. Otherwise it is added by
        // currencyId on the currency tab, or by transactionPairId with type 1 on the pair tab.
        if (bitInfo.select) {
            SelfSelectionDeleteParam param = new SelfSelectionDeleteParam(bitInfo.selfSelectionId);
            service.deleteSelfSelection(param.getHeaders(), param.getBodyParams())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay())
                    .subscribe(new ApiSubscriber<Void>() {

                        @Override
                        public void onNext(Void data) {
                            dismissProgress();
                            // updateSelection gets null on removal and the server's result on add,
                            // so the adapter can set the row's state from that argument.
                            searchAdapter.updateSelection(bitInfo, null);
                            // Announces the change on RxBus. Code 4105 is not one of the codes
                            // onDefaultEvent handles, so it does not trigger a new search here.
                            RxBus.getInstance().post(new DefaultEvent(4105));
                        }

                        @Override
                        protected void onFailure(HttpTimeException ex) {
                            dismissProgress();
                            ToastUtils.showToast(BitSearchActivity.this, ex.getMessage());
                        }
                    });
        } else {
            // Type 0 for the currency tab and 1 for the pair tab; the same tab test picks the id
            // sent below.
            int currentType = radioGroup.getCheckedRadioButtonId() == R.id.rb_bit ? 0 : 1;
            String cryptoId = radioGroup.getCheckedRadioButtonId() == R.id.rb_bit ? bitInfo.currencyId : bitInfo.transactionPairId;
            SelfSelectionAddParam param = new SelfSelectionAddParam(currentType, cryptoId);
            service.addSelfSelection(param.getHeaders(), param.getBodyParams())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay())
                    .subscribe(new ApiSubscriber<CurrencyAddResult>() {

                        @Override
                        public void onNext(CurrencyAddResult data) {
                            dismissProgress();
                            searchAdapter.updateSelection(bitInfo, data.data);
                            RxBus.getInstance().post(new DefaultEvent(4105));
                        }

                        @Override
                        protected void onFailure(HttpTimeException ex) {
                            dismissProgress();
                            ToastUtils.showToast(BitSearchActivity.this, ex.getMessage());
                        }
                    });
        }

    }
}
