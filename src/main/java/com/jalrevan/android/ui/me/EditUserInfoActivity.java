/*
 * Edits a single profile field. The caller passes the field's label as "title" and its current
 * value as "content", and the label selects the keyboard type and maximum length. Leaving through
 * the top-bar back button or the system back key returns the edited text under "content" with
 * RESULT_OK.
 */
package com.jalrevan.android.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.android.R;
import com.jalrevan.android.context.BaseSwipeBackActivity;

/**
 * 用户个人设置的内容编辑页面
 *
 */
public class EditUserInfoActivity extends BaseSwipeBackActivity {

	private TextView title_tv;
	private EditText content_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_userinfo);
		
		init();
	}

	private void init() {
		initTopBar();
		initContent();
	}

	/**
	 * Titles are compared with the localized string resources, so the caller must pass that exact
	 * resource text. A missing or unmatched title leaves the field with its layout defaults.
	 */
	private void initContent() {
		Intent intent = getIntent();
		title_tv = (TextView) findViewById(R.id.title_tv);
		content_et = (EditText) findViewById(R.id.content_et);
		
		String title = intent.getStringExtra("title");
		title_tv.setText(title);//设置标题
		
		String content = intent.getStringExtra("content");
		content_et.setText(content);//设置原来的内容
		
		if (getString(R.string.userinfo_phone).equals(title)) {// 手机号码
			// Phone keyboard and at most 11 characters; setFilters replaces the field's filters
			// rather than adding to them.
			content_et.setInputType(InputType.TYPE_CLASS_PHONE);
			content_et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		}else if (getString(R.string.userinfo_live_time).equals(title)) {//在台时间
			// Number keyboard and at most two characters.
			content_et.setInputType(InputType.TYPE_CLASS_NUMBER);
			content_et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });
		}else if (getString(R.string.userinfo_name).equals(title)) {//中文名
			// Plain text fields get only a length cap: 10 for name and job, 20 for hobby and
			// wechat, 50 for movie, book and sport.
			content_et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		}else if (getString(R.string.userinfo_job).equals(title)) {//职业
			content_et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		}else if (getString(R.string.userinfo_hobby).equals(title)) {//爱好
			content_et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		}else if (getString(R.string.userinfo_movie).equals(title)) {//电影
			content_et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		}else if (getString(R.string.userinfo_book).equals(title)) {//书
			content_et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		}else if (getString(R.string.userinfo_sport).equals(title)) {//运动
			content_et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		}else if (getString(R.string.userinfo_wechat).equals(title)) {//微信号
			content_et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		}
	}

	private void initTopBar() {
		LinearLayout back = (LinearLayout) findViewById(R.id.topLeftLayout);
		ImageView backIV = (ImageView) findViewById(R.id.backIV);
		backIV.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result is set before finish so that the caller receives it.
				backData();
				finish();
			}
		});
		TextView titleTV = (TextView) findViewById(R.id.top_bar_title);
		titleTV.setText(getString(R.string.userinfo_edit_title));
	}
	// 使用手机自带的返回健返回
	@Override
	public void onBackPressed() {
		backData();
		// backData runs before super, because the default back handling finishes the activity and
		// a result set after that would not reach the caller.
		super.onBackPressed();
	}

	private void backData() {
		Intent intent = new Intent();
		// The text is sent as a plain string; the caller decides what to do with it.
		intent.putExtra("content", content_et.getText().toString());
		// The current text is returned from both back paths, even when it is unchanged.
		setResult(RESULT_OK, intent);
	}

}
