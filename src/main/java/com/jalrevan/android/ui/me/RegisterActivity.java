/*
 * Registration screen: the user enters an email or phone number, requests a verification code,
 * then enters the code and the password twice and submits. Static counters rate-limit code
 * requests within the process. The limit is three successful sends, and the window is cleared only
 * when the screen is reopened more than a minute after the first send. After each successful send,
 * a TimeCount disables the send button for 60 seconds. Background tasks report 4097/4098/4099 for
 * done/request failed/no network. A success dialog's OK button returns the account and password to
 * the caller with result code 0x201.
 */
package com.jalrevan.android.ui.me;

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
import com.jalrevan.android.context.MyApplication;
import com.jalrevan.android.dialog.CustomCancelableProgressDialog;
import com.jalrevan.android.dialog.CustomDialog;
import com.jalrevan.android.dialog.CustomDialogListener;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.modle.RegisterUser;
import com.jalrevan.android.modle.SendMessageCode;
import com.jalrevan.android.ui.WebPageActivity;

/**
 * 用户注册
 * 
 */
public class RegisterActivity extends BaseSwipeBackActivity
{

	// 注册账号类型
	public static int ACCOUNT_TYPE;
	public static int IS_EMAIL = 0x8001;
	public static int IS_PHONE = 0x8002;

	private EditText amount_et;
	private EditText code_et;
	private EditText pwd_eT1;
	private EditText pwd_eT2;
	private ImageView agreen_rule_iv;
	private Button register_bt;

	private Button send_code_bt;

	/**
	 * Resend lockout: 60 seconds, ticking once per second.
	 */
	private static long millisInFuture = 60000;
	private static long countDownInterval = 1000;

	/**
	 * Static so the send count and window start survive leaving and reopening this screen within
	 * the same process; only resetRegTime clears them.
	 */
	private static long registerTimeStart;
	private static int registerTime;
	/**
	 * A one-minute window, measured from the first send, during which at most maxRegisterTimes
	 * codes can be sent.
	 */
	private static long timeLong = 1 * 60 * 1000;
	private static int maxRegisterTimes = 3;

	/**
	 * Status values returned by RegisterUser.register; any other value leaves the dialog's title
	 * and message empty.
	 */
	private static int USER_HASMORE = 1;// 用户已经存在
	private static int CODE_MISTAKE = 2;// 验证码错误
	private static int REGIS_SUCCES = 0;// 注册成功

