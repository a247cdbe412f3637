/*
 * Asks the server whether a newer app version exists and, if so, offers it through AppUpdateDialog
 * before downloading and installing the APK. checkAppVersionWithCallback sends the request, and
 * handleResult compares versions. showUpdateDialog reacts to the user's choice, and downloadApk
 * runs a DownloadManager task with a DownloadProgressHelper. The caller's UpdateCallback is passed
 * through every step and receives start, completion, cancel and error events; checkAppVersion
 * supplies one that only logs.
 */
package com.zenbetra.currencyknowledge.utils;

import android.text.TextUtils;

import com.zenbetra.currencyknowledge.base.BaseActivity;
import com.zenbetra.currencyknowledge.network.client.ApiClient;
import com.zenbetra.currencyknowledge.network.client.ApiSubscriber;
import com.zenbetra.currencyknowledge.network.exceptions.HttpTimeException;
import com.zenbetra.currencyknowledge.network.exceptions.RetryWithDelay;
import com.zenbetra.currencyknowledge.network.file.callback.Callback;
import com.zenbetra.currencyknowledge.network.file.download.DownloadManager;
import com.zenbetra.currencyknowledge.network.file.info.Down;
import com.zenbetra.currencyknowledge.network.model.base.BaseParam;
import com.zenbetra.currencyknowledge.network.model.resp.appupdate.AppUpdateResult;
import com.zenbetra.currencyknowledge.network.service.AppApiService;
import com.zenbetra.currencyknowledge.view.AppUpdateDialog;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * apk 升级检查
 */

public class AppUpdateChecker {

    /**
     * Private, so the class is used only through its static methods.
     */
    private AppUpdateChecker() {

    }

    /**
     * 检查app版本
     */
    public static void checkAppVersion(final BaseActivity baseActivity) {
        // Every event is only logged here; callers that must react use
        // checkAppVersionWithCallback.
        checkAppVersionWithCallback(baseActivity, new UpdateCallback() {

            @Override
            public void onComplete() {
                LogUtils.error("checkAppVersion Complete");
            }

            @Override
            public void onStart() {
                LogUtils.error("checkAppVersion Start");
            }

            @Override
            public void onCancel() {
                LogUtils.error("checkAppVersion Cancle");
            }

            @Override
            public void onError(HttpTimeException e) {
                LogUtils.error(e.getMessage());
            }
        });
    }

    public static void checkAppVersionWithCallback(final BaseActivity activity, final UpdateCallback callback) {
        // The request is bound to the activity's DESTROY event. It runs and unsubscribes on the IO
        // scheduler and delivers on the main thread, where the dialog is shown. Failures are
        // retried according to RetryWithDelay before onFailure passes them to the callback.
        ApiClient.getInstance()
                .create(AppApiService.class)
                .checkAppUpdate(new BaseParam().getHeaders())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay())
                .subscribe(new ApiSubscriber() {

                    @Override
                    public void onNext(Object o) {
                        // The cast assumes the service emits AppUpdateResult; any other type
                        // throws ClassCastException.
                        handleResult((AppUpdateResult) o);
                    }

                    @Override
                    protected void onFailure(HttpTimeException e) {
                        callback.onError(e);
                    }

                    public void handleResult(AppUpdateResult result) {
                        // Missing data or an empty version name ends the check through onComplete,
                        // without a dialog.
                        if (result.data != null && !TextUtils.isEmpty(result.data.versionName)) {
                            // A negative comparison result opens the dialog; zero or positive
                            // completes the check.
                            if (AppUtils.compareVersion(activity, result.data.versionName) < 0) {
                                //如果有新版本，弹出app更新的提示
                                showUpdateDialog(activity, result, callback);
                            } else {
                                callback.onComplete();
                            }
                        } else {
                            callback.onComplete();
                        }
                    }
                });
    }

    /**
     * 展示是否同意版本提示的对话框
     */
    private static void showUpdateDialog(final BaseActivity activity, final AppUpdateResult result,
                                         final UpdateCallback callback) {
        // The forced flag, version name and release text are taken straight from the response.
        final AppUpdateDialog appHintDialog = new AppUpdateDialog(activity, result.data.forceUpdate,
                result.data.versionName, result.data.content);

        appHintDialog.setOnUpdateListener(new AppUpdateDialog.OnUpdateListener() {
            @Override
            public void onUpdate(boolean isShowProgress) {
                // The dialog decides whether the helper shows its progress in dialog form.
                downloadApk(activity, result, isShowProgress, callback);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
        appHintDialog.show();
    }

    /**
     * 下载apk
     */
    private static void downloadApk(final BaseActivity activity, final AppUpdateResult result, boolean useDialog,
                                    final UpdateCallback callback) {
        // The file name is the app name, a hyphen, the server's version name and ".apk", placed in
        // the app's download directory.
        String fileName = AppUtils.getAppName() + "-" + result.data.versionName + ".apk";
        final String filePath = AppStorage.getInstance().getDownloadDir() + "/" + fileName;
        final Down task = new Down(result.data.url, filePath);
        final DownloadProgressHelper helper = new DownloadProgressHelper(activity, useDialog);
        task.setListener(new Callback() {
            @Override
            public void onStart() {
                // The callback's onStart fires when the download begins, not when the dialog is
                // accepted.
                helper.show();
                callback.onStart();
            }

            @Override
            public void onComplete() {
                // This only closes the progress display and reports; the install itself happens in
                // onSuccess.
                helper.hide();
                callback.onComplete();
                // 下载完成后，取消任务
                DownloadManager.getInstance().cancel(task);
            }

            @Override
            public void onError(HttpTimeException exception) {
                // The progress display is dismissed before the error is handed to the caller's
                // callback.
                helper.dismiss();
                callback.onError(exception);
                // 下载异常后，取消任务
                DownloadManager.getInstance().cancel(task);
            }

            @Override
            public void onProgress(long soFarBytes, long totalBytes) {
                // 显示进度
                int percentageProgress = Math.round(100L * soFarBytes / totalBytes);
                // The percentage uses long division before rounding, so 512 of 2048 bytes gives
                // 25; totalBytes must be non-zero, or the division throws ArithmeticException.
                String content = "下载进度:" + percentageProgress + "%";
                helper.updateProgress(content, percentageProgress);
            }

            @Override
            public void onSuccess(Object object) {
                // Only a Down result is installed, using its own save path rather than the
                // filePath built above.
                if (object != null && object instanceof Down) {
                    String filePath = ((Down) object).getSavePath();
                    File apkFile = new File(filePath);
                    // 执行安装app
                    AppUtils.installApk(apkFile);
                }
            }

        });
        // The task is handed to the shared DownloadManager; the listener cancels it there once it
        // completes or fails.
        DownloadManager.getInstance().start(task);
    }


    /**
     * 版本检查及下载apk回调
     */
    public interface UpdateCallback {
        /**
         * Called when the APK download begins, not when the version request is sent.
         */
        void onStart();

        /**
         * Called when no update is needed, when the response lacks a version, or when the download
         * completes.
         */
        void onComplete();

        /**
         * Receives both request failures and download errors.
         */
        void onError(HttpTimeException e);

        /**
         * Called when the user declines in the update dialog.
         */
        void onCancel();
    }
}
