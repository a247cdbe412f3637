/*
 * Receives WeChat SDK results for this app. It builds an API client, lets it dispatch the
 * launching intent to onReq or onResp, logs pay results, and then closes itself.
 */
package com.zenbetra.currencyknowledge.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenbetra.currencyknowledge.utils.AppUtils;
import com.zenbetra.currencyknowledge.utils.LogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The app id is read through AppUtils.getMetaData under the key "WeChatAppId".
        // handleIntent parses the intent and calls back onReq or onResp on this activity.
        api = WXAPIFactory.createWXAPI(this, AppUtils.getMetaData(this,"WeChatAppId"));
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is needed because a reused instance would otherwise keep returning the old
		// intent from getIntent().
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only pay responses are logged. ERR_OK is the success path; both branches currently
		// just log.
		if(resp.getType()== ConstantsAPI.COMMAND_PAY_BY_WX){
			LogUtils.error(WXPayEntryActivity.class.getSimpleName(),"onPayFinish,errCode=" + resp.errCode);
			if(resp.errCode == BaseResp.ErrCode.ERR_OK){
				LogUtils.error(WXPayEntryActivity.class.getSimpleName(),"onPayFinish,errCode=" + resp.errCode);
			}else{
				LogUtils.error(WXPayEntryActivity.class.getSimpleName(),"onPayFinish,errCode=" + resp.errCode);
			}
		}
		// Runs for every response type, not only pay, so the activity never stays open after a
		// result.
		finish();
	}
}
