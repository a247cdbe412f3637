/*
 * Stand-in for Umeng share's WXCallbackActivity: the screen WeChat's app returns a share's answer
 * to. No share ever reaches WeChat, so it has nothing to hand on and closes at once.
 */
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
