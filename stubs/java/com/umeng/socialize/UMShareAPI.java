/*
 * Stand-in for Umeng share's UMShareAPI: the share library's entry point, which records the
 * config and every share asked for. No platform app is ever started, so there are no activity
 * results for it and nothing to release.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareConfig shareConfig;
    private final List<ShareAction> shares = new ArrayList<>();

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig shareConfig) {
        this.shareConfig = shareConfig;
    }

    /**
     * Results meant for the share library; none come, as no platform app is started.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Nothing to release: no activity is held.
     */
    public void release() {
    }

    void record(ShareAction share) {
        shares.add(share);
    }

    /**
     * Every share asked for, oldest first.
     */
    public List<ShareAction> getShares() {
        return shares;
    }
}
