package com.jalrevan.android.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 栏目条：可横向滚动，左右两边还有栏目没显示出来时显示对应一侧的阴影。
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

	// 栏目项所在的布局
	private View ll_content;
	private ImageView leftImage;
	private ImageView rightImage;
	private int mScreenWidth = 0;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 传入栏目布局和左右阴影。moreColumns、column是栏目条外层的布局，这里不需要改动它们。
	 */
	public void setParam(Activity activity, int mScreenWidth, View content,
			ImageView shadeLeft, ImageView shadeRight, View moreColumns, View column) {
		this.mScreenWidth = mScreenWidth;
		this.ll_content = content;
		this.leftImage = shadeLeft;
		this.rightImage = shadeRight;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShade();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateShade();
	}

	private void updateShade() {
		if (ll_content == null || leftImage == null || rightImage == null) {
			return;
		}
		int width = getWidth() > 0 ? getWidth() : mScreenWidth;
		// 栏目放得下时两边都不显示阴影
		if (ll_content.getWidth() <= width) {
			leftImage.setVisibility(View.GONE);
			rightImage.setVisibility(View.GONE);
			return;
		}
		leftImage.setVisibility(getScrollX() > 0 ? View.VISIBLE : View.GONE);
		rightImage.setVisibility(getScrollX() + width < ll_content.getWidth() ? View.VISIBLE : View.GONE);
	}
}
