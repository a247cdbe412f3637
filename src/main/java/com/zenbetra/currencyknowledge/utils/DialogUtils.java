/*
 * Builds and shows dialogs from the Material Dialogs library with one shared look. Content, cancel
 * and positive colors come from app color resources, action buttons get 16 sp text and the content
 * text gets 18 sp. Every method except showProgressDialog chains MaterialDialog.Builder calls,
 * then calls build(), then resizes the built views, then calls show(), so the size changes are in
 * place before the dialog appears. Button callbacks pass straight to the builder, so the caller
 * decides what each button does. The two missing-client dialogs close the activity's progress
 * indicator first and supply their own callbacks, which dismiss the dialog and can open a download
 * page.
 */
package com.zenbetra.currencyknowledge.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.base.BaseActivity;

/**
 * All members are static, and each call builds a new dialog, so no state is shared between calls.
 */
public class DialogUtils {

    private DialogUtils() {

    }

    /**
     * Shows a determinate progress dialog at once: progress(false, 100, true) means not
     * indeterminate, a maximum of 100, and min/max shown. The dialog is returned so the caller can
     * move the progress and dismiss it, since nothing here dismisses it.
     */
    public static MaterialDialog showProgressDialog(BaseActivity activity, String content) {
        return new MaterialDialog.Builder(activity)
                .content(content)
                .progress(false, 100, true)
                .show();
    }

    /**
     * Confirm dialog with no title; the button labels come from the shared string resources and
     * clicks go to the caller's onPositive and onNegative.
     */
    public static void showConfirmDialog(Activity activity, String content, MaterialDialog.SingleButtonCallback onPositive,
                                         MaterialDialog.SingleButtonCallback onNegative) {
        // build() is used instead of show() so the button and content views exist and can be
        // resized before the dialog is displayed.
        final MaterialDialog confirm = new MaterialDialog.Builder(activity)
                .content(content)
                .contentColor(activity.getResources().getColor(R.color.color_dialog_content))
                .negativeColor(activity.getResources().getColor(R.color.color_dialog_cancle))
                .positiveColor(activity.getResources().getColor(R.color.color_dialog_positive))
                .positiveText(R.string.str_dialog_positive)
                .negativeText(R.string.str_dialog_negative)
                .onNegative(onNegative)
                .onPositive(onPositive)
                .build();

        // setTextSize(float) works in scaled pixels, so 16 follows the user's font scale setting.
        confirm.getActionButton(DialogAction.POSITIVE).setTextSize(16.0f);
        confirm.getActionButton(DialogAction.NEGATIVE).setTextSize(16.0f);
        // The message is set larger than the buttons, 18 against 16.
        confirm.getContentView().setTextSize(18.0f);
        // Nothing is returned, so the caller cannot dismiss this dialog directly; it closes
        // through its buttons or by being cancelled.
        confirm.show();
    }

    /**
     * Same as showConfirmDialog with a title line above the content; colors, labels and sizes are
     * identical.
     */
    public static void showTitledConfirmDialog(Activity activity, String title, String content,
                                               MaterialDialog.SingleButtonCallback onPositive,
                                               MaterialDialog.SingleButtonCallback onNegative) {
        final MaterialDialog confirm = new MaterialDialog.Builder(activity)
                .title(title)
                .content(content)
                .contentColor(activity.getResources().getColor(R.color.color_dialog_content))
                .negativeColor(activity.getResources().getColor(R.color.color_dialog_cancle))
                .positiveColor(activity.getResources().getColor(R.color.color_dialog_positive))
                .positiveText(R.string.str_dialog_positive)
                .negativeText(R.string.str_dialog_negative)
                .onNegative(onNegative)
                .onPositive(onPositive)
                .build();

        confirm.getActionButton(DialogAction.POSITIVE).setTextSize(16.0f);
        confirm.getActionButton(DialogAction.NEGATIVE).setTextSize(16.0f);
        confirm.getContentView().setTextSize(18.0f);
        confirm.show();
    }

