package com.zenbetra.currencyknowledge.utils;

import android.content.Context;

import com.zenbetra.currencyknowledge.AppContext;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/**
 * Push on and off, and the alias that lets the server push to one user. JPush answers alias and
 * tag requests later, with the sequence number of the request, through TagAliasCallbackReceiver.
 */
public class JPushHelper {

    /**
     * Alias requests sent and not yet answered, by sequence number.
     */
    private static final Map<Integer, String> pendingAliases = new HashMap<>();
    private static int lastSequence = 0;

    private JPushHelper() {
    }

    public static void resumePush() {
        JPushInterface.resumePush(AppContext.getContext());
    }

    public static void stopPush() {
        JPushInterface.stopPush(AppContext.getContext());
    }

    /**
     * Asks JPush to bind this device to the user id; the answer arrives in onAliasResult.
     */
    public static synchronized void setAlias(String alias) {
        int sequence = ++lastSequence;
        pendingAliases.put(sequence, alias);
        JPushInterface.setAlias(AppContext.getContext(), sequence, alias);
    }

    /**
     * Forgets the requests still waiting for an answer (at logout), so their answers are dropped.
     */
    public static synchronized void clearPendingCallbacks() {
        pendingAliases.clear();
    }

    /**
     * The answer to an alias request; logs whether the alias was set.
     */
    public static synchronized void onAliasResult(Context context, JPushMessage message) {
        String alias = pendingAliases.remove(message.getSequence());
        if (alias == null) {
            return;
        }
        if (message.getErrorCode() == 0) {
            LogUtils.error("JPush alias set: " + message.getAlias());
        } else {
            LogUtils.error("JPush alias " + alias + " failed, errorCode=" + message.getErrorCode());
        }
    }

    /**
     * The answer to a tag request. The app asks for no tags, so it is only logged.
     */
    public static void onTagsResult(Context context, JPushMessage message) {
        LogUtils.error("JPush tags result: sequence=" + message.getSequence()
                + ", errorCode=" + message.getErrorCode() + ", tags=" + message.getTags());
    }
}
