/*
 * Main screen that hosts four tab fragments in one container, switched by a RadioGroup. onCreate
 * adds only the home fragment, then checks the home tab, runs the app-version and network checks,
 * and registers a connectivity receiver that onDestroy unregisters. currentFragment tracks the
 * visible tab. Other fragments are added the first time they are selected and are hidden or shown
 * after that. Each onResume sets push on or off from UserManager and posts event 4100 on the
 * RxBus.
 */
package com.zenbetra.currencyknowledge.activitys;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.RadioGroup;

import com.zenbetra.currencyknowledge.AppContext;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.base.BaseActivity;
import com.zenbetra.currencyknowledge.base.DataFragment;
import com.zenbetra.currencyknowledge.event.DefaultEvent;
import com.zenbetra.currencyknowledge.fragment.HomeFragment;
import com.zenbetra.currencyknowledge.fragment.MineFragment;
import com.zenbetra.currencyknowledge.fragment.QuotationFragment;
import com.zenbetra.currencyknowledge.fragment.SelfSelectionFragment;
import com.zenbetra.currencyknowledge.receiver.NetWorkReceiver;
import com.zenbetra.currencyknowledge.session.UserManager;
import com.zenbetra.currencyknowledge.utils.AppUpdateChecker;
import com.zenbetra.currencyknowledge.utils.JPushHelper;
import com.zenbetra.currencyknowledge.utils.RxBus;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup radioGroup;
    private HomeFragment homeFragment;
    private SelfSelectionFragment selfSelectionFragment;
    private QuotationFragment quotationFragment;
    private MineFragment mineFragment;
    /**
     * This is the fragment currently shown. switchFragment hides it before showing another, so
     * only one tab is visible at a time.
     */
    private DataFragment currentFragment;

    /**
     * The receiver is created with the activity, registered in subscribeEvents and unregistered in
     * onDestroy. Unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    private final NetWorkReceiver networkReceiver = new NetWorkReceiver();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initFragments();
        initRadioGroup();
        subscribeEvents();
    }

    private void subscribeEvents() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    protected void onDefaultEvent(DefaultEvent event)
    {
        // Every case, including default, only breaks, so no event code changes this screen.
        switch (event.event) {
            case 4098://登陆成功
                break;
            case 4101:
                break;
            case 4096:
                break;
            default:
                break;
        }
    }

    private void initFragments() {
        removeAllFragments();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        homeFragment = HomeFragment.newInstance();
        selfSelectionFragment = SelfSelectionFragment.newInstance();
        quotationFragment = QuotationFragment.newInstance();
        mineFragment = MineFragment.newInstance();
        // Only the home fragment is added here. The other three instances exist but join the
        // container on their first switch. commitAllowingStateLoss does not throw after state is
        // saved, but such a commit can be lost.
        transaction.add(R.id.fragment, homeFragment, "HomeFragment")
                .show(homeFragment)
                .commitAllowingStateLoss();
        currentFragment = homeFragment;
    }

    public void switchFragment(DataFragment fragment, String tag) {
        // Nothing happens for a null fragment, an empty tag, or the fragment already shown. The
        // home-tab check in initRadioGroup lands here, because homeFragment is already
        // currentFragment.
        if (fragment != null && !TextUtils.isEmpty(tag) && !fragment.equals(currentFragment)) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            // isAdded chooses between a first add, which uses the tag, and a plain show of a
            // fragment already in the container.
            if (!fragment.isAdded()) {
                transaction.add(R.id.fragment, fragment, tag)
                        .commitAllowingStateLoss();
            } else {
                transaction.show(fragment)
                        .commitAllowingStateLoss();
            }
            currentFragment = fragment;

            // subscribeEvents runs on every switch to a fragment, including repeat visits. Home
            // gets no such call from its first display in initFragments.
            currentFragment.subscribeEvents();
        }
    }

    private void initRadioGroup() {
        radioGroup = (RadioGroup) findViewById(R.id.rg_group);
        radioGroup.setOnCheckedChangeListener(this);
        // The listener is set before check(), so this call goes through onCheckedChanged and
        // switchFragment.
        radioGroup.check(R.id.rb_home);

        AppUpdateChecker.checkAppVersion(this);

        checkNetwork();
    }

    @Override
    public void onBackPressed()
    {
        // Back presses go to the app-wide handler and super is not called, so this activity never
        // finishes here on its own.
        AppContext.getInstance().getBackPressHandler().onBackPressed(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        switch (checkedId) {
            case R.id.rb_home://首页
                switchFragment(homeFragment, "HomeFragment");
                break;
            case R.id.rb_self_selection://自选
                switchFragment(selfSelectionFragment, "SelfSelectionFragment");
                break;
            case R.id.rb_quotation://行情
                switchFragment(quotationFragment, "QuotationFragment");
                break;
            case R.id.rb_mine://我的
                switchFragment(mineFragment, "MineFragment");
                break;
            default:
                break;

        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Push resumes, with the user id as alias, only when the user is logged in and push is
        // enabled; otherwise it stops. Running this on each resume picks up a login made in
        // LoginActivity. A logged-in state must come with saved user info, or data.id fails.
        if (UserManager.isLoggedIn() && UserManager.isPushEnabled()) {
            JPushHelper.resumePush();
            JPushHelper.setAlias(UserManager.getUserInfo().data.id);
        } else {
            JPushHelper.stopPush();
        }

        RxBus.getInstance().post(new DefaultEvent(4100));
    }

    @Override
    protected void onDestroy()
    {
        // The receiver is released before super.onDestroy, balancing the registration made in
        // onCreate.
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }
}
