/*
 * Lets a user reset a password: opening the screen asks for a verification code for the account
 * passed in the intent, then the entered code and new password are checked locally and posted
 * encrypted to the server. Both network calls run as AsyncTasks through putAsyncTask. Each shows
 * the base progress dialog and hands an outcome code back to the UI thread in a Message. A
 * successful code request starts a TimeCount countdown on the send button. The countdown's start
 * time is static, so a reopened screen resumes the remaining seconds instead of restarting.
 */
package com.jalrevan.android.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevan.android.R;
import com.jalrevan.android.context.BaseSwipeBackActivity;
import com.jalrevan.android.crypt.Cryptor;
import com.jalrevan.android.dialog.CustomCancelableProgressDialog;
import com.jalrevan.android.dialog.CustomToast;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.http.NetworkManager;
import com.jalrevan.android.modle.SendMessageCode;

public class ResetPWDActivity extends BaseSwipeBackActivity {
	private String account;
	/**
	 * pwd and code are captured on the UI thread in sendNewPWD before the background task reads
	 * them, so they must be set before sendPWDToServer runs.
	 */
	private String pwd;
	private String code;
	private EditText code_et;
	private EditText new_pwd_et;
	private Button submit_iv; // 提交
	private Button send_code_bt;

	/**
	 * The caller supplies the account as the "account" extra, which onCreate reads back; a null
	 * account is passed on unchanged to both requests.
	 */
	public static void startResetPWD(Context context, String account) {
		Intent intent = new Intent(context, ResetPWDActivity.class);
		intent.putExtra("account", account);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reset_pwd);

