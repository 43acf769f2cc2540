package com.jalrevan.android.dialog;

public interface OnListDialogItemClickListener {
	/**
	 * Receives the index of the clicked item in the list dialog.
	 */
	public void onItemClicked(int position);
}
