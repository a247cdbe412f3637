/*
 * Builds a headline screen with a banner carousel header above a paged information list, plus
 * pull-to-refresh and load-more. A refresh runs loadBanner and loadInformation together. Each
 * response records its item in loadingStatus and calls refreshView, which redraws only once both
 * items are complete and shows a retry view if both failed. On start, cached banner and list data
 * from HomeCache are shown at once and then reloaded from the network; with nothing cached, an
 * automatic refresh runs instead. Successful banner responses and page-1 list responses are
 * written back to HomeCache.
 */
package com.zenbetra.currencyknowledge.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.activitys.InformationDetailActivity;
import com.zenbetra.currencyknowledge.adapter.HomeHeadLineAdapter;
import com.zenbetra.currencyknowledge.base.BaseFragment;
import com.zenbetra.currencyknowledge.event.DefaultEvent;
import com.zenbetra.currencyknowledge.model.HomeLoadingStatus;
import com.zenbetra.currencyknowledge.model.HomeSection;
import com.zenbetra.currencyknowledge.model.Paging;
import com.zenbetra.currencyknowledge.network.client.ApiClient;
import com.zenbetra.currencyknowledge.network.client.ApiSubscriber;
import com.zenbetra.currencyknowledge.network.exceptions.HttpTimeException;
import com.zenbetra.currencyknowledge.network.exceptions.RetryWithDelay;
import com.zenbetra.currencyknowledge.network.model.base.BaseParam;
import com.zenbetra.currencyknowledge.network.model.req.information.InformationListParam;
import com.zenbetra.currencyknowledge.network.model.resp.advertisement.BannerResult;
import com.zenbetra.currencyknowledge.network.model.resp.information.InformationListResult;
import com.zenbetra.currencyknowledge.network.service.BannerApi;
import com.zenbetra.currencyknowledge.network.service.InformationApi;
import com.zenbetra.currencyknowledge.utils.GlideBannerImageLoader;
import com.zenbetra.currencyknowledge.utils.HomeCache;
import com.zenbetra.currencyknowledge.utils.LogUtils;
import com.zenbetra.currencyknowledge.utils.RecyclerViewUtils;
import com.zenbetra.currencyknowledge.view.CustomFooter;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.zhy.autolayout.utils.AutoUtils;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HeadLineFragment extends BaseFragment implements OnBannerListener {
    private RecyclerView recyclerView;
    private HomeHeadLineAdapter adapter;
    private PtrFrameLayout ptrFrameLayout;
    private Paging paging;
    private Banner banner;
    private View headerView;
    /**
     * Holds the last banner data received, from cache or network. refreshView reads it to fill the
     * carousel, and OnBannerClick reads it to pick the item to open.
     */
    private BannerResult bannerResult;
    /**
     * Tracks whether the banner and information loads have finished and whether both failed.
     * refreshView acts only once both are complete, so this must be reset before each full reload.
     */
    private HomeLoadingStatus loadingStatus;

    @Override
    protected void onDefaultEvent(DefaultEvent event) {
        // Event 4104 is used only when it has exactly two objects, an id String and a Boolean;
        // other shapes are ignored.
        if (event.event == 4104) {
            if (event.objs != null && event.objs.length == 2) {
                String id = (String) event.objs[0];
                boolean isCollect = (boolean) event.objs[1];
                adapter.updateCollectState(id, isCollect);
            }
        } else if (event.event == 4098
                || event.event == 4101) {
            // loadingStatus and paging are reset before loadAll so that refreshView waits for both
            // new responses.
            loadingStatus.reset();
            paging.reset();
            loadAll();//同时刷新头条和banner
        }
    }

    /**
     * Inflated against the RecyclerView's parent without attaching, so its layout params resolve
     * while the view serves only as the adapter header. It starts hidden with an empty image list
     * and becomes visible in refreshView unless both loads failed.
     */
    private View createBannerView() {
        View bannerView = activity.getLayoutInflater().inflate(R.layout.layout_home_banner, (ViewGroup) recyclerView.getParent(), false);
        bannerView.setVisibility(View.GONE);
        AutoUtils.auto(bannerView);
        banner = (Banner) bannerView.findViewById(R.id.slider);
        //设置图片加载器
        banner.setImageLoader(new GlideBannerImageLoader());
        //设置轮播要显示的图片的URL
        banner.setImages(new ArrayList<String>());
        banner.setBannerAnimation(Transformer.Default);
        //设置指示器位置
        banner.setIndicatorGravity(6);
        banner.setOnBannerListener(this);
        banner.start();
        return bannerView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_head_line;
    }

    @Override
    protected void initViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        ptrFrameLayout = (PtrFrameLayout) rootView.findViewById(R.id.ptrFrameLayout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new HomeHeadLineAdapter(activity);
        recyclerView.setAdapter(adapter);

        // The header must exist before any refreshView call, since refreshView changes its
        // visibility.
        headerView = createBannerView();
        adapter.setHeaderView(headerView);


        // Created here because loadCachedData, which runs at the end of this method, already uses
        // it.
        loadingStatus = new HomeLoadingStatus();
        PtrClassicDefaultHeader mPtrClassicHeader = new PtrClassicDefaultHeader(activity);
        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);
        CustomFooter customFooter = new CustomFooter(activity);
        ptrFrameLayout.setFooterView(customFooter);
        ptrFrameLayout.addPtrUIHandler(customFooter);
        paging = customFooter.getPaging();
        ptrFrameLayout.setDurationToCloseHeader(0);
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Example: curPage 2 with pageCount 2 closes the footer with no request. Load-more
                // fetches only the list, not the banner, and unlike refresh it leaves
                // loadingStatus as it is.
                if (paging.curPage + 1 > paging.pageCount) {
                    frame.refreshComplete();
                } else {
                    paging.curPage++;
                    loadInformation();
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadingStatus.reset();
                paging.reset();
                loadAll();
            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                // Both gestures are blocked while the adapter shows an empty view, such as the
                // retry view.
                return RecyclerViewUtils.isAtTop(recyclerView) && adapter.getEmptyViewCount() == 0;
            }

            @Override
            public boolean checkCanDoLoadMore(final PtrFrameLayout frame, final View content, final View footer) {
                return RecyclerViewUtils.isAtBottom(recyclerView) && adapter.getEmptyViewCount() == 0;
            }

        });
        // With nothing cached, an animated auto refresh is posted. Otherwise the cached content
        // appears immediately and is reloaded without the pull animation.
        if (HomeCache.isCacheEmpty()) {
            ptrFrameLayout.post(new Runnable() {
                @Override
                public void run() {
                    ptrFrameLayout.autoRefresh();
                }
            });
        } else {
            loadCachedData();
        }
    }

    /**
     * Copies the cached items into paging.mData, then marks every load complete so refreshView
     * renders the cache at once; without that call refreshView would do nothing. loadingStatus is
     * reset afterwards so the responses started by loadAll are again gated on both finishing.
     */
    private void loadCachedData() {
        bannerResult = HomeCache.getBanner();
        InformationListResult informationListResult = HomeCache.getInformation();
        if (informationListResult != null
                && informationListResult.data != null
                && informationListResult.data.list != null) {
            for (InformationListResult.DataBean.ListBean inf : informationListResult.data.list) {
                paging.mData.add(inf);
            }
        }
        loadingStatus.loadingAllComplete();
        refreshView();
        loadingStatus.reset();
        loadAll();//先展示缓存，再加载数据
    }

    /**
     * Starts both requests. Their order does not matter because refreshView waits for both
     * completions.
     */
    private void loadAll() {
        loadBanner();
        loadInformation();
    }

    /**
     * Fetches the banner list using only the base headers. Success replaces bannerResult and the
     * cache, while failure keeps whatever bannerResult already holds, including cached data, for
     * refreshView to show.
     */
    private void loadBanner() {
        ApiClient.getInstance().create(BannerApi.class)
                .getBannerList(new BaseParam().getHeaders())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay())
                .subscribe(new ApiSubscriber<BannerResult>() {

                    @Override
                    protected void onFailure(HttpTimeException e) {
                        LogUtils.error(e.getMessage());
                        loadingStatus.loadingComplete(HomeLoadingStatus.LoadingItem.BANNER, false);
                        refreshView();
                    }

                    @Override
                    public void onNext(final BannerResult resp) {
                        bannerResult = resp;
                        HomeCache.saveBanner(resp);
                        loadingStatus.loadingComplete(HomeLoadingStatus.LoadingItem.BANNER, true);
                        refreshView();
                    }
                });
    }

    private void loadInformation() {
        // Requests paging.curPage with the fixed type argument "0".
        InformationListParam param = new InformationListParam(paging.curPage, paging.pageSize, "0");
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
                        // A failed page sets paging's error state and counts as a failed
                        // INFORMATION load, but rows already in paging.mData are kept.
                        paging.error();
                        LogUtils.error(e.getMessage());
                        loadingStatus.loadingComplete(HomeLoadingStatus.LoadingItem.INFORMATION, false);
                        refreshView();
                    }

                    @Override
                    public void onNext(final InformationListResult resp) {
                        // Marked complete before the null check so refreshView still runs and can
                        // close the refresh for an empty response.
                        loadingStatus.loadingComplete(HomeLoadingStatus.LoadingItem.INFORMATION, true);
                        if (null == resp || null == resp.data) {
                            refreshView();
                            return;
                        }
                        paging.success(resp.data.recordCnt);
                        if (resp.data.list != null) {
                            // Only page 1 is saved to HomeCache and clears the accumulated rows;
                            // later pages append. The cache therefore holds just the first page.
                            if (paging.curPage == 1) {
                                HomeCache.saveInformation(resp);
                                paging.mData.clear();
                            }
                            for (InformationListResult.DataBean.ListBean inf : resp.data.list) {
                                paging.mData.add(inf);
                            }
                        }
                        refreshView();
                    }
                });
    }

    private void refreshView() {
        // The adapter's empty view is switched off on every call, and it comes back only through
        // setEmptyView when both loads failed.
        adapter.isUseEmpty(false);
        if (loadingStatus.isAllLoadingComplete()) {//所有加载完成,加载成功的，刷新数据
            ptrFrameLayout.refreshComplete();
            // When both loads fail, the list is cleared and the retry view reloads the banner and
            // the list together.
            if (loadingStatus.isAllLoadingFailed()) {
                adapter.setNewData(null);
                adapter.setEmptyView(createEmptyView(recyclerView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadingStatus.reset();
                        loadAll();
                    }
                }));
            } else {
                // At least one load succeeded, so the header is shown. The carousel takes each
                // banner entry's content string as an image, and the list is wrapped in one
                // HomeSection of type INFORMATION. Example: if the banner loads but the list
                // fails, the carousel updates and the list keeps whatever paging.mData held.
                headerView.setVisibility(View.VISIBLE);
                if (bannerResult != null && bannerResult.data != null) {
                    List<String> banners = new ArrayList<>();
                    for (BannerResult.DataBean b : bannerResult.data) {
                        banners.add(b.content);
                    }
                    banner.update(banners);
                }
                List<HomeSection> list = new ArrayList<>();
                list.add(new HomeSection(paging.mData, HomeSection.INFORMATION));
                adapter.replaceData(list);
            }
        }
    }

    public static HeadLineFragment newInstance() {
        return new HeadLineFragment();
    }

    @Override
    public void OnBannerClick(int position) {
        // The bounds check stops a position from indexing past the current banner list. The
        // entry's remark goes to the detail screen under BUNDLE_STR_KEY.
        if (bannerResult != null && bannerResult.data != null && bannerResult.data.size() > position) {
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_STR_KEY", bannerResult.data.get(position).remark);
            activity.openActivity(InformationDetailActivity.class, bundle);
        }
    }
}
