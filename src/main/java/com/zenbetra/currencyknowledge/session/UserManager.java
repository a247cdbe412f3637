package com.zenbetra.currencyknowledge.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenbetra.currencyknowledge.AppContext;
import com.zenbetra.currencyknowledge.network.model.resp.user.UserInfoResult;
import com.zenbetra.currencyknowledge.network.model.resp.user.UserResult;
import com.zenbetra.currencyknowledge.utils.GsonUtils;

/**
 * The signed-in user and the user's settings, kept in a private preferences file. The login
 * result (with the access token) and the user's info are stored as JSON.
 */
public class UserManager {

    private static final String PREFS_NAME = "USER_INFO";
    private static final String USER_RESULT_KEY = "USER_RESULT";
    private static final String USER_INFO_KEY = "USER_INFO";
    private static final String LOGGED_IN_KEY = "LOGGED_IN";
    private static final String PUSH_ENABLED_KEY = "PUSH_ENABLED";
    private static final String RED_GREEN_KEY = "RED_GREEN_ENABLED";

    private UserManager() {
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Saves the login result. Its token is sent from now on, even before the login completes with
     * setLoggedIn(true).
     */
    public static void saveUserResult(UserResult userResult) {
        prefs().edit().putString(USER_RESULT_KEY, GsonUtils.toJson(userResult)).commit();
    }

    /**
     * The access token of the saved login result, or null when there is none.
     */
    public static String getAuthToken() {
        UserResult userResult = GsonUtils.fromJsonSafe(prefs().getString(USER_RESULT_KEY, null), UserResult.class);
        return userResult == null || userResult.data == null ? null : userResult.data.accessToken;
    }

    public static void saveUserInfo(UserInfoResult userInfo) {
        prefs().edit().putString(USER_INFO_KEY, GsonUtils.toJson(userInfo)).commit();
    }

    /**
     * The saved user info, or null when there is none.
     */
    public static UserInfoResult getUserInfo() {
        return GsonUtils.fromJsonSafe(prefs().getString(USER_INFO_KEY, null), UserInfoResult.class);
    }

    public static boolean isLoggedIn() {
        return prefs().getBoolean(LOGGED_IN_KEY, false);
    }

    public static void setLoggedIn(boolean loggedIn) {
        prefs().edit().putBoolean(LOGGED_IN_KEY, loggedIn).commit();
    }

    /**
     * Logs out: drops the login result with its token, the user info and the logged-in flag. The
     * push and colour settings stay.
     */
    public static void clearUserInfo() {
        prefs().edit()
                .remove(USER_RESULT_KEY)
                .remove(USER_INFO_KEY)
                .remove(LOGGED_IN_KEY)
                .commit();
    }

    /**
     * Whether the user wants push messages; on until turned off.
     */
    public static boolean isPushEnabled() {
        return prefs().getBoolean(PUSH_ENABLED_KEY, true);
    }

    public static void setPushEnabled(boolean enabled) {
        prefs().edit().putBoolean(PUSH_ENABLED_KEY, enabled).commit();
    }

    /**
     * Whether rises show in the red palette and falls in the green one; on until turned off.
     */
    public static boolean isRedGreenEnabled() {
        return prefs().getBoolean(RED_GREEN_KEY, true);
    }

    public static void setRedGreenEnabled(boolean enabled) {
        prefs().edit().putBoolean(RED_GREEN_KEY, enabled).commit();
    }
}
