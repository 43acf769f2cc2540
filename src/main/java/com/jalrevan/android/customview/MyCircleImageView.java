package com.jalrevan.android.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 评论列表里的圆形头像，与CircleImageView相同。
 */
public class MyCircleImageView extends CircleImageView {

	public MyCircleImageView(Context context) {
		super(context);
	}

	public MyCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
