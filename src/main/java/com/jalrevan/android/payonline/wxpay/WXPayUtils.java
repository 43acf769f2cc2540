/*
 * Pays through WeChat. The background step only creates the server order. On the UI thread the
 * order id is reported through orderInfoInterface, and a PayReq carrying the returned order number
 * is sent to WeChat, whose result arrives outside this class. If the task is cancelled after the
 * order exists, the listener is asked to cancel that order.
 */
package com.jalrevan.android.payonline.wxpay;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Message;

import com.jalrevan.android.bean.content.NewOrderBean;
import com.jalrevan.android.payonline.OrderInfoInterface;
import com.jalrevan.android.payonline.PayOrder;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付：在服务器创建订单后向微信发起支付，支付结果由WXPayEntryActivity回调
 */
public class WXPayUtils extends PayOrder {

	/**
	 * 支付平台：微信
	 */
	private static final int PLATFORM = 7;

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private IWXAPI api;

	private OrderInfoInterface orderInfoInterface;

	public WXPayUtils(Activity activity) {
		api = WXAPIFactory.createWXAPI(activity, APP_ID);
	}

	public void setOrderInfoInterface(OrderInfoInterface orderInfoInterface) {
		this.orderInfoInterface = orderInfoInterface;
	}

	public void pay(final NewOrderBean order) {
		task = new AsyncTask<Object, Void, Message>() {

			@Override
			protected Message doInBackground(Object... params) {
				return PayOrder.createOrder(order);
			}

			@Override
			protected void onPostExecute(Message msg) {
				super.onPostExecute(msg);
				if (msg.what != PayOrder.SUCCESS) {
					listener.payError(PLATFORM, 0, PayOrder.errorText(msg.what));
					return;
				}
				// 先报告订单id，用户取消支付时据此取消订单
				orderInfoInterface.setOrderId(msg.arg1);
				// setOrderInfoInterface must be called before pay. The order number returned by
				// createOrder is used as the prepay id.
				PayReq req = new PayReq();
				req.appId = APP_ID;
				req.prepayId = (String) msg.obj;
				req.packageValue = "Sign=WXPay";
				api.sendReq(req);
			}

			@Override
			protected void onCancelled(Message msg) {
				// 支付已取消，已创建的订单随之取消
				if (msg != null && msg.what == PayOrder.SUCCESS) {
					listener.cancleOrder(msg.arg1);
				}
			}
		};
		task.execute();
	}
}
