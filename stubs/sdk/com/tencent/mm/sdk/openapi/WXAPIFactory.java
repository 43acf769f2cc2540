/*
 * Stand-in for the WeChat SDK (WeChat Pay), a billing service that always answers unpaid: a pay
 * request sent with IWXAPI.sendReq is answered errCode -2 (cancelled by the user), unless a test's
 * own call to setNextPayResult chose the answer for the next payment (reset after that one). The
 * answer comes back as WeChat does: the app's <package>.wxapi.WXPayEntryActivity is started (on
 * the main thread) with an Intent carrying it, and IWXAPI.handleIntent there hands it to the
 * handler's onResp.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	private static final String EXTRA_TYPE = "wxapi_command_type";
	private static final String EXTRA_ERRCODE = "wxapi_baseresp_errcode";

	/** 下一次支付的结果，null时为用户取消 */
	private static Integer nextPayResult;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXAPI(context);
	}

	/** Only for tests: the errCode (0 = paid) that WeChat answers the next pay request with. */
	public static synchronized void setNextPayResult(int errCode) {
		nextPayResult = errCode;
	}

	private static synchronized int takePayResult() {
		int errCode = nextPayResult != null ? nextPayResult : -2;
		nextPayResult = null;
		return errCode;
	}

	private static class WXAPI implements IWXAPI {

		private Context context;

		WXAPI(Context context) {
			this.context = context;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (req.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
				return false;
			}
			final Intent intent = new Intent();
			intent.setClassName(context.getPackageName(), context.getPackageName()
					+ ".wxapi.WXPayEntryActivity");
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			intent.putExtra(EXTRA_TYPE, req.getType());
			intent.putExtra(EXTRA_ERRCODE, takePayResult());
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					context.startActivity(intent);
				}
			});
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, -2);
			handler.onResp(resp);
			return true;
		}
	}
}
