/*
 * Wraps a platform Toast around an inflated view with an icon and a text, shown at the center of
 * the screen. makeText builds it, setIcon and setText change the cached views, and show and cancel
 * pass straight to the wrapped Toast.
 */
package com.jalrevan.android.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevan.android.R;

/**
 * 带图标的提示：居中显示图标（setIcon后才显示）和文字。
 */
public class CustomToast {

	private Toast toast;
	private ImageView iconIv;
	private TextView textTv;

	protected CustomToast(Context context, String text, int duration) {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
		iconIv = (ImageView) view.findViewById(R.id.toast_icon_iv);
		textTv = (TextView) view.findViewById(R.id.toast_text_tv);
		textTv.setText(text);
		toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
	}

	public static CustomToast makeText(Context context, String text, int duration) {
		return new CustomToast(context, text, duration);
	}

	/**
	 * The icon becomes visible only once a resource is set, so a toast built without calling this
	 * shows text alone.
	 */
	public void setIcon(int resId) {
		iconIv.setImageResource(resId);
		iconIv.setVisibility(View.VISIBLE);
	}

	public void setText(int resId) {
		textTv.setText(resId);
	}

	public void setText(String text) {
		textTv.setText(text);
	}

	public void show() {
		toast.show();
	}

	public void cancel() {
		toast.cancel();
	}
}
