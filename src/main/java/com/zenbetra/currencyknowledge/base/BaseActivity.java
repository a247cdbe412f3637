package com.zenbetra.currencyknowledge.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.zenbetra.currencyknowledge.event.DefaultEvent;
import com.zenbetra.currencyknowledge.utils.LoginUtils;
import com.zenbetra.currencyknowledge.utils.RxBus;
import com.zenbetra.currencyknowledge.utils.ToastUtils;
import com.zenbetra.currencyknowledge.utils.ViewStateUtils;
import com.zenbetra.currencyknowledge.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * The base of every screen: the DefaultEvents posted on the RxBus reach onDefaultEvent from
 * onCreate until the screen is destroyed; a loading dialog; opening screens; the views shown when
 * a list fails to load; and the runtime permissions the app needs.
 */
public class BaseActivity extends RxAppCompatActivity {

    /**
     * Storage for downloads and pictures, the camera for a new avatar, the phone state for push
     * and statistics.
     */
    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE
    };
    private static final int REQUEST_REQUIRED_PERMISSIONS = 100;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.bindTo(this).setOnNext(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof DefaultEvent) {
                    onDefaultEvent((DefaultEvent) o);
                }
            }
        }).subscribe();
    }

    /**
     * An event posted on the RxBus; screens override it to react to the codes they know.
     */
    protected void onDefaultEvent(DefaultEvent event) {
    }

    /**
     * Shows the loading dialog; does nothing while it is showing.
     */
    public void showProgress(boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setCancelable(cancelable);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Hides the loading dialog if it is showing.
     */
    public void dismissProgress() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    /**
     * Opens the screen with the bundle as its extras.
     */
    public void openActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    /**
     * The view a list shows when it failed to load, whose retry button calls the listener.
     */
    protected View createEmptyView(RecyclerView recyclerView, View.OnClickListener retryListener) {
        return ViewStateUtils.createErrorView(this, recyclerView, retryListener);
    }

    /**
     * The same, from the given layout (which holds tv_error and tv_retry).
     */
    protected View createEmptyView(RecyclerView recyclerView, @LayoutRes int layout, View.OnClickListener retryListener) {
        return ViewStateUtils.createCustomErrorView(this, recyclerView, null, layout, retryListener);
    }

    protected boolean hasRequiredPermissions() {
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions not yet granted. The answer arrives in onPermissionsReady when all
     * are granted, otherwise in onPermissionsRefused.
     */
    protected void requiredInitPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            onPermissionsReady();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_REQUIRED_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_REQUIRED_PERMISSIONS) {
            if (hasRequiredPermissions()) {
                onPermissionsReady();
            } else {
                onPermissionsRefused();
            }
        }
    }

    /**
     * All required permissions are granted.
     */
    protected void onPermissionsReady() {
    }

    /**
     * The user refused at least one required permission.
     */
    protected void onPermissionsRefused() {
    }

    /**
     * Removes every fragment the fragment manager holds, such as those it restored.
     */
    protected void removeAllFragments() {
        FragmentManager manager = getSupportFragmentManager();
        List<Fragment> fragments = manager.getFragments();
        if (!fragments.isEmpty()) {
            FragmentTransaction transaction = manager.beginTransaction();
            for (Fragment fragment : fragments) {
                transaction.remove(fragment);
            }
            transaction.commitNowAllowingStateLoss();
        }
    }

    /**
     * Tells the user when the device has no network.
     */
    protected void checkNetwork() {
        if (!LoginUtils.isNetworkConnected()) {
            ToastUtils.showToast(this, "网络不可用，请检查网络设置");
        }
    }
}
