/*
 * Declares a single callback for cancelling an order by its number and an int.
 */
package com.jalrevan.android.ui.order;

import java.io.Serializable;

public interface CancleOrder extends Serializable {

	/***
	 * 取消订单
	 * 
	 * @param orderNum- 订单号
	 */
	public void cancleOrder(String orderNum, int itemP);
}
