/*
 * Opening screen that, once the required permissions are granted, waits two counted-down units and
 * then replaces itself with MainActivity using custom transition animations. If the user refuses
 * the permissions, every tracked activity is finished, so the app cannot continue without them.
 */
package com.zenbetra.currencyknowledge.activitys;

import android.os.Bundle;

import com.zenbetra.currencyknowledge.AppContext;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.base.BaseActivity;
import com.zenbetra.currencyknowledge.model.callback.OnCountDownCallback;
import com.zenbetra.currencyknowledge.utils.CountDownHelper;

/**
 * 开屏界面
 */
public class SplashActivity extends BaseActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (hasRequiredPermissions()) subscribeEvents();
        else requiredInitPermissions();
    }

    @Override protected void onPermissionsRefused() {
        super.onPermissionsRefused();
        AppContext.getInstance().getActivityTracker().finishAllActivities();
    }

    @Override protected void onPermissionsReady() {
        super.onPermissionsReady();
        subscribeEvents();
    }

    private void subscribeEvents() {
        CountDownHelper.startCountDown(this, 2, new OnCountDownCallback() {
            @Override
            public void onCompleted() {
                goToMain();
            }
        });
    }

    /**
     * finish runs before overridePendingTransition, so the exit animation applies to this splash
     * closing while MainActivity opens.
     */
    private void goToMain() {
        openActivity(MainActivity.class);
        finish();
        overridePendingTransition(R.anim.anim_splash_enter, R.anim.anim_splash_quit);
    }
}
