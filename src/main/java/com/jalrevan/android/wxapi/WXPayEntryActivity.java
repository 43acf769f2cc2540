/*
 * Receives payment results from the WeChat SDK: onCreate and onNewIntent pass the launching intent
 * to api.handleIntent, which calls back onResp. For a pay response it shows a non-cancelable
 * dialog describing the outcome. Its OK button reports to the static listener, which has to be set
 * through setOnlinePayListener before payment starts, and then closes the screen.
 */
package com.jalrevan.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalrevan.android.R;
import com.jalrevan.android.dialog.CustomDialog;
import com.jalrevan.android.dialog.CustomDialogListener;
import com.jalrevan.android.payonline.OnlinePayListener;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements
		IWXAPIEventHandler {

	private IWXAPI api;
	
	private static OnlinePayListener listener;

	
	public static void setOnlinePayListener(OnlinePayListener onlineListener) {
		listener = onlineListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		overridePendingTransition(0, 0);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new result when this instance is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(final BaseResp resp) {
		// 5: 微信支付回调
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			CustomDialog dialog = new CustomDialog(this,
					new CustomDialogListener() {
						
						@Override
						public void onDialogClosed(int closeType) {
							if (closeType == CustomDialogListener.BUTTON_OK) {
								// Only codes 0 (success) and -2 (cancelled) reach the listener;
								// any other code closes the screen without a callback.
								if (listener != null && resp.errCode == 0) {
									listener.paySuccess();
									
								}else if(listener != null && resp.errCode == -2){ 
									listener.payError(7, 1, "已取消支付！");
								}
								finish();
							}

						}
					});

			dialog.setButtonText("确定", null);
			dialog.setCustomTitle("支付结果");
			String msg = null;
			if (resp.errCode == 0) {
				dialog.setCustomMessage("支付成功！");
			} else {
				if (resp.errCode == -2) {
					msg = "已取消支付！";
				} else if (resp.errCode == -1) {
					msg = "支付失败！";
				} else if (resp.errCode == -5){
					msg = "当前微信版本不支持支付！";
				}else{
					// Codes without a fixed message fall back to the SDK's errStr text.
					msg = resp.errStr;
				}
				dialog.setCustomMessage(msg);
			}
			dialog.setCancelable(false);
			dialog.show();
		}
	}
}
