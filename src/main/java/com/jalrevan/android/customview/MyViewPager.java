package com.jalrevan.android.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 放在ScrollView里的轮播ViewPager。ViewPager开始横向拖动时已会请求父控件不拦截，
 * 所以竖向滑动仍交给外层的ScrollView。
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
