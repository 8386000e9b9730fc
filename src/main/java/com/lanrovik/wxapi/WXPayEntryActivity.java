/*
 * Receives WeChat API callbacks from onCreate or onNewIntent and turns a payment result into a
 * stored flag and a result code. onResp shows a dialog for type 5 responses, and its dismissal
 * closes the activity. For other types, each handled code finishes the activity directly, and any
 * other code leaves it open. Code 0 stores success and sets result 11, -1 stores failure and sets
 * 12, and -2 sets 13 without touching the flag.
 */
package com.lanrovik.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.lanrovik.R;
import com.lanrovik.util.AppLogger;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements
		IWXAPIEventHandler {
	
	private static final String LOG_TAG = "MicroMsg.SDKSample.WXEntryActivity";
	
    private IWXAPI wxApi;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.wechat_pay_result);
		
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {	
		super.onNewIntent(intent);
		// setIntent keeps getIntent() returning the newest callback intent.
		setIntent(intent);
        wxApi.handleIntent(intent, this);
	}

    @Override
    public void onReq(BaseReq req) {
    	AppLogger.debug(LOG_TAG, "error req ");
    }
    
	@Override
	public void onResp(BaseResp resp) {
		AppLogger.debug(LOG_TAG, "error code " + resp.errCode);
		
		// 5: 微信支付的回调
    	if (resp.getType() == 5) {
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setTitle(R.string.app_tip);
    		builder.setMessage(getString(R.string.pay_result_callback_msg) + String.valueOf(resp.errCode));
    		builder.setPositiveButton(android.R.string.ok, null);
    		AlertDialog dialog = builder.create();
    		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
    			@Override
    			public void onDismiss(DialogInterface d) {
    				finish();
    			}
    		});
    		dialog.show();
    	}
    	
		switch (resp.errCode) {
		case 0:
			// The flag goes into the "pay" preferences under isPaySuccess; commit writes it
			// synchronously, before the activity can finish.
			SharedPreferences sp1 = this.getSharedPreferences("pay", 0x0000);
			SharedPreferences.Editor editor = sp1.edit();
			editor.putBoolean("isPaySuccess", true);
			editor.commit();
			this.setResult(11);
			// Type 5 responses are closed by the dialog's dismiss listener instead; finishing here
			// would close the activity while the dialog is still showing.
			if (resp.getType() != 5) this.finish();
			
			break;
		case -2:
			this.setResult(13);
			if (resp.getType() != 5) this.finish();
			
			break;
		case -1:
			SharedPreferences sp = this.getSharedPreferences("pay", 0x0000);
			SharedPreferences.Editor editor2 = sp.edit();
			editor2.putBoolean("isPaySuccess", false);
			editor2.commit();
			this.setResult(12);
			if (resp.getType() != 5) this.finish();
			
			break;
		}
	}
}
