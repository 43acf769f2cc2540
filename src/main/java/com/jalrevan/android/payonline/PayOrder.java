/*
 * Shared base of the two payment classes. createOrder runs the blocking server call and packs the
 * outcome into a Message, and errorText turns a failed outcome into a user message. Subclasses
 * keep their AsyncTask in task, so canclePay can stop it and close the network call.
 */
package com.jalrevan.android.payonline;

import org.json.JSONException;
import org.json.JSONObject;

import android.os.AsyncTask;
import android.os.Message;

import com.jalrevan.android.bean.content.NewOrderBean;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.modle.CreateNewOrder;

/**
 * 支付宝、微信支付共用：支付前在服务器创建订单（在后台线程调用），支付结果的监听和取消支付
 */
public class PayOrder {

	public static final int SUCCESS = 4097;
	public static final int FAILD = 4098;
	public static final int NET_ERROR = 4099;

	protected OnlinePayListener listener;

	protected AsyncTask<Object, Void, Message> task;

	public void setOnPayListener(OnlinePayListener listener) {
		this.listener = listener;
	}

	/**
	 * 取消正在进行的支付
	 */
	public void canclePay() {
		task.cancel(true);
		CreateNewOrder.getInstance().closeNet();
	}

	/**
	 * 创建订单
	 * @return what为结果；成功时arg1为订单id，obj为订单号
	 */
	public static Message createOrder(NewOrderBean order) {
		Message msg = Message.obtain();
		try {
			String result = CreateNewOrder.getInstance().sendOrderInfo(order);
			JSONObject obj = new JSONObject(result);
			// A server field o equal to 0 means success. Any other value, or malformed JSON, gives
			// FAILD, and a network exception gives NET_ERROR, so the method never throws.
			// errorText shows the network text only for NET_ERROR.
			if (obj.getInt("o") == 0) {
				msg.what = SUCCESS;
				msg.arg1 = obj.getInt("orderId");
				msg.obj = obj.getString("orderNum");
			} else {
				msg.what = FAILD;
			}
		} catch (NetErrorException e) {
			e.printStackTrace();
			msg.what = NET_ERROR;
		} catch (RequestDataFailException e) {
			e.printStackTrace();
			msg.what = FAILD;
		} catch (JSONException e) {
			e.printStackTrace();
			msg.what = FAILD;
		}
		return msg;
	}

	/**
	 * 创建订单失败的提示
	 */
	public static String errorText(int what) {
		if (what == NET_ERROR) {
			return "网络异常，请检查网络。";
		}
		return "订单提交失败，请重试。";
	}
}
