/*
 * Edits one text value of an application form and returns it to the caller under "content". The
 * "title" extra is shown as the heading and also picks the input rules. A phone title gets a phone
 * keypad and at most 11 characters. Three other known titles get length limits of 10, 15 and 25.
 * Any other title gets no limit. Both back paths set the result before closing.
 */
package com.jalrevan.android.ui.me.apply;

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
 * 编辑申请信息
 *
 */
public class EditApplyInfo extends BaseSwipeBackActivity{
	
	private TextView title_tv;
	private EditText content_et;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_userinfo);
		init();
	}
	
	private void init(){
		initTopBar();
		initContent();
	}
	
	private void initContent(){
		Intent intent=getIntent();
		title_tv=(TextView)findViewById(R.id.title_tv);
		content_et=(EditText)findViewById(R.id.content_et);
		// Set before the filters, so each branch below only adds a length limit on top of
		// single-line input.
		content_et.setSingleLine(true);
		String title =intent.getStringExtra("title");
		title_tv.setText(title);
		content_et.setText(intent.getStringExtra("content"));
		// Titles are matched by their exact resource string text, so the caller must pass the same
		// string for the rules to apply.
		if(getString(R.string.applyguide_str4).equals(title)){
			content_et.setInputType(InputType.TYPE_CLASS_PHONE);
			content_et.setFilters(new InputFilter[]{new  InputFilter.LengthFilter(11)});
		}else if(getString(R.string.applyguide_str1).equals(title)){
			content_et.setFilters(new InputFilter[]{new  InputFilter.LengthFilter(10)});
		}else if(getString(R.string.applyguide_str5).equals(title)){
			content_et.setFilters(new InputFilter[]{new  InputFilter.LengthFilter(15)});
		}else if(getString(R.string.applyguide_str6).equals(title)){
			content_et.setFilters(new InputFilter[]{new  InputFilter.LengthFilter(25)});
		}
	}
	
	/**
	 * 初始化头部
	 */
	private void initTopBar(){
		LinearLayout back =(LinearLayout)findViewById(R.id.topLeftLayout);
		ImageView backIV=(ImageView)findViewById(R.id.backIV);
		backIV.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backData();
				finish();
			}
		});
		TextView title =(TextView)findViewById(R.id.top_bar_title);
		title.setText("申请信息");
	}
	
	@Override
	public void onBackPressed() {
		backData();
		super.onBackPressed();
	}
	
	private void backData(){
		Intent intent=new Intent();
		// Returns whatever text is in the field, even unchanged or empty, always with RESULT_OK.
		intent.putExtra("content", content_et.getText().toString());
		setResult(RESULT_OK, intent);
	}
	
}
