/*
 * Application subclass that sets up push and multidex in every process, and everything else only
 * in the main process. onCreate initialises push and then checks whether the process name equals
 * the package name; only then does initSdks run. initSdks publishes the static instance, registers
 * the activity tracker and installs the crash handler with this class as its callback. Those
 * callbacks send crash text to analytics. On an ignored crash they instead close every tracked
 * activity, schedule a relaunch two seconds later and kill the process.
 */
package com.zenbetra.currencyknowledge;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.zenbetra.currencyknowledge.crash.CrashHandler;
import com.zenbetra.currencyknowledge.base.ActivityTracker;
import com.zenbetra.currencyknowledge.base.BackPressHandler;
import com.zenbetra.currencyknowledge.utils.AppStorage;
import com.zenbetra.currencyknowledge.utils.AppUtils;
import com.squareup.leakcanary.RefWatcher;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.zhy.autolayout.config.AutoLayoutConifg;

public class AppContext extends Application implements CrashHandler.CrashCallback {

    /**
     * Assigned only in initSdks, so getInstance and getContext return null in any process other
     * than the main one.
     */
    private static AppContext instance;
    private ActivityTracker activityTracker;
    /**
     * Created with the application in every process, unlike the activity tracker, which exists
     * only in the main process.
     */
    private final BackPressHandler backPressHandler = new BackPressHandler();
    private RefWatcher refWatcher;

    public RefWatcher getRefWatcher() {
        return refWatcher;
    }

    public static AppContext getInstance() {
        return instance;
    }

    /**
     * The application as a Context, for code that has none of its own.
     */
    public static Context getContext() {
        return instance;
    }

    /**
     * The main screen's back handling: press twice within two seconds to leave.
     */
    public BackPressHandler getBackPressHandler() {
        return backPressHandler;
    }

    public ActivityTracker getActivityTracker() {
        return activityTracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 极光相关设置
        JPushInterface.init(this);
        JPushInterface.setDebugMode(false);
        // Push is initialised with debug output off and then stopped at once, in every process.
        JPushInterface.stopPush(this);

        // 只在主进程中初始化
        if (TextUtils.equals(AppUtils.getProcessName(this), getPackageName())) {
            initSdks();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, which runs before onCreate, so classes in secondary dex
        // files can be loaded by the time any SDK is set up.
        MultiDex.install(this);
    }

    /**
     * 初始化第三方SDK
     */
    private void initSdks() {
        instance = this;
        activityTracker = new ActivityTracker();
        // Registered before any activity starts, so the tracker sees every activity that
        // finishAllActivities must later close.
        registerActivityLifecycleCallbacks(activityTracker);
        // crash collection
        CrashHandler.getInstance().init(this, AppStorage.getInstance().getCrashDir(), this);

        // AutoLayout使用设备尺寸
        AutoLayoutConifg.getInstance().useDeviceSize();
        // 友盟相关配置
        String umAppkey = AppUtils.getMetaData(this, "UMENG_APPKEY");
        String umChannel = AppUtils.getMetaData(this, "UMENG_CHANNEL");
        UMConfigure.setLogEnabled(false);
        // The analytics app key and channel come from manifest meta-data, so each build can supply
        // its own values.
        UMConfigure.init(this, umAppkey, umChannel, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setSessionContinueMillis(1000l);
        // Analytics does not catch uncaught exceptions itself; crashes reach it only through the
        // reportError calls in the callbacks below.
        MobclickAgent.setCatchUncaughtExceptions(false);

        // The QQ, WeChat and Weibo credentials are read from meta-data in the same way and
        // registered after the share config, which asks for authorisation before user info is
        // fetched.
        String qqAppkey = AppUtils.getMetaData(this, "QQAppId");
        String qqSecret = AppUtils.getMetaData(this, "QQSecret");
        String wechatKey = AppUtils.getMetaData(this, "WeChatAppId");
        String wechatSecret = AppUtils.getMetaData(this, "WeChatSecret");
        String weiboKey = AppUtils.getMetaData(this, "WeiBoAppId");
        String weiboSecret = AppUtils.getMetaData(this, "WeiBoSecret");
        String weiboRedirect = AppUtils.getMetaData(this, "WeiBoRedirectUrl");
        UMShareAPI.get(this);
        UMShareConfig shareConfig = new UMShareConfig();
        shareConfig.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(shareConfig);
        Config.DEBUG = false;
        PlatformConfig.setQQZone(qqAppkey, qqSecret);
        PlatformConfig.setWeixin(wechatKey, wechatSecret);
        PlatformConfig.setSinaWeibo(weiboKey, weiboSecret, weiboRedirect);

    }

    @Override
    public void onCrashSaved(String crashFile, String msg) {
        MobclickAgent.reportError(AppContext.this, msg);
    }

    @Override
    public void onSaveFailed(String msg) {
        MobclickAgent.reportError(AppContext.this, msg);
    }

    @Override
    public void onCrashIgnored() {
        // Uses the tracker set in initSdks to finish every open activity before the process is
        // killed.
        activityTracker.finishAllActivities();
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_CANCEL_CURRENT replaces any earlier pending restart intent, so only this one is
        // scheduled.
        PendingIntent restartIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2000, restartIntent); // 2秒钟后重启应用
        // The alarm set just above fires at the current wall-clock time plus 2000 ms and opens the
        // launch activity in a new task after this process is gone.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
