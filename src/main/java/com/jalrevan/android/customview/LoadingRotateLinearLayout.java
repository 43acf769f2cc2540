package com.jalrevan.android.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrevan.android.R;

/**
 * 进度框里旋转的加载图标。
 */
public class LoadingRotateLinearLayout extends LinearLayout {

	public LoadingRotateLinearLayout(Context context) {
		super(context);
	}

	public LoadingRotateLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 放入加载图标并开始旋转。每次显示进度框都会调用，旧的图标先移除。
	 */
	public void addAnimationImageView() {
		removeAllViews();
		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(R.drawable.view_loading);
		addView(imageView);
		RotateAnimation rotate = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
		imageView.startAnimation(rotate);
	}
}
