/*
 * Posts event code 4100 on RxBus for every broadcast it receives, without reading the intent;
 * which broadcasts arrive depends on how the receiver is registered.
 */
package com.zenbetra.currencyknowledge.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenbetra.currencyknowledge.event.DefaultEvent;
import com.zenbetra.currencyknowledge.utils.RxBus;

/**
 * 功能:网络状态变化广播接收者
 */

public class NetWorkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        RxBus.getInstance().post(new DefaultEvent(4100));
    }
}
