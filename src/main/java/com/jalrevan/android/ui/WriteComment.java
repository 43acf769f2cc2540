/*
 * Collects a comment for the lineID and lineName passed in the Intent and posts it. A TextWatcher
 * keeps a live character counter, clips input beyond maxLength and hides the length warning once
 * the minimum is reached. commitData rechecks the minimum on the trimmed text, encrypts
 * "userid|lineID|URL-encoded comment" and sends it in a background task. If the reply does not end
 * in "false", it is stored as the account's integral, the result is set to 291 and the screen
 * closes.
 */
package com.jalrevan.android.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevan.android.R;
import com.jalrevan.android.bean.account.AccountInfo;
import com.jalrevan.android.context.BaseSwipeBackActivity;
import com.jalrevan.android.crypt.Cryptor;
import com.jalrevan.android.dialog.CustomCancelableProgressDialog;
import com.jalrevan.android.http.NetworkManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * @category 写评论
 * 
 */
public class WriteComment extends BaseSwipeBackActivity {
	private EditText comment_editText;
	/**
	 * Upper bound used both for the counter text and for clipping in afterTextChanged.
	 */
	private int maxLength = 200;
	/**
	 * Checked twice: against the raw length in the watcher, which only hides warm_tV, and against
	 * the trimmed text in commitData, which alone decides whether to submit. So 18 letters plus 2
	 * trailing spaces hide the warning, yet pressing submit shows it again.
	 */
	private static int MIN_COMMENT_LENGTH = 20;
	private TextView num_tV;
	private ImageButton conmit_ib;
	private int lineID;
	private String lineNameStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_comment1);
		Intent intent = this.getIntent();
		lineID = intent.getIntExtra("lineID", 0);
		lineNameStr = intent.getStringExtra("lineName");
		init();
	}

	private void init() {
		initTopBar();
		initContent();
	}

	private void initTopBar() {
		LinearLayout back = (LinearLayout) findViewById(R.id.topLeftLayout);
		ImageView backIV = (ImageView) findViewById(R.id.backIV);
		backIV.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView topTitle = (TextView) findViewById(R.id.top_bar_title);
		topTitle.setText(getString(R.string.want_comment));
	}

	private void initContent() {
		TextView name = (TextView) findViewById(R.id.textView_name);
		name.setText(lineNameStr);
		TextView id = (TextView) findViewById(R.id.textView_num);
		id.setText(lineID + "");
		num_tV = (TextView) findViewById(R.id.num_tV);
		// The counter first reads "(200/200)"; after the first edit it switches to "( n/200)",
		// with n the current length.
		num_tV.setText("(" + maxLength + "/" + maxLength + ")");
		conmit_ib = (ImageButton) findViewById(R.id.conmit_ib);
		// 监听添加字数
		comment_editText = (EditText) findViewById(R.id.comment_editText);
		comment_editText.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				/** 得到长度 **/
				int number = s.length();
				num_tV.setText("( " + number + "/" + maxLength + ")");
				// The warning is only hidden here, never shown; showing it is left to commitData.
				if (number >= MIN_COMMENT_LENGTH) {
					TextView warm_tV = (TextView) findViewById(R.id.warm_tV);
					warm_tV.setVisibility(View.INVISIBLE);
				}
				/** 判断是否超过限制的长度 **/
				selectionStart = comment_editText.getSelectionStart();
				selectionEnd = comment_editText.getSelectionEnd();
				// When the text grows past maxLength, the range from one before the cursor to the
				// selection end is deleted. For example, typing the 201st character at the end
				// gives delete(200, 201), which removes just that character, and setText rewrites
				// the field with the clipped content.
				if (temp.length() > maxLength) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					comment_editText.setText(s);
					comment_editText.setSelection(tempSelection);
				}
			}
		});

		conmit_ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					commitData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void commitData() throws Exception {
		final String content = comment_editText.getText().toString().trim();
		if (content.length() >= MIN_COMMENT_LENGTH) {
			AsyncTask<Object, Void, Message> at = new AsyncTask<Object, Void, Message>() {

				private String url = "http://www.api.example/service/AddCommentServlet";
				private byte[] parms;

				@Override
				protected void onPreExecute() {
					int userid = AccountInfo.getInstance().getuId();
					// The payload is built only when the account's user id is not -1; the comment
					// is URL-encoded as UTF-8 before being joined with the ids by "|".
					if (userid != -1) {
						try {
							parms = Cryptor.encrypt((userid + "|" + lineID
									+ "|" + URLEncoder.encode(content, "utf-8"))
									.getBytes());
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					showProgressDialogOfBase(new CustomCancelableProgressDialog.OnCancelProgressDiaListener() {

						@Override
						public void onCancelProgressDia() {

						}
					});
					super.onPreExecute();

				}

				@Override
				protected Message doInBackground(Object... params) {
					Message msg = Message.obtain();
					try {
						if (!NetworkManager.checkNetworkIsAvailable()) {
							msg.what = 4099;// 网络异常
						} else {
							NetworkManager nm = new NetworkManager();
							String res = nm.sendPost(url, parms);
							if (res == null) {
								msg.what = 4098;// 失败
							} else if (res.trim().endsWith("false")) {
								msg.what = 4098;// 失败
							} else {
								msg.what = 4097;// 成功
								msg.obj = res.trim();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = 4098;// 失败
					}
					return msg;
				}

				@Override
				protected void onPostExecute(Message msg) {
					super.onPostExecute(msg);
					closeProgressDialogOfBase();
					int res = msg.what;
					if (res == 4097) {
						Toast.makeText(getApplication(), "感谢您参与评论！",
								Toast.LENGTH_SHORT).show();
						// The reply text is stored as the account's integral and persisted with
						// writeInDatabase; the caller receives result code 291 when the screen
						// finishes.
						AccountInfo.getInstance().setIntegral(
								msg.obj.toString());
						AccountInfo.getInstance().writeInDatabase();
						setResult(291);
						finish();
					} else if (res == 4098) {
						Toast.makeText(getApplication(), "评论失败！",
								Toast.LENGTH_SHORT).show();
					} else if (res == 4099) {
						Toast.makeText(getApplication(), "网络异常，请重新尝试",
								Toast.LENGTH_SHORT).show();
					}
				}

			};

			putAsyncTask(at);

		} else {
			TextView warm_tV = (TextView) findViewById(R.id.warm_tV);
			warm_tV.setVisibility(View.VISIBLE);
		}
	}

}
