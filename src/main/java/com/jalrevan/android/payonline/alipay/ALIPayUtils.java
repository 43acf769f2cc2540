/*
 * Pays through Alipay. On a background thread it creates the server order, then, unless the task
 * was cancelled, runs the blocking PayTask and reduces its result to the resultStatus code. Back
 * on the UI thread payResult chooses between success, cancelling the order, and error. A failed
 * order creation reports errorCode 0, and a failed payment reports errorCode 1.
 */
package com.jalrevan.android.payonline.alipay;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.jalrevan.android.bean.content.NewOrderBean;
import com.jalrevan.android.payonline.PayOrder;

/**
 * 支付宝支付：在服务器创建订单后调用支付宝支付，未支付时取消订单
 */
public class ALIPayUtils extends PayOrder {

	/**
	 * 支付平台：支付宝（微信为7）
	 */
	private static final int PLATFORM = 6;

	private Activity activity;

	public ALIPayUtils(Activity activity) {
		this.activity = activity;
	}

	public void pay(final NewOrderBean order) {
		task = new AsyncTask<Object, Void, Message>() {

			@Override
			protected Message doInBackground(Object... params) {
				Message msg = PayOrder.createOrder(order);
				if (msg.what != PayOrder.SUCCESS) {
					return msg;
				}
				String orderNum = (String) msg.obj;
				// 已取消时不再支付，obj为null
				msg.obj = null;
				if (!isCancelled()) {
					PayTask payTask = new PayTask(activity);
					String result = payTask.pay(getOrderInfo(order, orderNum));
					msg.obj = getResultStatus(result);
				}
				return msg;
			}

			@Override
			protected void onPostExecute(Message msg) {
				super.onPostExecute(msg);
				if (msg.what != PayOrder.SUCCESS) {
					listener.payError(PLATFORM, 0, PayOrder.errorText(msg.what));
					return;
				}
				payResult(msg);
			}

			@Override
			protected void onCancelled(Message msg) {
				// onCancelled still receives the Message once the order exists. If payment was
				// skipped, the null status makes payResult cancel that order.
				if (msg != null && msg.what == PayOrder.SUCCESS) {
					payResult(msg);
				}
			}
		};
		task.execute();
	}

	/**
	 * 9000支付成功；未支付或用户取消（6001）时取消订单；其他为支付失败
	 */
	private void payResult(Message msg) {
		String status = (String) msg.obj;
		if ("9000".equals(status)) {
			listener.paySuccess();
		} else if (status == null || "6001".equals(status)) {
			listener.cancleOrder(msg.arg1);
		} else {
			listener.payError(PLATFORM, 1, "支付失败！");
		}
	}

	/**
	 * 支付宝订单信息
	 */
	private String getOrderInfo(NewOrderBean order, String orderNum) {
		return "out_trade_no=" + orderNum + "&subject=" + order.getSelectLineName()
				+ "&total_fee=" + order.getPrice();
	}

	/**
	 * 取结果中resultStatus={...}的值
	 */
	private String getResultStatus(String result) {
		String key = "resultStatus={";
		// Example: for a result containing resultStatus={9000}; the start index falls just after
		// the brace, and the substring up to the next } is 9000.
		int start = result.indexOf(key) + key.length();
		return result.substring(start, result.indexOf("}", start));
	}
}
