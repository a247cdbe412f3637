/*
 * Stand-in for Umeng share's UMShareConfig: records the share options the app sets.
 */
package com.umeng.socialize;

public class UMShareConfig {

    private boolean needAuthOnGetUserInfo;

    /**
     * Whether getting a user's info asks for authorisation first.
     */
    public void isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
    }
}
