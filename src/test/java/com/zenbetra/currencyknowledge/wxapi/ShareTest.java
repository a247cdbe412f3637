/*
 * Opens the ShareDialog from BitDetailActivity's share button and clicks each platform button in
 * turn. It checks, on the ShareAction list that UMShareAPI holds, that each click adds one share
 * with the matching platform and an image, and that cancel adds none. The other tests build the
 * WeChat and Weibo answer screens and WeChat's pay screen, and check that each is finishing right
 * after setup.
 */
package com.zenbetra.currencyknowledge.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zenbetra.currencyknowledge.AppContext;
import com.zenbetra.currencyknowledge.AppDriver;
import com.zenbetra.currencyknowledge.R;
import com.zenbetra.currencyknowledge.activitys.BitDetailActivity;
import com.zenbetra.currencyknowledge.view.ShareDialog;
import com.zenbetra.currencyknowledge.wbapi.WBShareActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Share: each platform of ShareDialog reaches the share service, and the screens the platforms'
 * apps answer to start and close.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }

    @Test
    public void eachPlatformOfTheShareDialogReachesTheShareService() {
        // Called only for its side effect, before the detail screen for coin c1 starts; its result
        // is not used.
        AppDriver.server();
        BitDetailActivity detail = AppDriver.start(BitDetailActivity.class, new Intent().putExtra("BUNDLE_STR_KEY", "c1"));
        // The test reads this same list again after each click, so it relies on the list growing
        // as shares are made.
        List<ShareAction> shares = UMShareAPI.get(detail).getShares();
        // buttons and platforms are parallel arrays: the button at i must produce the platform at
        // i.
        int[] buttons = {R.id.tv_qq, R.id.tv_qqzone, R.id.tv_weixin, R.id.tv_weixin_circle, R.id.tv_sina};
        SHARE_MEDIA[] platforms = {SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA};
        for (int i = 0; i < buttons.length; i++) {
            // The dialog is opened again for each platform because clicking a platform must close
            // it.
            detail.findViewById(R.id.imgbtn_share).performClick();
            ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
            dialog.findViewById(buttons[i]).performClick();
            assertFalse(dialog.isShowing());
            // The newest share is the last one in the list.
            ShareAction share = shares.get(shares.size() - 1);
            assertSame(platforms[i], share.getPlatform());
            assertNotNull(share.getMedia().getBitmap());
        }

        // Cancel must close the dialog without sharing, so the size stays at the count taken
        // before.
        int count = shares.size();
        detail.findViewById(R.id.imgbtn_share).performClick();
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(count, shares.size());
    }

    @Test
    public void weChatAndWeiboShareAnswerScreensCloseAtOnce() {
        // Each answer screen is already finishing right after setup, so it never stays on screen.
        assertTrue(AppDriver.build(WXEntryActivity.class, null).setup().get().isFinishing());
        assertTrue(AppDriver.build(WBShareActivity.class, null).setup().get().isFinishing());
    }

    @Test
    public void weChatPayAnswerIsHandledAndItsScreenCloses() {
        Context context = AppContext.getContext();
        PayResp resp = new PayResp();
        // 0 is WeChat's success code.
        resp.errCode = 0;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        answer.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        // sent as WeChat's app sends a pay result to the app's pay screen
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context.getPackageName();
        args.targetClassName = context.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://pay";
        args.bundle = answer;
        // send starts an activity with these args; the test takes that intent from the shadow
        // application and builds WXPayEntryActivity with it, so the pay screen gets what WeChat's
        // app would send.
        MMessageActV2.send(context, args);

        Intent intent = shadowOf(AppContext.getInstance()).getNextStartedActivity();
        Activity pay = AppDriver.build(WXPayEntryActivity.class, intent).setup().get();
        // The pay screen must handle the answer and finish at once.
        assertTrue(pay.isFinishing());
    }
}