		// 获取用户账号
		account = getIntent().getStringExtra("account");
		init();

	}

	private void init() {
		initTopBar();
		initContent();
	}

	private void initContent() {
		code_et = (EditText) findViewById(R.id.code_et);
		new_pwd_et = (EditText) findViewById(R.id.new_pwd_et);
		send_code_bt = (Button) findViewById(R.id.send_code_bt);
		// Shows the 60-second label at once, since a code is requested as soon as the screen
		// opens.
		send_code_bt.setText(String.format(
				getResources().getString(R.string.resetpwd_send_again),
				60));
		submit_iv = (Button) findViewById(R.id.submit_iv);
		submit_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendNewPWD();
			}
		});

		send_code_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendMessageCode();
			}
		});
		// Sends the first code without waiting for a tap.
		sendMessageCode();
	}

	protected void sendNewPWD() {
		pwd = new_pwd_et.getText().toString();
		code = code_et.getText().toString().trim();

		// The code is trimmed but the password is not, so a password with a surrounding space
		// fails the pattern.
		if (code.length() > 0) {
			// Accepts 6 to 16 letters, digits or underscores; for example "abc12" (5 characters)
			// or "abc-123" are rejected.
			if (pwd.matches("^[a-zA-Z0-9_]{6,16}$")) {
				sendPWDToServer();
			} else {
				Toast.makeText(this, "密码格式有误", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		}
	}

	private NetworkManager networkManager;

	/**
	 * @Description 向服务器发送新密码
	 */
	private void sendPWDToServer() {
		putAsyncTask(new AsyncTask<Object, Void, Message>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgressDialogOfBase(new CustomCancelableProgressDialog.OnCancelProgressDiaListener() {

					@Override
					public void onCancelProgressDia() {
					}
				});
			}

			@Override
			protected Message doInBackground(Object... params) {
				// what starts at 0, and the branches below replace it with 4097 (reply received),
				// 4098 (exception) or 4099 (no network), which onPostExecute switches on.
				Message msg = Message.obtain();
				if (NetworkManager.checkNetworkIsAvailable()) {
					networkManager = new NetworkManager();
					String result = null;
					String url = "http://www.service.example/YoungTravel/FindPasswordServlet";
					StringBuilder param = new StringBuilder("account=");
					param.append(account).append("&");
					param.append("password=").append(pwd).append("&");
					param.append("code=").append(code);
					// The whole form string is encrypted as one byte array; the values are
					// appended as-is, without URL encoding.
					byte[] parm = Cryptor.encrypt(param.toString().getBytes());
					try {
						result = networkManager.sendPost(url, parm);
						if (result != null) {
							msg.what = 4097;
							msg.obj = result;
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = 4098;
					}
				} else {
					msg.what = 4099;
				}
				return msg;
			}

			@Override
			protected void onPostExecute(Message msg) {
				super.onPostExecute(msg);
				closeProgressDialogOfBase();
				CustomToast cusToa = CustomToast.makeText(
						ResetPWDActivity.this, "", Toast.LENGTH_SHORT);
				if (msg.what == 4097) {
					// A reply of "4" counts as success and closes the screen with RESULT_OK; "1"
					// shows the not-registered message; any other reply shows the generic failure.
					if (msg.obj.equals("4")) {
						cusToa.setIcon(R.drawable.toast_succ);// 设置提示框的图标
						cusToa.setText(R.string.resetpwd_new_succ);
						setResult(RESULT_OK);
						finish();
					} else if (msg.obj.equals("1")) {
						cusToa.setIcon(R.drawable.toast_fail);// 设置提示框的图标
						cusToa.setText(R.string.resetpwd_noreg);
					} else {
						cusToa.setIcon(R.drawable.toast_fail);// 设置提示框的图标
						cusToa.setText(R.string.resetpwd_new_fail);
					}

				} else if (msg.what == 4098) {
					cusToa.setIcon(R.drawable.toast_fail);// 设置提示框的图标
					cusToa.setText(R.string.resetpwd_new_fail);
				} else if (msg.what == 4099) {
					cusToa.setIcon(R.drawable.toast_fail);// 设置提示框的图标
					cusToa.setText(R.string.net_error);
				}
				cusToa.show();
			}

		});
	}

	/**
	 * Static, so the timing is shared by every instance of this screen for the life of the
	 * process.
	 */
	private static long millisInFuture = 60000L;
	private static long countDownInterval = 1000;
	private static long startTime = 0;
	private TimeCount tCount;

	/**
	 * Works out the remaining wait. With a code sent at t=0 and the screen reopened at t=20s,
	 * 20000 ms have elapsed, so the countdown runs 40000 ms. At 60s or later the start is reset
	 * and a full 60000 ms runs.
	 */
	private void startCountDownTime() {
		long time_mis = 0;
		if (startTime == 0) {
			startTime = System.currentTimeMillis();
			time_mis = millisInFuture;
		} else {
			long now_time = System.currentTimeMillis();
			time_mis = now_time - startTime;
			if (time_mis < millisInFuture) {
				time_mis = millisInFuture - time_mis;
			} else {
				startTime = System.currentTimeMillis();
				time_mis = millisInFuture;
			}
		}
		// a code sent again replaces the running countdown
		if (tCount != null) {
			tCount.cancel();
		}
		tCount = new TimeCount(time_mis, countDownInterval);
		tCount.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick from touching the button after the activity is gone.
		if (tCount != null) {
			tCount.cancel();
		}
	}

	private void initTopBar() {
		LinearLayout back = (LinearLayout) findViewById(R.id.topLeftLayout);
		ImageView back_iv = (ImageView) findViewById(R.id.backIV);
		back_iv.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView edit = (TextView) findViewById(R.id.top_bar_title);
		edit.setText(getString(R.string.resetpwd_title));

	}

	private void sendMessageCode() {
		// The button turns gray before the request. Only TimeCount.onFinish restores the blue
		// background, so a failed request leaves it gray.
		send_code_bt.setBackgroundResource(R.drawable.gray_bt_bg_cricle);
		putAsyncTask(new AsyncTask<Object, Void, Message>() {

			@Override
			protected void onPreExecute() {
				showProgressDialogOfBase(new CustomCancelableProgressDialog.OnCancelProgressDiaListener() {

					@Override
					public void onCancelProgressDia() {
					}
				});
			}

			@Override
			protected Message doInBackground(Object... params) {
				Message msg = Message.obtain();
				try {
					// The second argument 1 is passed through to SendMessageCode as given. A false
					// result and a RequestDataFailException both map to 4098, and a
					// NetErrorException maps to 4099.
					boolean result = SendMessageCode.getInstance().sendCode(
							account, 1);
					if (result) {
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
				if (msg.what == 4097) {
					// The countdown starts only after the server confirms the code was sent.
					startCountDownTime();
				} else if (msg.what == 4098) {
					Toast.makeText(getApplicationContext(), "验证码发送失败",
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == 4099) {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(R.string.net_error),
							Toast.LENGTH_SHORT).show();
				}
				closeProgressDialogOfBase();
			}

		});

	}

	class TimeCount extends CountDownTimer {
		/**
		 * Read once when the timer is built, then formatted with the remaining seconds on each
		 * tick.
		 */
		private String str = getResources().getString(
				R.string.resetpwd_send_again);

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			send_code_bt.setText(getResources().getString(
					R.string.resetpwd_send_code));
			send_code_bt
					.setBackgroundResource(R.drawable.blue_bt_bg_cricle);
			// Clickability is turned off only in onTick, so the button stays clickable until the
			// first tick.
			send_code_bt.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59500 ms remaining shows as 59.
			long time = millisUntilFinished / 1000;
			send_code_bt.setClickable(false);// 防止重复点击,在倒计时期间button不可点击
			send_code_bt.setText(String.format(str, time));
		}
	}
}