    /**
     * 自定义按钮显示内容的确认对话框
     *
     * @param activity
     * @param content
     * @param negative
     * @param positive
     * @param onPositive
     * @param onNegative
     */
    public static void showConfirmDialogWithButtonTexts(Activity activity, String content, String negative, String positive,
                                                        MaterialDialog.SingleButtonCallback onPositive,
                                                        MaterialDialog.SingleButtonCallback onNegative) {
        // Like showConfirmDialog, but the button labels are plain strings from the caller instead
        // of the shared string resources.
        final MaterialDialog confirm = new MaterialDialog.Builder(activity)
                .content(content)
                .contentColor(activity.getResources().getColor(R.color.color_dialog_content))
                .negativeColor(activity.getResources().getColor(R.color.color_dialog_cancle))
                .positiveColor(activity.getResources().getColor(R.color.color_dialog_positive))
                .positiveText(positive)
                .negativeText(negative)
                .onNegative(onNegative)
                .onPositive(onPositive)
                .build();

        confirm.getActionButton(DialogAction.POSITIVE).setTextSize(16.0f);
        confirm.getActionButton(DialogAction.NEGATIVE).setTextSize(16.0f);
        confirm.getContentView().setTextSize(18.0f);
        confirm.show();
    }

    /**
     * 自定义按钮显示内容的确认对话框
     *
     * @param activity
     * @param title
     * @param content
     * @param negative
     * @param positive
     * @param onPositive
     * @param onNegative
     */
    public static void showCancelableTitledDialog(Activity activity, String title, String content, String negative, String positive,
                                                  MaterialDialog.SingleButtonCallback onPositive,
                                                  MaterialDialog.SingleButtonCallback onNegative) {
        // cancelable(false) stops the back key and touches outside the dialog from closing it, so
        // it closes only through one of its two buttons.
        final MaterialDialog confirm = new MaterialDialog.Builder(activity)
                .cancelable(false)
                .title(title)
                .content(content)
                .contentColor(activity.getResources().getColor(R.color.color_dialog_content))
                .negativeColor(activity.getResources().getColor(R.color.color_dialog_cancle))
                .positiveColor(activity.getResources().getColor(R.color.color_dialog_positive))
                .positiveText(positive)
                .negativeText(negative)
                .onNegative(onNegative)
                .onPositive(onPositive)
                .build();

        confirm.getActionButton(DialogAction.POSITIVE).setTextSize(16.0f);
        confirm.getActionButton(DialogAction.NEGATIVE).setTextSize(16.0f);
        confirm.getContentView().setTextSize(18.0f);
        confirm.show();
    }

    /**
     * Shows the caller's view as the body. customView(view, false) does not wrap it in a scroll
     * view, so a tall view has to scroll by itself.
     */
    public static void showCustomViewDialog(Activity activity, View view, String negative, String positive,
                                            MaterialDialog.SingleButtonCallback onPositive,
                                            MaterialDialog.SingleButtonCallback onNegative) {
        // No content text is set here, so only the two action buttons are resized below.
        final MaterialDialog customViewDialog = new MaterialDialog.Builder(activity)
                .customView(view, false)
                .contentColor(activity.getResources().getColor(R.color.color_dialog_content))
                .negativeColor(activity.getResources().getColor(R.color.color_dialog_cancle))
                .positiveColor(activity.getResources().getColor(R.color.color_dialog_positive))
                .positiveText(positive)
                .negativeText(negative)
                .onNegative(onNegative)
                .onPositive(onPositive)
                .build();

        customViewDialog.getActionButton(DialogAction.POSITIVE).setTextSize(16.0f);
        customViewDialog.getActionButton(DialogAction.NEGATIVE).setTextSize(16.0f);
        customViewDialog.show();
    }

    /**
     * positiveColor is an already resolved color int, not a resource id, so the caller must
     * resolve it before calling. The negative color still comes from the shared resource.
     */
    public static void showCustomViewColorDialog(Activity activity, View view, String negative, String positive,
                                                 int positiveColor,
                                                 MaterialDialog.SingleButtonCallback onPositive,
                                                 MaterialDialog.SingleButtonCallback onNegative) {
        final MaterialDialog customViewDialog = new MaterialDialog.Builder(activity)
                .customView(view, false)
                .contentColor(activity.getResources().getColor(R.color.color_dialog_content))
                .negativeColor(activity.getResources().getColor(R.color.color_dialog_cancle))
                .positiveColor(positiveColor)
                .positiveText(positive)
                .negativeText(negative)
                .onNegative(onNegative)
                .onPositive(onPositive)
                .build();

        customViewDialog.getActionButton(DialogAction.POSITIVE).setTextSize(16.0f);
        customViewDialog.getActionButton(DialogAction.NEGATIVE).setTextSize(16.0f);
        customViewDialog.show();
    }

