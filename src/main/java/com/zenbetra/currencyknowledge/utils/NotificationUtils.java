/*
 * Reports whether the app may post notifications, and opens the system settings screen. On API 24
 * and up the answer comes from NotificationManager. On API 19 to 23 it calls AppOpsManager's
 * checkOpNoThrow by reflection, passing the value of its OP_POST_NOTIFICATION field. Below 19, or
 * when a reflection step throws one of the caught exceptions, the result is false.
 */
package com.zenbetra.currencyknowledge.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotificationUtils {
    
    private static final String OP_POST_NOTIFICATION_FIELD = "OP_POST_NOTIFICATION";
    private static final String CHECK_OP_METHOD = "checkOpNoThrow";
    
    /**
     * API19之前不支持，一律返回false
     * @param context
     * @return
     */
    public static boolean isNotificationEnabled(Context context) {
        // Used only by the API 19 to 23 branch.
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        boolean isOpened = false;
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= 24) {
                isOpened = notificationManager.areNotificationsEnabled();
            } else if (Build.VERSION.SDK_INT >= 19) {
                Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_METHOD, new Class[] { int.class, int.class, String.class });
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION_FIELD);
                // The field is static, so the argument passed to get is ignored.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                // Only MODE_ALLOWED counts as enabled; any other mode returned for this uid and
                // package gives false.
                isOpened = ((Integer) checkOpNoThrowMethod.invoke(mAppOps, new Object[] { value, uid, pkg }) == AppOpsManager.MODE_ALLOWED);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return isOpened;
    }
    
    /**
     * 打开系统设置界面
     */
    public static void openNotificationSettings(Activity context) {
        // A null activity is ignored silently.
        if (context == null) {
            return;
        }
        // ACTION_SETTINGS opens the top-level settings screen, so the user still has to find the
        // app's notification page from there.
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        context.startActivity(intent);
    }
}
