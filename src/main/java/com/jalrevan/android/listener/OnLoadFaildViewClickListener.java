/*
 * Callback asking the listener to load again after a failed load.
 */
package com.jalrevan.android.listener;

public interface OnLoadFaildViewClickListener {
	public void loadAgain();
}
