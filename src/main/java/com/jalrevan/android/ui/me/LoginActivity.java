/*
 * Signs the user in either with account and password or through WeChat or QQ via ShareSDK. The
 * password path checks the account format and the password pattern, saves the account to shared
 * preferences, and runs LoginManager.login in an AsyncTask. Each outcome becomes a message code,
 * and onPostExecute turns that code into a toast or into loginSuccess. The third-party path asks
 * the platform for the user's profile, and the listener callbacks post to a Handler. handleMessage
 * copies the profile into the AccountInfo singleton and then MyTask submits it through
 * RegOrLogin.checkData. Success in either path sets RESULT_OK and finishes.
 */
package com.jalrevan.android.ui.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.jalrevan.android.R;
import com.jalrevan.android.bean.account.AccountInfo;
import com.jalrevan.android.context.BaseSwipeBackActivity;
import com.jalrevan.android.context.MyApplication;
import com.jalrevan.android.dialog.CustomCancelableProgressDialog;
import com.jalrevan.android.dialog.CustomToast;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.modle.LoginManager;
import com.jalrevan.android.modle.RegOrLogin;
import com.jalrevan.android.tool.MLog;
import com.jalrevan.android.tool.SharedPreferencesTool;

import java.util.HashMap;

public class LoginActivity extends BaseSwipeBackActivity implements View.OnClickListener, Handler.Callback, PlatformActionListener {

	/**
	 * These two values drive the RegisterActivity round trip.
	 */
	private static final int REGISTER_REQUEST_CODE = 514;
	/**
	 * onActivityResult acts only when RegisterActivity returns this code together with
	 * REGISTER_REQUEST_CODE.
	 */
	private static final int REGISTER_RESULT_CODE = 513;
	/**
	 * Codes for the password login's own result; network and request failures reuse 4099 and 4098,
	 * the same codes MyTask produces.
	 */
	private static final int LOGIN_SUCCESS = 273;
	private static final int LOGIN_FAILD = 274;
	private EditText login_account_et;
	private EditText pwd_et;
	// 第三方登录
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;

	private ImageView wechat_iV;
	private ImageView qq_iV;

