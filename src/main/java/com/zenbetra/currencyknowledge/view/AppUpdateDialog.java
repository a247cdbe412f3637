/*
 * Shows a full-screen app update prompt with the version name and release notes, and reports the
 * user's choice through an OnUpdateListener. The forceUpdate flag chosen at construction hides the
 * close and cancel controls and makes the dialog non-cancelable, so update is the only way out.
 * Every button dismisses the dialog before the listener, if one is set, is called.
 */
package com.zenbetra.currencyknowledge.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.utils.AppUtils;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * app更新 dialog
 */

public class AppUpdateDialog extends Dialog implements View.OnClickListener {

    private TextView versionText, contentText;
    private TextView updateButton, cancelButton;
    private ImageButton closeButton;
    /**
     * Kept so onClick can pass it back through onUpdate, letting the caller tell a forced update
     * from an optional one.
     */
    private boolean forceUpdate;
    private OnUpdateListener listener;

    /**
     * Returns this so it can be chained after the constructor; with no listener set, the buttons
     * only dismiss the dialog.
     */
    public AppUpdateDialog setOnUpdateListener(OnUpdateListener listener){
        this.listener = listener;
        return this;
    }

    public AppUpdateDialog(Context context, boolean forceUpdate, String versionName, String content) {
        super(context, R.style.LodingDialog);
        View view = View.inflate(context, R.layout.dialog_appupdate, null);
        setContentView(view);
        AutoUtils.auto(view);

        versionText = (TextView) view.findViewById(R.id.app_version);
        contentText = (TextView) view.findViewById(R.id.tv_content);
        updateButton = (TextView) view.findViewById(R.id.tv_appUpdate);
        cancelButton = (TextView) view.findViewById(R.id.tv_cancle);
        closeButton = (ImageButton) view.findViewById(R.id.btn_delete);

        this.forceUpdate = forceUpdate;
        updateButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        TextPaint paint = cancelButton.getPaint();
        // setFlags replaces all paint flags with the underline flag alone, which is why
        // anti-aliasing is switched back on in the next step.
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        paint.setAntiAlias(true);//抗锯齿

        closeButton.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
        cancelButton.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
        // Being non-cancelable blocks the back key and outside touches, the only exits left once
        // the close and cancel buttons are gone.
        setCancelable(forceUpdate ? false : true);

        versionText.setText("版本号：" + versionName);
        contentText.setText(content);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // Sizes the window to the display width and to the display height minus the status bar, so
        // the layout fills the screen below it.
        layoutParams.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        layoutParams.height = dialogWindow.getWindowManager().getDefaultDisplay().getHeight() - AppUtils.getStatusBarHeight(context);
        dialogWindow.setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {
        if(v.equals(updateButton)){
            this.dismiss();
            if(listener != null){
                listener.onUpdate(forceUpdate);
            }
        }else if(v.equals(closeButton)){
            this.dismiss();
            if(listener != null){
                listener.onCancel();
            }
        }else if(v.equals(cancelButton)){
            this.dismiss();
            if(listener != null){
                listener.onCancel();
            }
        }
    }

    public interface OnUpdateListener {
        void onUpdate(boolean forceUpdate);
        void onCancel();
    }
}
