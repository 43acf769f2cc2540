package com.jalrevan.android.context;

import android.os.Bundle;

import com.jalrevan.android.customview.SwipeBackLayout;

/**
 * 可以从左边缘向右滑动关闭的页面的基类。
 */
public class BaseSwipeBackActivity extends BaseActivity {

	/**
	 * 包住页面内容的滑动返回布局。子类在地图、横向列表等需要横向拖动的控件上
	 * 调用requestDisallowInterceptTouchEvent(true)，使滑动返回不抢手势。
	 */
	protected SwipeBackLayout swipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		swipeBackLayout = new SwipeBackLayout(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// 子类在onCreate里setContentView之后，才把内容包进滑动返回布局
		swipeBackLayout.attachToActivity(this);
	}
}