	/**
	 * Built in initOtherLogin with no Looper argument, so it runs on the thread that called
	 * onCreate; the platform callbacks post here so AccountInfo and the task start are handled on
	 * that thread.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		init();
	}

	private void init() {
		initTopBar();
		initContent();
		initOtherLogin();
	}

	private void initOtherLogin() {
		ShareSDK.initSDK(this);

		handler = new Handler(this);

		wechat_iV = (ImageView) findViewById(R.id.wechat_login_iv);
		qq_iV = (ImageView) findViewById(R.id.qq_login_iv);
		wechat_iV.setOnClickListener(this);
		qq_iV.setOnClickListener(this);
	}

	private void initContent() {
		TextView register_tv = (TextView) findViewById(R.id.register_tv);
		register_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivityForResult(intent, REGISTER_REQUEST_CODE);
			}
		});

		TextView forget_pwd_tv = (TextView) findViewById(R.id.forget_pwd_tv);
		forget_pwd_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);

				// Passes the current trimmed text even when it is empty; ForgetPwdActivity then
				// leaves its field blank.
				String account = login_account_et.getText().toString().trim();
				intent.putExtra("account", account);

				startActivity(intent);
			}
		});

		login_account_et = (EditText) findViewById(R.id.login_account_et);

		// Pre-fills the last account saved by login(); the empty default leaves the field blank on
		// first use.
		String account = SharedPreferencesTool.getString("login_account", "");
		login_account_et.setText(account);

		pwd_et = (EditText) findViewById(R.id.pwd_et);

		// With a remembered account the password field takes focus, so the user can type the
		// password straight away.
		if (!account.equals("")) {
			pwd_et.setFocusable(true);
			pwd_et.requestFocus();
		}

		ImageButton login_iB = (ImageButton) findViewById(R.id.login_iB);
		login_iB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				login();

			}
		});
	}

	/**
	 * Runs its checks in order: account format, then saving the account, then the password
	 * pattern, then the server call. A failed check shows a toast and stops.
	 */
	protected void login() {
		final String account = login_account_et.getText().toString().trim();

		// account must be an e-mail address or an 11-digit mobile number starting with 1
		if (!(account.matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*((\\.[A-Za-z]{2,}){1}$)") || account.matches("^1\\d{10}$"))) {
			CustomToast.makeText(this, getString(R.string.login_toast_str5), Toast.LENGTH_SHORT).show();
		} else {
			// The account is stored before the password is checked and before the server answers,
			// so even a failed attempt is remembered for next time.
			SharedPreferencesTool.putString("login_account", account);

			// Not trimmed, unlike the account. The pattern needs 6 to 16 letters, digits or
			// underscores, so "abc12" (5 characters) or "pass word" (contains a space) is
			// rejected.
			final String pwd = pwd_et.getText().toString();
			if (!pwd.matches("^[a-zA-Z0-9_]{6,16}$")) {
				CustomToast.makeText(this, getString(R.string.login_toast_str4), Toast.LENGTH_SHORT).show();
			} else {
				putAsyncTask(new AsyncTask<Object, Void, Message>() {
					@Override
					protected void onPreExecute() {
						// Cancelling only closes the dialog; the task keeps running, and
						// onPostExecute still acts on its result.
						showProgressDialogOfBase(new CustomCancelableProgressDialog.OnCancelProgressDiaListener() {
							@Override
							public void onCancelProgressDia() {
								closeProgressDialogOfBase();
							}
						});
					}

					@Override
					protected Message doInBackground(Object... params) {
						Message msg = Message.obtain();

						try {
							// Runs off the main thread. true maps to LOGIN_SUCCESS and false to
							// LOGIN_FAILD; NetErrorException gives 4099 and
							// RequestDataFailException gives 4098.
							boolean result = LoginManager.getInstance().login(account, pwd);
							if (result) {
								msg.what = LOGIN_SUCCESS;
							} else {
								msg.what = LOGIN_FAILD;
							}
						} catch (NetErrorException e) {
							e.printStackTrace();
							msg.what = 4099;
						} catch (RequestDataFailException e) {
							e.printStackTrace();
							msg.what = 4098;
						}
						return msg;
					}

					@Override
					protected void onPostExecute(Message result) {
						closeProgressDialogOfBase();
						// Each code shows its own string: LOGIN_FAILD shows str1, 4098 shows str2
						// and 4099 shows str3.
						if (result.what == LOGIN_SUCCESS) {
							MyApplication.getInstance().startRongIM();
							loginSuccess();
						} else if (result.what == LOGIN_FAILD) {
							CustomToast.makeText(LoginActivity.this, getString(R.string.login_toast_str1),
									Toast.LENGTH_LONG).show();
						} else if (result.what == 4098) {
							CustomToast.makeText(LoginActivity.this, getString(R.string.login_toast_str2),
									Toast.LENGTH_LONG).show();
						} else if (result.what == 4099) {
							CustomToast.makeText(LoginActivity.this, getString(R.string.login_toast_str3),
									Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}

	}

	private void initTopBar() {
		LinearLayout back = (LinearLayout) findViewById(R.id.topLeftLayout);
		ImageView backIV = (ImageView) findViewById(R.id.backIV);
		backIV.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginActivity.this.finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.top_bar_title);
		title.setText(getString(R.string.login_title));
	}

	@Override
	public void onClick(View v) {
		// The dialog opens before authorization starts. It is closed by onError, by onCancel, or
		// by MyTask's onPostExecute after a completed authorization. Its cancel listener does
		// nothing.
		showProgressDialogOfBase(new CustomCancelableProgressDialog.OnCancelProgressDiaListener() {
			@Override
			public void onCancelProgressDia() {

			}
		});
		// Only the WeChat and QQ icons register this listener, so any click that is not on
		// wechat_iV goes to QQ.
		if (v == wechat_iV) {
			weChatLogin();
		} else {
			qqLogin();
		}
	}

	/**
	 * 微信登录
	 */
	private void weChatLogin() {
		Platform plat = ShareSDK.getPlatform(Wechat.NAME);
		// Clearing the stored authorization first makes every tap authorize again and fetch a
		// fresh profile.
		plat.removeAccount();
		authorize(plat);
	}

	/**
	 * qq登录
	 */
	private void qqLogin() {
		Platform plat = ShareSDK.getPlatform(QQ.NAME);
		plat.removeAccount();
		authorize(plat);
	}

	/**
	 * The listener is set before showUser so the result reaches onComplete, onError or onCancel.
	 * Passing null to showUser asks for the authorized user's own profile. A null platform does
	 * nothing, and the progress dialog stays open.
	 */
	private void authorize(Platform plat) {
		if (plat != null) {
			plat.setPlatformActionListener(this);
			// 关闭sso授权
			plat.SSOSetting(false);
			// 获取用户资料
			plat.showUser(null);
		}

	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// Only profile results go on; msg.obj carries the platform because its db holds the
		// fetched fields that saveData reads.
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;

			MLog.getInstance().d("HashMap<String, Object> res" + res);
			msg.obj = platform;
			handler.sendMessage(msg);
		}

	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// The dialog is closed directly here, while the toast is left to handleMessage. Removing
		// the account makes the next attempt authorize from scratch.
		closeProgressDialogOfBase();
		if (action == Platform.ACTION_USER_INFOR) {
			platform.removeAccount();
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		t.printStackTrace();

	}

	@Override
	public void onCancel(Platform platform, int action) {
		closeProgressDialogOfBase();
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false lets the Handler's own handleMessage also run; for a plain Handler that
		// default does nothing.
		switch (msg.what) {
		case MSG_AUTH_COMPLETE: {
			saveData(msg);
			submit();
		}
			break;
		case MSG_AUTH_ERROR: {
			CustomToast.makeText(this, "授权登录失败", Toast.LENGTH_LONG).show();
		}
			break;
		}
		return false;
	}

	/**
	 * Must run before submit, because MyTask is started right after it returns and the profile
	 * must already be in AccountInfo by then.
	 */
	private void saveData(Message msg) {
		Platform platform = (Platform) msg.obj;

		AccountInfo accountInfo = AccountInfo.getInstance();
		String platformName = platform.getDb().getPlatformNname();
		accountInfo.setLoginType(platformName);
		accountInfo.setUserKey(platform.getDb().getUserId());
		accountInfo.setuName(platform.getDb().getUserName());
		String headStr = platform.getDb().getUserIcon().toString();
		// For QQ the icon URL loses its last two characters and gains "100", so a URL ending in
		// "/40" ends in "/100" after this step.
		if (platformName.equals("QQ")) {
			headStr = headStr.substring(0, headStr.length() - 2) + "100";
		}
		accountInfo.setQqwxHead(headStr);
		MLog.getInstance().d("Db：" + platform.getDb().exportData());
		accountInfo.setSex(platform.getDb().getUserGender());
		// Joins province and city with a space, so "Guangdong" and "Shenzhen" give "Guangdong
		// Shenzhen".
		accountInfo.setLivePlace(platform.getDb().get("province") + " " + platform.getDb().get("city"));
	}

	private void submit() {
		putAsyncTask(new MyTask());
	}

	/**
	 * Reads MyTask's codes: 4097 leads to loginSuccess, 4098 shows str2 and 4099 shows str3.
	 */
	private void otherLoginHandler(Message msg) {
		if (msg.what == 4097) {
			loginSuccess();
		} else if (msg.what == 4098) {
			CustomToast.makeText(this, getString(R.string.login_toast_str2), Toast.LENGTH_SHORT).show();
		} else if (msg.what == 4099) {
			CustomToast.makeText(this, getString(R.string.login_toast_str3), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sets RESULT_OK with an empty intent, so the caller learns the login succeeded but receives
	 * no data.
	 */
	private void loginSuccess() {
		// 开启融云
		MyApplication.getInstance().startRongIM();
		Intent intent = new Intent();

		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Fills in the account and password returned by registration and calls login(), so a new
		// user is signed in without typing again; login() checks them the same way as typed input.
		if (requestCode == REGISTER_REQUEST_CODE && resultCode == REGISTER_RESULT_CODE) {
			login_account_et.setText(data.getStringExtra("account"));
			pwd_et.setText(data.getStringExtra("pwd"));
			login();
		}
	}

	/**
	 * checkData returning true gives 4097. A false return or a RequestDataFailException gives
	 * 4098, and a NetErrorException gives 4099. onPostExecute closes the dialog opened in onClick.
	 */
	private class MyTask extends AsyncTask<Object, Void, Message> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Message doInBackground(Object... params) {
			Message msg = Message.obtain();
			try {
				boolean flag = RegOrLogin.getInstance().checkData();
				if (flag) {
					msg.what = 4097;
				} else {
					msg.what = 4098;
				}
			} catch (NetErrorException e) {
				e.printStackTrace();
				msg.what = 4099;
			} catch (RequestDataFailException e) {
				e.printStackTrace();
				msg.what = 4098;
			}
			return msg;
		}

		@Override
		protected void onPostExecute(Message msg) {
			super.onPostExecute(msg);

			closeProgressDialogOfBase();

			otherLoginHandler(msg);
		}
	}
}
