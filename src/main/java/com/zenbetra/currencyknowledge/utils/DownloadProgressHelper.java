/*
 * Shows download progress either in a non-cancelable dialog or in a notification, with the choice
 * made once in the constructor. Each later call forwards to whichever of the two exists.
 */
package com.zenbetra.currencyknowledge.utils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zenbetra.currencyknowledge.base.BaseActivity;

/**
 * 功能:下载进度
 */

public class DownloadProgressHelper {

    /**
     * Selects between dialog and notifier; only the chosen one is created and the other stays
     * null.
     */
    private boolean useDialog;
    private ProgressNotification notifier;
    private MaterialDialog dialog;

    public DownloadProgressHelper(BaseActivity activity, boolean useDialog) {
        this.useDialog = useDialog;
        if (useDialog) {
            dialog = DialogUtils.showProgressDialog(activity, "下载中...");
            // Non-cancelable, so a back press cannot dismiss the dialog while the download runs.
            dialog.setCancelable(false);
        } else {
            notifier = new ProgressNotification("文件下载", "下载进度:0%");
        }
    }

    public void show() {
        if (useDialog) {
            dialog.show();
        } else {
            notifier.show();
        }
    }

    public void dismiss() {
        if (useDialog) {
            dialog.dismiss();
        } else {
            notifier.cancel();
        }
    }

    /**
     * Does the same as dismiss in both modes.
     */
    public void hide() {
        if (useDialog) {
            dialog.dismiss();
        } else {
            notifier.cancel();
        }
    }

    public void updateProgress(String content, int percent) {
        if (useDialog) {
            dialog.setContent(content);
            dialog.setProgress(percent);
        } else {
            // The argument order differs here: the notifier takes the percent first, then the
            // text.
            notifier.updateProgress(percent, content);
        }
    }
}
