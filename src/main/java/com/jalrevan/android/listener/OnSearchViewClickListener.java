/*
 * Callback for a search view click that reports an int type code.
 */
package com.jalrevan.android.listener;

public interface OnSearchViewClickListener {
	public void onClickType(int type);
}
