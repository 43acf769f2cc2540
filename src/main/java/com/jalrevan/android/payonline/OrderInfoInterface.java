/*
 * Receives the server order id from WXPayUtils before the payment request is sent.
 */
package com.jalrevan.android.payonline;

/**
 * 支付时报告服务器创建的订单id
 */
public interface OrderInfoInterface {

	void setOrderId(int orderId);
}
