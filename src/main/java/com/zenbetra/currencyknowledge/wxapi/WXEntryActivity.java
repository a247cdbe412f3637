/*
 * Callback entry activity; all of its behavior is inherited from the Umeng base class.
 */
package com.zenbetra.currencyknowledge.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
