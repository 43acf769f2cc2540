/*
 * Collects the account for a password reset and starts ResetPWDActivity with it, using request
 * code 4609. The field is pre-filled from the "account" extra when that extra is non-empty. On
 * submit the trimmed text must be an e-mail address or an 11-digit number starting with 1;
 * otherwise a warning text is shown and nothing is started. When the reset screen comes back with
 * RESULT_OK, this screen finishes as well.
 */
package com.jalrevan.android.ui.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.android.R;
import com.jalrevan.android.context.BaseSwipeBackActivity;

public class ForgetPwdActivity extends BaseSwipeBackActivity {

	private EditText account_et;
	private String account;
	private TextView warming_tv;

	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		
		String accountStr = getIntent().getStringExtra("account");
		// The null check comes first so the string calls cannot throw; an empty extra leaves
		// account null and the field blank.
		if(accountStr!=null && !accountStr.equals("") && !accountStr.isEmpty()){
			account = accountStr;
		}
		
		init();
	}

	private void init() {
		initTopBar();
		initContent();
	}
	
	private void initContent() {
		account_et = (EditText) findViewById(R.id.account_et);
		warming_tv = (TextView) findViewById(R.id.warming_tv);
		if(account!=null){
			account_et.setText(account);
		}
		
		ImageView submit_iv = (ImageView) findViewById(R.id.submit_iv);
		submit_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Overwrites account with the trimmed text, so surrounding spaces neither fail the
				// patterns nor get passed to ResetPWDActivity.
				account = account_et.getText().toString().trim();	
				// account must be an e-mail address or an 11-digit mobile number starting with 1
				if(!account.matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*((\\.[A-Za-z]{2,}){1}$)") && !account.matches("^1\\d{10}$")){
					// INVISIBLE rather than GONE keeps the warning's space in the layout, so
					// showing or hiding it does not shift the form.
					warming_tv.setVisibility(View.VISIBLE);
				}else{
					warming_tv.setVisibility(View.INVISIBLE);
					
					Intent intent = new Intent(ForgetPwdActivity.this,ResetPWDActivity.class);
					intent.putExtra("account", account);
					startActivityForResult(intent, 4609);
				}
			}
		});
	}

	private void initTopBar() {
		LinearLayout back = (LinearLayout) findViewById(R.id.topLeftLayout);
		ImageView backIV = (ImageView) findViewById(R.id.backIV);
		backIV.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ForgetPwdActivity.this.finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.top_bar_title);
		title.setText(getString(R.string.forgetpwd_title));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The request code is not checked, so any child returning RESULT_OK closes this screen.
		if(resultCode == RESULT_OK){
			finish();
		}
	}
}
