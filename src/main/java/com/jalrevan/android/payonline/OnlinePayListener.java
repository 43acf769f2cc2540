package com.jalrevan.android.payonline;

/**
 * 在线支付结果，在UI线程回调
 */
public interface OnlinePayListener {

	/**
	 * 支付出错
	 * @param platform 支付平台，7为微信
	 * @param errorCode 1时关闭支付页面
	 * @param errorStr 提示信息
	 */
	void payError(int platform, int errorCode, String errorStr);

	/**
	 * 支付成功
	 */
	void paySuccess();

	/**
	 * 未支付，取消已创建的订单
	 * @param orderId 订单id，-1为未创建
	 */
	void cancleOrder(int orderId);
}
