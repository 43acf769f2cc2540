/*
 * A text-only toast: a CustomToast whose icon is never set, created only through makeText because
 * the constructor is private.
 */
package com.jalrevan.android.dialog;

import android.content.Context;

/**
 * 只有文字的提示：不设图标的CustomToast。
 */
public class CustomNormalToast extends CustomToast {

	private CustomNormalToast(Context context, String text, int duration) {
		super(context, text, duration);
	}

	public static CustomNormalToast makeText(Context context, String text, int duration) {
		return new CustomNormalToast(context, text, duration);
	}
}
