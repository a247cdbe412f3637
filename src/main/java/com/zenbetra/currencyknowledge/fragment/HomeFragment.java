/*
 * Hosts the home screen, which has a ViewPager filled by HomePagerAdapter, a top tab view whose
 * selection moves the pager, a search icon and a no-network bar. Tapping the search icon opens the
 * global search screen, and tapping the bar opens the system network settings. Event 4100 shows or
 * hides the bar according to the current connection state.
 */
package com.zenbetra.currencyknowledge.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.activitys.GlobalSearchActivity;
import com.zenbetra.currencyknowledge.activitys.MainActivity;
import com.zenbetra.currencyknowledge.adapter.HomePagerAdapter;
import com.zenbetra.currencyknowledge.base.DataFragment;
import com.zenbetra.currencyknowledge.event.DefaultEvent;
import com.zenbetra.currencyknowledge.utils.AppUtils;
import com.zenbetra.currencyknowledge.utils.LoginUtils;
import com.zenbetra.currencyknowledge.view.MainTopView;
import com.zenbetra.currencyknowledge.view.ViewPagerSlide;

public class HomeFragment extends DataFragment implements View.OnClickListener, MainTopView.OnItemCheckListener {
    public static final String TAG = "HomeFragment";
    private MainActivity mainActivity;
    private ImageView searchIcon;
    private MainTopView mainTopView;
    private ViewPagerSlide viewPager;
    private HomePagerAdapter pagerAdapter;
    private LinearLayout notNetLayout;

    @Override
    protected void onDefaultEvent(DefaultEvent event) {
        if (event.event == 4100) {
            //网络状态变化时显示或隐藏无网络提示
            notNetLayout.setVisibility(LoginUtils.isNetworkConnected()?View.GONE:View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }


    @Override
    protected void initViews(View rootView) {
        // The host must be a MainActivity; any other host makes this cast throw
        // ClassCastException.
        mainActivity = (MainActivity) activity;
        viewPager = (ViewPagerSlide) rootView.findViewById(R.id.viewPager);
        mainTopView = (MainTopView) rootView.findViewById(R.id.xTablayout);
        searchIcon = (ImageView) rootView.findViewById(R.id.iv_search);
        notNetLayout = (LinearLayout) rootView.findViewById(R.id.ll_not_net);
        notNetLayout.setOnClickListener(this);
        pagerAdapter = new HomePagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        searchIcon.setOnClickListener(this);
        mainTopView.setOnItemCheckListener(this);
        // Selects the first page at start-up through the same path as a tab check, with a smooth
        // scroll.
        onItemChecked(0);

    }

    @Override
    public void subscribeEvents() {
        if (mainActivity == null) {
            return;
        }

    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by comparing the clicked view with the stored search icon and bar,
        // and any other view does nothing.
        if (view.equals(searchIcon)){
            openActivity(GlobalSearchActivity.class);
        }else if (view.equals(notNetLayout)){
            AppUtils.openNetworkSettings(activity);
        }
    }

    @Override
    public void onItemChecked(int index) {
        // The checked tab index is used directly as the pager page.
        viewPager.setCurrentItem(index, true);
    }
}
