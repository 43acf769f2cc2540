/*
 * Lets the user comment on an order passed as the "order" extra: it shows the order's details,
 * counts the characters typed, and posts the comment in a background task. The form string is
 * URL-encoded, encrypted with Cryptor, and sent with NetworkManager.sendPost. A JSON reply with
 * "o" equal to 0 counts as success: its "a" value is saved as the account integral, the account is
 * written to the database, RESULT_OK is set and the screen closes. Any other outcome only shows a
 * toast.
 */
package com.jalrevan.android.ui.order;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevan.android.R;
import com.jalrevan.android.bean.account.AccountInfo;
import com.jalrevan.android.bean.content.OrderVisitorBean;
import com.jalrevan.android.context.BaseSwipeBackActivity;
import com.jalrevan.android.crypt.Cryptor;
import com.jalrevan.android.dialog.CustomCancelableProgressDialog;
import com.jalrevan.android.http.NetworkManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class OrderCommentActivity extends BaseSwipeBackActivity {

	/**
	 * Minimum length of the trimmed comment; shorter input shows warm_tV and sends nothing.
	 */
	private static int MIN_COMMENT_LENGTH = 20;

	private OrderVisitorBean order;

	private TextView num_tV;
	
	private TextView num_tV2;

	private EditText comment_guide_et;
	
	/**
	 * Upper limit enforced by the text watcher and shown in both counters.
	 */
	private int maxLength=200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_comment);
		// initView reads this order's fields at once, so the extra must be present.
		order = (OrderVisitorBean) getIntent().getSerializableExtra("order");
		init();
	}

	private void init() {
		initTopBar();
		initView();
	}

	private void initView() {
		TextView order_num_tv = (TextView) findViewById(R.id.order_num_tv);
		order_num_tv.setText(String.format(getString(R.string.order_number),
				order.getOrderNum()));
		TextView order_time_tv = (TextView) findViewById(R.id.order_time_tv);
		order_time_tv.setText(String.format(
				getString(R.string.order_visit_time), order.getVisitTime()));
		TextView order_guide_tv = (TextView) findViewById(R.id.order_guide_tv);
		order_guide_tv.setText(String.format(getString(R.string.order_guide),
				order.getTourName()));
		TextView order_line_tv = (TextView) findViewById(R.id.order_line_tv);
		order_line_tv.setText(String.format(getString(R.string.order_place),
				order.getLineName()));
		TextView order_str1_tv = (TextView) findViewById(R.id.order_str1_tv);
		order_str1_tv.setText(String.format(
				getString(R.string.order_comment_str1), order.getLineName()));
		TextView order_str2_tv = (TextView) findViewById(R.id.order_str2_tv);
		order_str2_tv.setText(String.format(
				getString(R.string.order_comment_str2), order.getTourName()));

		 num_tV = (TextView) findViewById(R.id.num_tV);
		 // Both counters start as "(200/200)"; the watcher only updates num_tV2, to the form "(
		 // n/200)".
		 num_tV.setText("("+maxLength+"/"+maxLength+")");
		 num_tV2 = (TextView) findViewById(R.id.num_tV2);
		 num_tV2.setText("("+maxLength+"/"+maxLength+")");
		comment_guide_et = (EditText) findViewById(R.id.comment_guide_et);
		comment_guide_et.addTextChangedListener(new TextWatcher() {

			// Set in onTextChanged and read in afterTextChanged to compare the new text's length
			// with maxLength.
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
				int number = s.length();
				num_tV2.setText( "( "+number +"/"+maxLength+")");
				  selectionStart = comment_guide_et.getSelectionStart();
				  selectionEnd = comment_guide_et.getSelectionEnd();
				// 超出字数时删掉刚输入的字符
				if (temp.length() > maxLength) {
					// Deletes from one position before the selection start to the selection end;
					// for a single character typed at the caret, this removes exactly that
					// character.
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					comment_guide_et.setText(s);
					comment_guide_et.setSelection(tempSelection);
				}

			}

		});
		ImageView submit = (ImageView) findViewById(R.id.order_submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commitData();
			}
		});
	}

	private void commitData() {
		// The comment is trimmed, and URLEncoder later encodes it. The length check applies to this
		// result, so 19 characters shows warm_tV and 20 submits.
		final String comment_guide = comment_guide_et.getText().toString()
				.trim();
		if (comment_guide.length() >= MIN_COMMENT_LENGTH) {
			((TextView) findViewById(R.id.warm_tV)).setVisibility(View.INVISIBLE);
			putAsyncTask(new AsyncTask<Object, Void, Message>() {
				private String url;
				private byte[] parms;

				@Override
				protected void onPreExecute() {
					try {
						url = "http://www.travel.example/YoungTravel/AddGuideCommentServlet";
						// The comment is URL-encoded as UTF-8, and the whole orderId/content
						// string is then encrypted as the request body.
						String str = "orderId=" + order.getOrderNum()
								+ "&content="
								+ URLEncoder.encode(comment_guide, "utf-8");
						parms = Cryptor.encrypt((str).getBytes());
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// The cancel callback is empty, so dismissing the dialog does not stop the
					// request.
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
					// Without a network connection, the task returns 4099 and sends no request.
					if (!NetworkManager.checkNetworkIsAvailable()) {
						msg.what = 4099;
					} else {
						String res = null;
						try {
							NetworkManager manager = new NetworkManager();
							res = manager.sendPost(url, parms);
							// A null reply, an "o" other than 0, or any exception, including a
							// JSON parse error, all produce 4098.
							if (res == null) {
								msg.what = 4098;
							} else {
								JSONObject obj = new JSONObject(res);
								if (obj.optInt("o") == 0) {
									msg.what = 4097;
									// optInt returns 0 when "a" is absent, so a success without it
									// stores "0" as the integral.
									msg.obj = obj.optInt("a");
								} else {
									msg.what = 4098;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							msg.what = 4098;
						}
					}
					return msg;
				}

				@Override
				protected void onPostExecute(Message msg) {
					super.onPostExecute(msg);
					// The dialog closes before the result is handled, whatever the code.
					closeProgressDialogOfBase();
					int res = msg.what;
					switch (res) {
					case 4097:
						Toast.makeText(getApplication(),
								getString(R.string.comment_res_ok),
								Toast.LENGTH_SHORT).show();
						// 更新到主界面
						setResult(RESULT_OK, getIntent());
						//更新本地数据
						AccountInfo.getInstance().setIntegral(msg.obj.toString());
						// Saves the updated integral to the local database before the screen
						// finishes.
						AccountInfo.getInstance().writeInDatabase();
						finish();
						break;
					case 4098:
						Toast.makeText(getApplication(),
								getString(R.string.comment_res_failed),
								Toast.LENGTH_SHORT).show();
						break;
					case 4099:
						Toast.makeText(getApplication(),
								getString(R.string.comment_res_neterror),
								Toast.LENGTH_SHORT).show();
						break;
					}
				}

			});
		} else {
			((TextView) findViewById(R.id.warm_tV)).setVisibility(View.VISIBLE);
		}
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
		TextView title = (TextView) findViewById(R.id.top_bar_title);
		title.setText(getString(R.string.order_comment_title));
	}
}
