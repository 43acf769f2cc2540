/*
 * Removes the title bar and sets the fullscreen window flag, then inherits BaseActivity's
 * registration and task handling.
 */
package com.jalrevan.android.context;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * 全屏页面的基类（启动页），没有标题栏和状态栏。
 */
public class BaseFullScreenActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is added, so it comes before
		// super.onCreate and any setContentView in a subclass.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