	/**
	 * Mirrors the agreement checkbox; starts true so the register button works before the box is
	 * touched.
	 */
	private boolean isCheck = true;
	private static final int resultCode = 0x201;
	/**
	 * Written on the background thread, then read in onPostExecute and in the dialog callback.
	 */
	private int reg_result;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register);

		init();

	}

	private void init()
	{
		// Runs only on creation, so staying on the screen never lifts the limit. For example,
		// after three sends starting at t=0, reopening at t=70s resets the counters, while
		// reopening at t=50s does not.
		resetRegTime();

		initTopBar();
		initContent();
	}

	private void resetRegTime()
	{
		if (registerTime > 0 && System.currentTimeMillis() - registerTimeStart > timeLong)
		{
			registerTimeStart = 0;
			registerTime = 0;
		}
	}

	private void initContent()
	{
		send_code_bt = (Button) findViewById(R.id.send_code_bt);
		send_code_bt.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				sendMessageCode();
			}
		});

		TextView userrul_tv = (TextView) findViewById(R.id.userrul_tv);

		userrul_tv.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(RegisterActivity.this, WebPageActivity.class);

				intent.putExtra("type", WebPageActivity.AGREEMENT);

				startActivity(intent);
			}
		});

		agreen_rule_iv = (ImageView) findViewById(R.id.agreen_rule_iv);
		register_bt = (Button) findViewById(R.id.register_bt);

		agreen_rule_iv.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (isCheck == true)
				{
					agreen_rule_iv.setImageDrawable(getResources().getDrawable(R.drawable.uncheck_ico));
					register_bt.setBackgroundResource(R.drawable.gray_bt_bg);
					isCheck = false;
				} else
				{
					agreen_rule_iv.setImageDrawable(getResources().getDrawable(R.drawable.check_ico));
					register_bt.setBackgroundResource(R.drawable.conmit_bt_bg);
					isCheck = true;
				}
				// An unchecked agreement makes the button unclickable, so registerUser cannot run
				// until it is checked again.
				register_bt.setClickable(isCheck);
			}
		});

		register_bt.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				registerUser();
			}
		});

		amount_et = (EditText) findViewById(R.id.amount_et);
		code_et = (EditText) findViewById(R.id.code_et);
		pwd_eT1 = (EditText) findViewById(R.id.pwd_eT1);
		pwd_eT2 = (EditText) findViewById(R.id.pwd_eT2);
	}

	protected void registerUser()
	{
		// checkInfo checks only the passwords and the code; the account format is checked only
		// when a code is sent.
		if (checkInfo())
		{
			final String account = amount_et.getText().toString().trim();

			// The password is not trimmed, so what is sent matches exactly what checkInfo
			// validated.
			final String password = pwd_eT1.getText().toString();
			final String code = code_et.getText().toString().trim();
			putAsyncTask(new AsyncTask<Object, Void, Message>()
			{

				@Override
				protected void onPreExecute()
				{
					showProgressDialogOfBase(new CustomCancelableProgressDialog.OnCancelProgressDiaListener()
					{

						@Override
						public void onCancelProgressDia()
						{
							// Closing the dialog leaves the task running; its outcome is still
							// shown when it finishes.
							closeProgressDialogOfBase();
						}
					});
				}

				@Override
				protected Message doInBackground(Object... params)
				{
					Message msg = Message.obtain();
					try
					{
						// 4097 only means the call completed; reg_result still decides between
						// success and the two failure texts.
						reg_result = RegisterUser.getInstance().register(account, password, code);
						msg.what = 4097;
					} catch (NetErrorException e)
					{
						e.printStackTrace();
						msg.what = 4099;
					} catch (RequestDataFailException e)
					{
						e.printStackTrace();
						msg.what = 4098;
					}
					return msg;
				}

				@Override
				protected void onPostExecute(Message msg)
				{
					super.onPostExecute(msg);
					if (msg.what == 4097)
					{
						CustomDialog dialog = new CustomDialog(RegisterActivity.this, new CustomDialogListener()
						{

							@Override
							public void onDialogClosed(int closeType)
							{
								// Only OK after a successful registration finishes the screen; for
								// failures the dialog just closes.
								if (closeType == CustomDialogListener.BUTTON_OK)
								{
									if (reg_result == REGIS_SUCCES)
									{
										Intent data = new Intent(RegisterActivity.this, LoginActivity.class);
										data.putExtra("account", account);
										data.putExtra("pwd", password);
										setResult(resultCode, data);
										finish();
									}

								}

							}
						});

						dialog.setButtonText(MyApplication.getInstance().getResources().getString(R.string.dia_ok_str), null);
						dialog.setCanceledOnTouchOutside(false);

						String title = "";
						String content = "";
						if (reg_result == USER_HASMORE)
						{
							title = "注册失败";
							content = "用户已经存在";
						} else if (reg_result == CODE_MISTAKE)
						{
							title = "注册失败";
							content = "验证码错误";
						} else if (reg_result == REGIS_SUCCES)
						{

							title = "注册成功";
							content = "一起走，文化之旅";
						}

						dialog.setCustomTitle(title);
						dialog.setCustomMessage(content);

						dialog.show();
					} else if (msg.what == 4098)
					{

						CustomDialog dialog = new CustomDialog(RegisterActivity.this, new CustomDialogListener()
						{

							@Override
							public void onDialogClosed(int closeType)
							{
							}
						});

						dialog.setButtonText(MyApplication.getInstance().getResources().getString(R.string.dia_ok_str), null);
						dialog.setCustomTitle("注册失败");
						dialog.setCustomMessage("请检查您的网络，稍后再试");
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();

					} else if (msg.what == 4099)
					{
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
					}

					// The progress dialog is closed after the outcome dialog or toast has been
					// created, for every result code.
					closeProgressDialogOfBase();
				}
			});
		}
	}

	private boolean checkInfo()
	{

		boolean res = false;
		String pwd1 = pwd_eT1.getText().toString();
		String pwd2 = pwd_eT2.getText().toString();

		// Checks run in order: the passwords match, then the pattern (6 to 16 letters, digits or
		// underscores), then a non-empty code. The first failure shows its toast and returns
		// false; for example, "abc12" is rejected for length.
		if (pwd1.equals(pwd2))
		{

			if (pwd1.matches("^[a-zA-Z0-9_]{6,16}$"))
			{
				String code = code_et.getText().toString().trim();

				if (code.length() > 0)
				{
					res = true;
				} else
				{
					Toast.makeText(getApplication(), "请输入验证码", Toast.LENGTH_SHORT).show();
				}
			} else
			{
				Toast.makeText(getApplication(), "请输入长度为6-16位的密码", Toast.LENGTH_SHORT).show();
			}

		} else
		{
			Toast.makeText(getApplication(), "密码不一致", Toast.LENGTH_SHORT).show();
		}
		return res;
	}

	private void sendMessageCode()
	{
		// Blocks once three successful sends have been counted, since registerTime above 2 means
		// three or more.
		if (registerTime > maxRegisterTimes - 1)
		{
			Toast.makeText(getApplicationContext(), "注册次数过多,喝杯茶休息下吧", Toast.LENGTH_SHORT).show();
			return;
		}
		final String account = amount_et.getText().toString().trim();

		// 账号须为邮箱或手机号
		if (account.matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*((\\.[A-Za-z]{2,}){1}$)")
				|| account.matches("^1\\d{10}$"))
		{
			putAsyncTask(new AsyncTask<Object, Void, Message>()
			{

				@Override
				protected void onPreExecute()
				{
					showProgressDialogOfBase(new CustomCancelableProgressDialog.OnCancelProgressDiaListener()
					{

						@Override
						public void onCancelProgressDia()
						{
							closeProgressDialogOfBase();
						}
					});
				}

				@Override
				protected Message doInBackground(Object... params)
				{
					Message msg = Message.obtain();
					try
					{
						boolean result = SendMessageCode.getInstance().sendCode(account, 0);
						if (result == true)
						{
							msg.what = 4097;
						} else
						{
							msg.what = 4098;
						}
					} catch (NetErrorException e)
					{
						e.printStackTrace();
						msg.what = 4099;
					} catch (RequestDataFailException e)
					{
						e.printStackTrace();
						msg.what = 4098;
					}
					return msg;
				}

				@Override
				protected void onPostExecute(Message msg)
				{
					super.onPostExecute(msg);
					if (msg.what == 4097)
					{
						// Only a successful send starts the lockout and uses up one of the allowed
						// sends; failures leave the counter unchanged.
						startCountDownTime();

						saveRegisterTime();

					} else if (msg.what == 4098)
					{
						Toast.makeText(getApplicationContext(), "验证码发送失败", Toast.LENGTH_SHORT).show();
					} else if (msg.what == 4099)
					{
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
					}
					closeProgressDialogOfBase();
				}
			});
		} else
		{
			Toast.makeText(getApplicationContext(), "登录账号格式有误", Toast.LENGTH_SHORT).show();
		}
	}

	private void initTopBar()
	{
		LinearLayout back = (LinearLayout) findViewById(R.id.topLeftLayout);
		ImageView backImg = (ImageView) findViewById(R.id.backIV);
		backImg.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		((TextView) findViewById(R.id.top_bar_title)).setText(getString(R.string.register_title));
	}

	private void startCountDownTime()
	{
		// Cancelling any running timer first stops two timers from updating the same button.
		if (timeCount != null)
		{
			timeCount.cancel();
		}
		timeCount = new TimeCount(millisInFuture, countDownInterval);
		timeCount.start();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops further ticks from updating the button after the screen is destroyed.
		if (timeCount != null)
		{
			timeCount.cancel();
		}
	}

	private void saveRegisterTime()
	{
		// The window start is set only on the first send of a batch, so the minute is counted from
		// that send.
		if (registerTime == 0)
		{
			registerTimeStart = System.currentTimeMillis();
		}

		registerTime += 1;
	}

	private TimeCount timeCount;

	class TimeCount extends CountDownTimer
	{
		/**
		 * Format string whose placeholder receives the remaining whole seconds in onTick.
		 */
		private String str = getResources().getString(R.string.resetpwd_send_again);

		public TimeCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish()
		{
			// Restores the send button's label, background and clickability once the 60 seconds
			// are up.
			send_code_bt.setText(getResources().getString(R.string.resetpwd_send_code));
			send_code_bt.setBackgroundResource(R.drawable.blue_bt_bg_cricle);
			send_code_bt.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			// Integer division drops the fraction; for example, 59,400 ms remaining shows as 59.
			long remain = millisUntilFinished / 1000;
			send_code_bt.setClickable(false);
			send_code_bt.setText(String.format(str, remain));
			send_code_bt.setBackgroundResource(R.drawable.gray_bt_bg_cricle);
		}
	}
}
