/*
 * An immutable menu row that pairs the id reported on click with the text shown in ListDialog.
 */
package com.jalrevan.android.dialog;

/**
 * ListDialog的一行：id（点击时回调）和显示的文字。
 */
public class ListDialogOfMessageMenuInfo {

	private int id;
	private String text;

	public ListDialogOfMessageMenuInfo(int id, String text) {
		this.id = id;
		this.text = text;
	}

	public int getId() {
		return id;
	}

	public String getText() {
		return text;
	}
}
