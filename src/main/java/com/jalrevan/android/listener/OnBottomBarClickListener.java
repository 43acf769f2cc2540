/*
 * Bottom bar click callbacks: onClickType carries an int type code, and onClickSelfType takes no
 * argument.
 */
package com.jalrevan.android.listener;

public interface OnBottomBarClickListener {
	public void onClickType(int type);
	
	public void onClickSelfType();
}
