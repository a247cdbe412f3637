/*
 * Keeps the last banner and information list responses for the home screen as JSON strings in a
 * private SharedPreferences file. The save methods serialize with GsonUtils and commit right away;
 * the getters read the string back and parse it, returning null when nothing is stored.
 * isCacheEmpty lets a caller tell whether either entry has been saved.
 */
package com.zenbetra.currencyknowledge.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenbetra.currencyknowledge.AppContext;
import com.zenbetra.currencyknowledge.network.model.resp.advertisement.BannerResult;
import com.zenbetra.currencyknowledge.network.model.resp.information.InformationListResult;

public class HomeCache {

    private static final String PREFS_NAME = "CACHE_HOME";
    private static final String BANNER_KEY = "CACHE_HOME_BANNER";
    private static final String INFORMATION_KEY = "CACHE_HOME_INFOMATION";

    /**
     * Each call fetches the same named preferences file through the application context from
     * AppContext, so no activity context is needed.
     */
    private static SharedPreferences prefs() {
        return AppContext.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveBanner(BannerResult bannerResult) {
        // A result with null data is dropped, leaving any earlier cached banner in place.
        if (bannerResult == null || bannerResult.data == null) return;
        String cacheValue = GsonUtils.toJson(bannerResult);
        SharedPreferences prefs = prefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(BANNER_KEY, cacheValue);
        // commit writes synchronously, so the caller's thread waits for the disk write.
        editor.commit();
    }

    public static BannerResult getBanner() {
        SharedPreferences prefs = prefs();
        // The empty default makes a missing key fall through to a null result instead of being
        // parsed.
        String bannerValue = prefs.getString(BANNER_KEY, "");
        BannerResult bannerResult = null;
        if (!TextUtils.isEmpty(bannerValue)) {
            bannerResult = GsonUtils.fromJsonSafe(bannerValue, BannerResult.class);
        }
        return bannerResult;
    }

    public static void saveInformation(InformationListResult infomationListResult) {
        if (infomationListResult == null || infomationListResult.data == null) return;
        String cacheValue = GsonUtils.toJson(infomationListResult);
        SharedPreferences prefs = prefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(INFORMATION_KEY, cacheValue);
        editor.commit();
    }

    public static InformationListResult getInformation() {
        SharedPreferences prefs = prefs();
        String informationValue = prefs.getString(INFORMATION_KEY, "");
        InformationListResult informationResult = null;
        if (!TextUtils.isEmpty(informationValue)) {
            informationResult = GsonUtils.fromJsonSafe(informationValue, InformationListResult.class);
        }
        return informationResult;
    }

    public static boolean isCacheEmpty() {
        SharedPreferences prefs = prefs();

        String bannerValue = prefs.getString(BANNER_KEY, null);
        String informationValue = prefs.getString(INFORMATION_KEY, null);

        // True only when both entries are missing or empty; one stored entry makes the cache count
        // as non-empty.
        return TextUtils.isEmpty(bannerValue) && TextUtils.isEmpty(informationValue);
    }
}
