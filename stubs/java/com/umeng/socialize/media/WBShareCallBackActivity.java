/*
 * Stand-in for Umeng share's WBShareCallBackActivity: the screen Weibo's app returns a share's
 * answer to. No share ever reaches Weibo, so it has nothing to hand on and closes at once.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