    /**
     * 自定义内容的确认对话框(带有输入框)
     *
     * @param activity
     * @param title
     * @param hint
     * @param prefill
     * @param inputCallback
     * @param onPositive
     * @param onNegative
     */
    public static void showInputDialog(BaseActivity activity, String title, String hint, String prefill,
                                       MaterialDialog.InputCallback inputCallback,
                                       MaterialDialog.SingleButtonCallback onPositive,
                                       MaterialDialog.SingleButtonCallback onNegative) {
        // In input(hint, prefill, false, callback) the field starts with prefill and shows hint
        // when it is empty. The false forbids empty input, so the positive button stays disabled
        // while the field is blank. inputCallback receives the entered text, and onPositive and
        // onNegative still fire for the buttons.
        final MaterialDialog inputDialog = new MaterialDialog.Builder(activity)
                .title(title)
                .contentColor(activity.getResources().getColor(R.color.color_dialog_content))
                .negativeColor(activity.getResources().getColor(R.color.color_dialog_cancle))
                .positiveColor(activity.getResources().getColor(R.color.color_dialog_positive))
                .positiveText(R.string.str_dialog_positive)
                .negativeText(R.string.str_dialog_negative)
                .input(hint, prefill, false, inputCallback)
                .onNegative(onNegative)
                .onPositive(onPositive)
                .build();

        // Only the buttons and the content view are resized; the input field keeps the library's
        // default text size.
        inputDialog.getActionButton(DialogAction.POSITIVE).setTextSize(16.0f);
        inputDialog.getActionButton(DialogAction.NEGATIVE).setTextSize(16.0f);
        inputDialog.getContentView().setTextSize(18.0f);
        inputDialog.show();
    }

    /**
     * Tells the user a payment client is missing and offers to open its download page.
     */
    public static void showAlipayMissingDialog(final BaseActivity activity){
        // Returns without doing anything when there is no activity or the activity is finishing,
        // because a dialog needs a live window to attach to.
        if (activity == null || activity.isFinishing()){
            return;
        }
        // Closes the activity's progress indicator first so it is not left running behind this
        // message.
        activity.dismissProgress();
        // The message and button labels are fixed strings here, not resources as in the other
        // dialogs.
        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .content("未检测到支付宝客户端，请安装后重试。")
                .contentColor(activity.getResources().getColor(R.color.color_dialog_content))
                .negativeColor(activity.getResources().getColor(R.color.color_dialog_cancle))
                .positiveColor(activity.getResources().getColor(R.color.color_dialog_positive))
                .positiveText("立即安装")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The dialog is dismissed before the page opens so it is not still showing
                        // when the user returns.
                        dialog.dismiss();
                        String url = "https://d.alipay.com";
                        Uri uri = Uri.parse(url);
                        // ACTION_VIEW with a web URI hands the page to whatever app handles web
                        // links.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Cancel only closes the dialog and leaves the activity as it was.
                        dialog.dismiss();
                    }
                })
                .build();
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(16.0f);
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(16.0f);
        dialog.getContentView().setTextSize(18.0f);
        dialog.show();
    }

    /**
     * Same flow as the method above, with a different message and download page.
     */
    public static void showWeChatMissingDialog(final BaseActivity activity){
        if (activity == null || activity.isFinishing()){
            return;
        }
        // As above, the progress indicator is dismissed before the new dialog appears.
        activity.dismissProgress();
        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .content("未检测到未安装微信，请安装后重试。")
                .contentColor(activity.getResources().getColor(R.color.color_dialog_content))
                .negativeColor(activity.getResources().getColor(R.color.color_dialog_cancle))
                .positiveColor(activity.getResources().getColor(R.color.color_dialog_positive))
                .positiveText("立即安装")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        String url = "http://weixin.qq.com/";
                        Uri uri = Uri.parse(url);
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Cancel only closes the dialog.
                        dialog.dismiss();
                    }
                })
                .build();
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(16.0f);
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(16.0f);
        dialog.getContentView().setTextSize(18.0f);
        dialog.show();
    }

}
