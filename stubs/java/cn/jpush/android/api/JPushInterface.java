/*
 * Stand-in for JPush's JPushInterface: records what the app asks of the push service (started or
 * stopped, alias, notifications cleared) and never reaches a server, so no push ever arrives. An
 * alias is acknowledged to the app's JPushMessageReceiver as a successful operation.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    /**
     * The action and extras of the operation results sent to JPushMessageReceiver.
     */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";
    public static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";
    public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";

    private static boolean initialized;
    private static boolean debugMode;
    private static boolean pushStopped;
    private static String alias;
    private static final List<Integer> clearedNotificationIds = new ArrayList<>();
    private static int clearAllCount;

    private JPushInterface() {
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void stopPush(Context context) {
        pushStopped = true;
    }

    public static void resumePush(Context context) {
        pushStopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return pushStopped;
    }

    /**
     * Records the alias and sends the app's JPushMessageReceiver a successful result for sequence.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        intent.putExtra(EXTRA_SEQUENCE, sequence);
        intent.putExtra(EXTRA_ERROR_CODE, 0);
        intent.putExtra(EXTRA_ALIAS, alias);
        context.sendBroadcast(intent);
    }

    public static void clearNotificationById(Context context, int notificationId) {
        clearedNotificationIds.add(notificationId);
    }

    public static void clearAllNotifications(Context context) {
        clearAllCount++;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * The alias last set, or null.
     */
    public static String getAlias() {
        return alias;
    }

    public static List<Integer> getClearedNotificationIds() {
        return clearedNotificationIds;
    }
}
