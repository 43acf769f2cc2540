package com.jalrevan.android.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滑到顶部或底部时通知监听者的ScrollView（用于滑到底部加载更多）。
 */
public class BorderScrollView extends ScrollView {

	private OnBorderListener onBorderListener;

	public BorderScrollView(Context context) {
		super(context);
	}

	public BorderScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnBorderListener(OnBorderListener onBorderListener) {
		this.onBorderListener = onBorderListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		View content = getChildAt(0);
		if (onBorderListener == null || content == null) {
			return;
		}
		if (t <= 0) {
			onBorderListener.onTop();
		}
		if (t + getHeight() >= content.getHeight() + getPaddingTop() + getPaddingBottom()) {
			onBorderListener.onBottom();
		}
	}

	/**
	 * 滑到边界的监听
	 */
	public interface OnBorderListener {
		public void onTop();

		public void onBottom();
	}
}
