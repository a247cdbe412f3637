/*
 * Shows the user's profile header (avatar, nickname, collection count) and a menu of rows that
 * open other screens, sending guests to login for most of them. initViews binds the views and
 * click listeners, then calls subscribeEvents. subscribeEvents first paints the header from the
 * data UserManager already holds, then, for a logged-in user, fetches fresh user info, saves it
 * and repaints. onDefaultEvent reruns subscribeEvents for certain event codes, so the header
 * follows changes broadcast from other screens. Results arrive on the main thread, and the request
 * is dropped once the fragment is destroyed.
 */
package com.zenbetra.currencyknowledge.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.activitys.AboutActivity;
import com.zenbetra.currencyknowledge.activitys.CollectPageActivity;
import com.zenbetra.currencyknowledge.activitys.FeedbackActivity;
import com.zenbetra.currencyknowledge.activitys.LoginActivity;
import com.zenbetra.currencyknowledge.activitys.MyMessageActivity;
import com.zenbetra.currencyknowledge.activitys.SettingsActivity;
import com.zenbetra.currencyknowledge.base.DataFragment;
import com.zenbetra.currencyknowledge.event.DefaultEvent;
import com.zenbetra.currencyknowledge.session.UserManager;
import com.zenbetra.currencyknowledge.network.client.ApiClient;
import com.zenbetra.currencyknowledge.network.client.ApiSubscriber;
import com.zenbetra.currencyknowledge.network.exceptions.HttpTimeException;
import com.zenbetra.currencyknowledge.network.exceptions.RetryWithDelay;
import com.zenbetra.currencyknowledge.network.service.UserApi;
import com.zenbetra.currencyknowledge.network.model.base.BaseParam;
import com.zenbetra.currencyknowledge.network.model.resp.user.UserInfoResult;
import com.zenbetra.currencyknowledge.utils.ImageLoadUtils;
import com.zenbetra.currencyknowledge.utils.LogUtils;
import com.trello.rxlifecycle.android.FragmentEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Desc： 我的
 */

public class MineFragment extends DataFragment implements View.OnClickListener {

    public static final String TAG = "MineFragment";

    /**
     * View references are assigned in initViews and are null before it runs, so updateViews must
     * not be called earlier.
     */
    private CircularImageView profileImage;
    private TextView nicknameText;
    private LinearLayout personalLayout;

    private TextView collectNumText;

    /**
     * Hidden for guests by updateViews, which is why onClick opens its screen without a login
     * check.
     */
    private LinearLayout collectLayout;
    private RelativeLayout messageLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout settingsLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initViews(View view) {

        profileImage = (CircularImageView) view.findViewById(R.id.profile_image);
        nicknameText = (TextView) view.findViewById(R.id.tv_nickname);
        personalLayout = (LinearLayout) view.findViewById(R.id.ll_personal);

        collectNumText = (TextView) view.findViewById(R.id.tv_collect_num);
        collectLayout = (LinearLayout) view.findViewById(R.id.ll_page);
        messageLayout = (RelativeLayout) view.findViewById(R.id.rl_message);
        aboutLayout = (RelativeLayout) view.findViewById(R.id.rl_about);
        feedbackLayout = (RelativeLayout) view.findViewById(R.id.rl_feekback);
        settingsLayout = (RelativeLayout) view.findViewById(R.id.rl_settings);

        personalLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);

        subscribeEvents();
    }

    /**
     * Does nothing without a host activity. updateViews runs before the request, so cached or
     * guest values show while it is in flight. Each call starts a new request.
     */
    @Override
    public void subscribeEvents() {
        if (activity != null) {
            updateViews();
            if (UserManager.isLoggedIn()) {
                // refresh the cached user info from the server
                ApiClient.getInstance().create(UserApi.class)
                        .getUserInfo(new BaseParam().getHeaders())
                        .compose(bindUntilEvent(FragmentEvent.DESTROY))
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .retryWhen(new RetryWithDelay())
                        .subscribe(new ApiSubscriber<UserInfoResult>() {
                            // Only logs the error; the header keeps the values painted from cache.
                            @Override
                            protected void onFailure(HttpTimeException e) {
                                LogUtils.error(e.getMessage());
                            }

                            // Saving comes first because updateViews reads from UserManager, not
                            // from the result.
                            @Override
                            public void onNext(UserInfoResult result) {
                                UserManager.saveUserInfo(result);
                                updateViews();
                            }
                        });
            }
        }
    }

    /**
     * Rebuilds the header entirely from UserManager on each call. For a guest, the avatar URL is
     * null, the nickname is "未登录", the count is 0 and the collect row is GONE.
     */
    private void updateViews() {
        collectLayout.setVisibility(UserManager.isLoggedIn() ? View.VISIBLE : View.GONE);

        // Every field is read behind isLoggedIn(), so getUserInfo() is never dereferenced for a
        // guest. A null URL makes the loader fall back to the placeholder avatar.
        String headImgUrl = UserManager.isLoggedIn() ? UserManager.getUserInfo().data.headPortrait : null;
        String nickname = UserManager.isLoggedIn() ? UserManager.getUserInfo().data.nickName : "未登录";
        int collectNum = UserManager.isLoggedIn() ? UserManager.getUserInfo().data.collectionCount : 0;

        ImageLoadUtils.loadImageWithPlaceholder(activity, headImgUrl, profileImage, R.drawable.img_me90);
        nicknameText.setText(nickname);
        // Appending "" turns the int into text; passing the int to setText would make it be read
        // as a string resource id.
        collectNumText.setText(collectNum + "");

    }


    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        return fragment;
    }

    /**
     * Clicked views are matched against the stored row references. The personal row does nothing
     * for a logged-in user, and the about row opens for everyone.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(personalLayout)) {
            if (!UserManager.isLoggedIn()) {
                openActivity(LoginActivity.class);
            }
        } else if (v.equals(collectLayout)) {
            openActivity(CollectPageActivity.class);
        } else if (v.equals(messageLayout)) {

            if (UserManager.isLoggedIn()) {
                openActivity(MyMessageActivity.class);
            } else {
                openActivity(LoginActivity.class);
            }
        } else if (v.equals(aboutLayout)) {
            openActivity(AboutActivity.class);
        } else if (v.equals(feedbackLayout)) {
            if (UserManager.isLoggedIn()) {
                openActivity(FeedbackActivity.class);
            } else {
                openActivity(LoginActivity.class);
            }
        } else if (v.equals(settingsLayout)) {
            if (UserManager.isLoggedIn()) {
                openActivity(SettingsActivity.class);
            } else {
                openActivity(LoginActivity.class);
            }
        }
    }


    /**
     * Codes 4101, 4098, 4104 and 4103 always rerun the load, whatever the login state.
     */
    @Override
    protected void onDefaultEvent(DefaultEvent event) {
        if (event.event == 4101
                || event.event == 4098
                || event.event == 4104
                || event.event == 4103) {
            subscribeEvents();
        } else if (event.event == 4100) {
            // Event 4100 refreshes only for a logged-in user.
            if (UserManager.isLoggedIn()) {
                subscribeEvents();
            }
        }
    }

}
