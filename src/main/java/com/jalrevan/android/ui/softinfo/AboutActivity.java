/*
 * Shows the about screen: fills the version text through the app_name_version format string and
 * sets the top bar's about title and its back button.
 */
package com.jalrevan.android.ui.softinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.android.R;
import com.jalrevan.android.context.BaseSwipeBackActivity;
import com.jalrevan.android.tool.SystemInfo;

/**
 * 关于：应用名、版本、简介和版权。
 */
public class AboutActivity extends BaseSwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initTopBar();
		TextView version_tv = (TextView) findViewById(R.id.about_version_tv);
		// The version characters from SystemInfo are the format argument of app_name_version.
		version_tv.setText(getString(R.string.app_name_version, SystemInfo.getVersionChars()));
	}

	private void initTopBar() {
		LinearLayout back = (LinearLayout) findViewById(R.id.topLeftLayout);
		ImageView backIV = (ImageView) findViewById(R.id.backIV);
		backIV.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back here finishes the activity directly; it does not go through onBackPressed.
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.top_bar_title);
		title.setText(getString(R.string.app_about));
	}
}
