/*
 * Modal spinner dialog whose indicator animation runs only while the dialog is showing. show and
 * dismiss are overridden to start and stop the indicator right after the dialog itself appears or
 * closes, and the spinner style is fixed to a line-spin-fade indicator at construction.
 */
package com.zenbetra.currencyknowledge.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zenbetra.currencyknowledge.R;
import com.wang.avi.AVLoadingIndicatorView;
import com.wang.avi.indicators.LineSpinFadeLoaderIndicator;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 加载dialog
 */

public class LoadingDialog extends Dialog {

    private AVLoadingIndicatorView loadingIndicator;

    public LoadingDialog(Context context) {
        super(context, R.style.LodingViewDialog);
        View view = View.inflate(context, R.layout.dialog_loading, null);
        AutoUtils.auto(view);
        setContentView(view);
        loadingIndicator = (AVLoadingIndicatorView) view.findViewById(R.id.avIndicatorView);
        loadingIndicator.setIndicator(new LineSpinFadeLoaderIndicator());
    }

    @Override
    public void dismiss() {
        super.dismiss();
        loadingIndicator.hide();
    }

    @Override
    public void show() {
        super.show();
        loadingIndicator.show();
    }
}
