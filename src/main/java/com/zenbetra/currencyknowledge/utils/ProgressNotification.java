/*
 * Shows and updates a single download-style notification with a progress bar from 0 to 100. On
 * Android O and later the constructor creates a low-importance channel and fills the platform
 * builder; earlier releases use the compat builder. Exactly one builder is therefore set, and
 * every method branches on the same SDK check. show posts the notification, updateProgress reposts
 * it as progress grows, and cancel removes it, all under one fixed ID.
 */
package com.zenbetra.currencyknowledge.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.zenbetra.currencyknowledge.AppContext;
import com.zenbetra.currencyknowledge.R;

/**
 * 带进度条的通知管理类
 */

public class ProgressNotification {

    /**
     * 通知ID
     */
    private static final int NOTIFICATION_ID = 0x100;

    /**
     * 渠道ID
     */
    private static final String CHANNEL_ID = "channel_1";

    /**
     * 渠道名字
     */
    private static final String CHANNEL_NAME = "channel_name_1";

    /**
     * Set only on O and later; null otherwise.
     */
    private Notification.Builder builder;
    /**
     * Set only below O; null otherwise.
     */
    private NotificationCompat.Builder compatBuilder;
    private final NotificationManager notificationManager;

    private final Context context = AppContext.getContext();

    /**
     * 进度条进度
     */
    private int progress;

    /**
     * 构造函数
     *
     * @param title   标题
     * @param content 内容
     */
    public ProgressNotification(String title, String content) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists makes no new channel, so every instance
            // can repeat this call.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText(content)
                    .setContentTitle(title)
                    .setProgress(100, 0, false);
        } else {
            compatBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText(content)
                    .setContentTitle(title)
                    .setProgress(100, 0, false);
        }
    }

    /**
     * 显示通知
     */
    public void show() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //noinspection ConstantConditions
            notificationManager.notify(NOTIFICATION_ID, builder.build());
        } else {
            notificationManager.notify(NOTIFICATION_ID, compatBuilder.build());
        }
    }

    /**
     * 更新进度，进度增加时才刷新通知
     */
    public void updateProgress(long progress, String content) {
        // Reposts only when the value rises: 30 followed by 30 does nothing, while 20 followed by
        // 25 reposts. The stored value is always replaced, so a drop lowers the baseline for the
        // next call.
        if ((this.progress < ((int) progress))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setContentText(content);
                builder.setProgress(100, ((int) progress), false);
                notificationManager.notify(NOTIFICATION_ID, builder.build());
            } else {
                compatBuilder.setContentText(content);
                compatBuilder.setProgress(100, ((int) progress), false);
                notificationManager.notify(NOTIFICATION_ID, compatBuilder.build());
            }
        }
        this.progress = (int) progress;
    }

    /**
     * 取消通知
     */
    public void cancel() {
        // Removes the notification by the shared ID, whichever builder posted it.
        notificationManager.cancel(NOTIFICATION_ID);
    }
}
