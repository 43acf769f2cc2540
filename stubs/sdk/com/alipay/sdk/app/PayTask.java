/*
 * Stand-in for the Alipay SDK's payment call, a billing service that always answers unpaid: pay()
 * returns "resultStatus={6001};memo={用户取消};result={}" (cancelled by the user), unless a test's
 * own call to setNextResultStatus chose the status for the next payment (reset after that one;
 * "9000" is paid, and then result carries the order info). Called off the main thread.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** 下一次支付的结果状态，null时为用户取消 */
	private static String nextResultStatus;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		String status = takeResultStatus();
		if ("9000".equals(status)) {
			return "resultStatus={9000};memo={支付成功};result={" + orderInfo + "}";
		}
		if ("6001".equals(status)) {
			return "resultStatus={6001};memo={用户取消};result={}";
		}
		return "resultStatus={" + status + "};memo={支付失败};result={}";
	}

	/** Only for tests: the resultStatus (e.g. "9000" = paid) of the next payment. */
	public static synchronized void setNextResultStatus(String resultStatus) {
		nextResultStatus = resultStatus;
	}

	private static synchronized String takeResultStatus() {
		String status = nextResultStatus != null ? nextResultStatus : "6001";
		nextResultStatus = null;
		return status;
	}
}
