/*
 * Receives JPush's results for tag and alias operations and passes each one, with its context, to
 * the matching JPushHelper callback, so all handling of those results lives in JPushHelper.
 */
package com.zenbetra.currencyknowledge.receiver;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.zenbetra.currencyknowledge.utils.JPushHelper;

public class TagAliasCallbackReceiver extends JPushMessageReceiver {

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        JPushHelper.onTagsResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        JPushHelper.onAliasResult(context, jPushMessage);
    }
}
