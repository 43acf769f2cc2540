package com.jalrevan.android.dialog;

public interface OnListDialogItemClickListener {
	/**
	 * Receives the id of the clicked item in the list dialog.
	 */
	public void onItemClicked(int id);
}
