/*
 * Handles JPush broadcasts. A custom message either clears its notification or, for a logged-in
 * user, is posted on RxBus as event code 4102. A tapped notification is parsed into a PushMessage
 * and routed to the article detail screen or, for logged-in users, to the system message list.
 * Login state is read from UserManager on every broadcast, so the same push can behave differently
 * before and after login.
 */
package com.zenbetra.currencyknowledge.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.zenbetra.currencyknowledge.AppContext;
import com.zenbetra.currencyknowledge.session.UserManager;
import com.zenbetra.currencyknowledge.activitys.InformationDetailActivity;
import com.zenbetra.currencyknowledge.activitys.SplashActivity;
import com.zenbetra.currencyknowledge.activitys.SystemMessageActivity;
import com.zenbetra.currencyknowledge.event.DefaultEvent;
import com.zenbetra.currencyknowledge.model.PushMessage;
import com.zenbetra.currencyknowledge.utils.GsonUtils;
import com.zenbetra.currencyknowledge.utils.RxBus;

import java.util.Stack;

/**
 * 功能:极光推送消息接收类
 */

public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Actions other than the two checked below fall through with no effect.
        final Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            if (!UserManager.isLoggedIn()) {
                // The notification id comes from the extras; getInt yields 0 when the key is
                // absent.
                JPushInterface.clearNotificationById(context, bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
            } else {
                // Only the event is posted, with no payload; subscribers bound through
                // RxBus.bindTo receive it.
                RxBus.getInstance().post(new DefaultEvent(4102));
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            int id = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // The tapped notification is removed before routing so it does not stay in the tray.
            JPushInterface.clearNotificationById(context, id);
            PushMessage pushMessage = GsonUtils.fromJsonSafe(extra, PushMessage.class);
            // Article routing needs a parsed message with a non-null type whose enum name matches
            // ARTICLE; a missing or malformed extra gives null and falls to the else branch.
            if (pushMessage != null && pushMessage.getMessageType() != null && TextUtils.equals(PushMessage.PushMessageType.ARTICLE.name(), pushMessage.getMessageType().name())) {
                openArticle(context, pushMessage);
            } else {
                // When the user is not logged in and the message is not an article, the tap opens
                // nothing.
                if (UserManager.isLoggedIn()) {
                    Intent listIntent = new Intent(context, SystemMessageActivity.class);
                    // NEW_TASK is required because a receiver's context is not an Activity;
                    // CLEAR_TOP reuses an existing instance in the task by clearing the activities
                    // above it.
                    listIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(listIntent);
                }
            }
        }
    }

    /**
     * Passes the message's refId to the detail screen under the key "BUNDLE_STR_KEY", so the
     * detail activity must read that same key.
     */
    private void openArticle(Context context, PushMessage pushMessage) {
        Intent intent = new Intent(context, InformationDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_STR_KEY", pushMessage.getRefId());
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Finishes every tracked activity, when the tracker holds any, then starts SplashActivity in a
     * new task so the app restarts from the splash screen.
     */
    private void restartToSplash(Context context) {
        Stack<Activity> activities = AppContext.getInstance().getActivityTracker().getActivityStack();
        if (activities != null && activities.size() > 0) {
            AppContext.getInstance().getActivityTracker().finishAllActivities();
        }
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
