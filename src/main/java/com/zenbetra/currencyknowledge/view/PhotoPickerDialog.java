/*
 * Dialog offering camera, pick-from-gallery and cancel choices, reported as type 0, 1 or 2 through
 * OnPickListener. The two option labels can be changed by chained setters. Every tap first
 * dismisses the dialog, then calls the listener, if any, passing the dialog itself.
 */
package com.zenbetra.currencyknowledge.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.utils.AppUtils;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 选择图片
 */

public class PhotoPickerDialog extends Dialog implements View.OnClickListener {
    /**
     * Public so callers can style the rows directly; the setters below only change text.
     */
    public TextView cameraText;
    public TextView pickerText;
    public TextView cancelText;

    private OnPickListener listener;

    public PhotoPickerDialog(Context context) {
        super(context, R.style.LodingDialog);
        View view = View.inflate(context, R.layout.dialog_picker_photo, null);
        setContentView(view);
        AutoUtils.auto(view);
        cameraText = (TextView) view.findViewById(R.id.tv_camera);
        pickerText = (TextView) view.findViewById(R.id.tv_picker);
        cancelText = (TextView) view.findViewById(R.id.tv_cancel);

        cameraText.setOnClickListener(this);
        pickerText.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        Window dialogWindow = getWindow();
        // The window gets the dialogAnimation style and is sized to the full display width and to
        // the display height minus the status bar.
        dialogWindow.setWindowAnimations(R.style.dialogAnimation);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        layoutParams.height = dialogWindow.getWindowManager().getDefaultDisplay().getHeight() - AppUtils.getStatusBarHeight(context);
        dialogWindow.setAttributes(layoutParams);
    }

    public PhotoPickerDialog setCameraText(String text){
        // Null or empty text keeps the label from the layout, so callers can pass an optional
        // string straight through.
        if(!TextUtils.isEmpty(text)){
            cameraText.setText(text);
        }
        return this;
    }
    public PhotoPickerDialog setPickerText(String text){
        if(!TextUtils.isEmpty(text)){
            pickerText.setText(text);
        }
        return this;
    }

    public PhotoPickerDialog setOnPickListener(OnPickListener listener){
        this.listener = listener;
        return this;
    }


    @Override
    public void onClick(View v) {
        // Dismissed before branching, so the dialog closes on any of the three taps even when no
        // listener is set.
        this.dismiss();
        if(v.getId() == R.id.tv_camera){
            if(listener != null){
                // The dialog is passed along so the listener can tell which picker fired; cancel
                // is reported as type 2 rather than skipped.
                listener.onPick(this, 0);
            }
        }else if(v.getId() == R.id.tv_picker){
            if(listener != null){
                listener.onPick(this, 1);
            }
        }else if(v.getId() == R.id.tv_cancel){
            if(listener != null){
                listener.onPick(this, 2);
            }
        }
    }

    public interface OnPickListener{
        void onPick(PhotoPickerDialog pickerDialog, int type);
    }
}
