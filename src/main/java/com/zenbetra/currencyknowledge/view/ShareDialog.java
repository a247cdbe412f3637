/*
 * Shows a full-screen share sheet with an optional screenshot preview and one button per share
 * platform. Clicking any button dismisses the dialog first, and a platform button also hands the
 * stored bitmap and matching SHARE_MEDIA value to the listener. The shareClicked flag survives the
 * dismissal, so a caller can check isShareClicked() afterwards to tell a platform pick from a
 * cancel. Call resetShareClicked() before showing the same instance again.
 */
package com.zenbetra.currencyknowledge.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.utils.AppUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.autolayout.utils.AutoUtils;

public class ShareDialog extends Dialog implements View.OnClickListener {
    private OnShareListener listener;
    private ImageView shortCutImage;
    private TextView qqText,weixinText,sinaText,cancelText,qqZoneText,weixinCircleText;
    private Bitmap bitmap;
    /**
     * Set to true only when a platform button is clicked while a listener is present. It stays
     * true until resetShareClicked() is called.
     */
    private boolean shareClicked = false;
    public interface OnShareListener{
        void onShare(Bitmap bitmap, SHARE_MEDIA platform);
    }
    
    public ShareDialog setListener(OnShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareDialog(Context context) {
        super(context, R.style.LodingDialog);
        View view = View.inflate(context, R.layout.dialog_umshare, null);
        AutoUtils.auto(view);
        setContentView(view);
        shortCutImage = view.findViewById(R.id.iv_shortCut);
        qqText = view.findViewById(R.id.tv_qq);
        qqZoneText = view.findViewById(R.id.tv_qqzone);
        weixinText = view.findViewById(R.id.tv_weixin);
        weixinCircleText = view.findViewById(R.id.tv_weixin_circle);
        sinaText = view.findViewById(R.id.tv_sina);
        cancelText = view.findViewById(R.id.tv_cancel);
        qqText.setOnClickListener(this);
        qqZoneText.setOnClickListener(this);
        weixinText.setOnClickListener(this);
        weixinCircleText.setOnClickListener(this);
        sinaText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogAnimation);
        // The dialog takes the full display width and the display height minus the status bar, so
        // the sheet fills the screen below the status bar.
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = window.getWindowManager().getDefaultDisplay().getWidth();
        attributes.height = window.getWindowManager().getDefaultDisplay().getHeight() - AppUtils.getStatusBarHeight(context);
        window.setAttributes(attributes);
    }

    /**
     * The bitmap is stored even when it is null or recycled, so the listener can receive it as it
     * is. In those cases the preview is not updated and keeps whatever image it showed before.
     */
    public ShareDialog setShareBitmap(Bitmap bitmap){
        this.bitmap = bitmap;
        if(this.bitmap!=null&&!this.bitmap.isRecycled()){
            shortCutImage.setImageBitmap(this.bitmap);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the click is matched, so every button closes it. The
        // cancel button matches no branch below, so it only dismisses and leaves shareClicked
        // unchanged.
        dismiss();
        if(v.equals(qqText)){
            if(listener!=null){
                shareClicked = true;
                listener.onShare(bitmap, SHARE_MEDIA.QQ);
            }
        }else if(v.equals(weixinText)){
            if(listener!=null){
                shareClicked = true;
                listener.onShare(bitmap, SHARE_MEDIA.WEIXIN);
            }
        }else if(v.equals(weixinCircleText)){
            if(listener!=null){
                shareClicked = true;
                listener.onShare(bitmap, SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        }else if(v.equals(sinaText)){
            if(listener!=null){
                shareClicked = true;
                listener.onShare(bitmap, SHARE_MEDIA.SINA);
            }
        }else if(v.equals(qqZoneText)){
            if(listener!=null){
                shareClicked = true;
                listener.onShare(bitmap, SHARE_MEDIA.QZONE);
            }
        }
    }

    public boolean isShareClicked() {
        return shareClicked;
    }

    public void resetShareClicked() {
        this.shareClicked = false;
    }
}
