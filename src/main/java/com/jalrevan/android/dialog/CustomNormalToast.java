package com.jalrevan.android.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevan.android.R;

/**
 * 只有文字的提示。
 */
public class CustomNormalToast {

	private Toast toast;
	private TextView textTv;

	private CustomNormalToast(Context context, String text, int duration) {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_normal_layout, null);
		textTv = (TextView) view.findViewById(R.id.toast_text_tv);
		textTv.setText(text);
		toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
	}

	public static CustomNormalToast makeText(Context context, String text, int duration) {
		return new CustomNormalToast(context, text, duration);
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
