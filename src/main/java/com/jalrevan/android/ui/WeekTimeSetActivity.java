/*
 * Lets the logged-in user pick weekly service times and save them. The screen reuses the
 * guide-time layout and loads the current user's list by uId through WeekTimeDataManager, using
 * the same 4097/4098/4099 Message scheme as WeekTimeActivity, then renders it with
 * SetWeekTimeAdapter. The loaded list is kept in week. The save button serializes that list with
 * weekTimeToJson, prefixes it with the uId, passes it through Cryptor.encrypt and
 * NetworkManager.sendPost, and closes the screen when the server answers "true".
 */
package com.jalrevan.android.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevan.android.R;
import com.jalrevan.android.adapter.weektime.SetWeekTimeAdapter;
import com.jalrevan.android.bean.account.AccountInfo;
import com.jalrevan.android.bean.soft.WeekTimeBean;
import com.jalrevan.android.context.BaseSwipeBackActivity;
import com.jalrevan.android.crypt.Cryptor;
import com.jalrevan.android.customview.MyListView;
import com.jalrevan.android.dataManager.WeekTimeDataManager;
import com.jalrevan.android.dialog.CustomCancelableProgressDialog;
import com.jalrevan.android.dialog.CustomToast;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.http.NetworkManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeekTimeSetActivity extends BaseSwipeBackActivity {

	private ScrollView weeek_scrollView;
	private TextView errorTV;
	private LinearLayout loading;
	private MyListView weektime_listview;
	/**
	 * Set only when the load succeeds in handleResult. If save is pressed while this is still
	 * null, weekTimeToJson throws inside doInBackground and the catch there reports 4098.
	 */
	private ArrayList<WeekTimeBean> week;

	public WeekTimeSetActivity() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_time);
		init();
	}

	private void init() {
		initTopBar();
		initView();
		initWeekTime();
	}

	private void initWeekTime() {
		AsyncTask<Object, Void, Message> at = new AsyncTask<Object, Void, Message>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				loading.setVisibility(View.VISIBLE);
				weeek_scrollView.setVisibility(View.GONE);
			}

			@Override
			protected Message doInBackground(Object... params) {
				Message msg = Message.obtain();
				try {
					// Data is keyed by the account's uId rather than by an Intent extra, so this
					// screen loads the current user's schedule.
					@SuppressWarnings("unchecked")
					ArrayList<WeekTimeBean> weekTime = WeekTimeDataManager
							.getInstance().getWeekTimeData(
									AccountInfo.getInstance().getuId());
					if (weekTime != null) {
						msg.what = 4097;
						msg.obj = weekTime;
					} else {
						msg.what = 4098;
					}
				} catch (NetErrorException e1) {
					e1.printStackTrace();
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
				loading.setVisibility(View.GONE);
				handleResult(msg);
			}

		};
		putAsyncTask(at);
	}

	@SuppressWarnings("unchecked")
	private void handleResult(Message msg) {
		if (msg.what == 4097) {
			weeek_scrollView.setVisibility(View.VISIBLE);
			// The reference is kept so the save path posts the same list object that was handed to
			// the adapter.
			week = (ArrayList<WeekTimeBean>) msg.obj;
			showWeekTime(week);
		} else if (msg.what == 4098) {
			errorTV.setText(getString(R.string.get_data_fail));
			errorTV.setVisibility(View.VISIBLE);
		} else if (msg.what == 4099) {
			errorTV.setText(getString(R.string.net_error));
			errorTV.setVisibility(View.VISIBLE);
		}
	}

	private void showWeekTime(ArrayList<WeekTimeBean> weekTime) {
		SetWeekTimeAdapter adapter = new SetWeekTimeAdapter(weekTime);
		weektime_listview.setAdapter(adapter);
		// 设置高度
		MyListView.setListViewHeightBasedOnChildren(weektime_listview);
	}

	private void initView() {
		weeek_scrollView = (ScrollView) findViewById(R.id.weeek_scrollView);
		weektime_listview = (MyListView) findViewById(R.id.weektime_listview);
		loading = (LinearLayout) findViewById(R.id.loadinglayout);
		errorTV = (TextView) findViewById(R.id.errorTV);
		TextView week_str_tv = (TextView) findViewById(R.id.week_str_tv);
		// The layout is the same one WeekTimeActivity uses; this screen shows week_str_tv and
		// hides week_img in it.
		week_str_tv.setVisibility(View.VISIBLE);
		ImageView week_img = (ImageView) findViewById(R.id.week_img);
		week_img.setVisibility(View.GONE);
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
		topTitle.setText(getString(R.string.weektime_select_server_time));
		// The top bar's right button becomes the save action, which starts saveWeekTime.
		Button et_bt = (Button) findViewById(R.id.et_bt);
		et_bt.setVisibility(View.VISIBLE);
		et_bt.setText(getString(R.string.user_save_text));
		et_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveWeekTime();
			}
		});
	}

	private void saveWeekTime() {
		AsyncTask<Object, Void, Message> at = new AsyncTask<Object, Void, Message>() {

			private String url;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				url = "http://www.api.example/service/GuideTimeAddServlet";
				showProgressDialogOfBase(new CustomCancelableProgressDialog.OnCancelProgressDiaListener() {

					@Override
					public void onCancelProgressDia() {

					}
				});

			}

			@Override
			protected Message doInBackground(Object... params) {
				Message msg = Message.obtain();
				// Without a network the payload is never built and the result is 4099.
				if (!NetworkManager.checkNetworkIsAvailable()) {
					msg.what = 4099;
				} else {
					NetworkManager nm = new NetworkManager();
					String res;
					try {
						// The payload is "<uId>|<JSON array>", for example
						// 7|[{"year":...,"selected":...}], turned into bytes with the platform
						// default charset before encryption.
						byte[] parms = Cryptor.encrypt((AccountInfo
								.getInstance().getuId()
								+ "|" + weekTimeToJson(week)).getBytes());
						res = nm.sendPost(url, parms);
						// Only an exact "true" counts as success. A reply such as "true\n" or
						// "TRUE" gives 4098, as does any exception from building the payload or
						// from the post.
						if (res == null || !res.equals("true")) {
							msg.what = 4098;
						} else {
							msg.what = 4097;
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
				closeProgressDialogOfBase();
				CustomToast cusToa = CustomToast.makeText(
						WeekTimeSetActivity.this, "", Toast.LENGTH_SHORT);
				// finish() runs only on 4097, so after a failure the user stays on this screen and
				// can press save again.
				if (msg.what == 4097) {
					cusToa.setIcon(R.drawable.toast_succ);
					cusToa.setText(R.string.user_save_seccess);
					finish();
				} else if (msg.what == 4098) {
					cusToa.setIcon(R.drawable.toast_fail);
					cusToa.setText(R.string.user_save_faild);
				} else if (msg.what == 4099) {
					cusToa.setIcon(R.drawable.toast_fail);
					cusToa.setText(R.string.net_error);
				}
				cusToa.show();
			}

		};
		putAsyncTask(at);
	}

	/**
	 * Builds one JSON object per bean with the six keys year, month, day, weekDay, optional and
	 * selected, in list order; an empty list gives "[]". A JSONException stops the loop and the
	 * array built so far is returned, so a failure at the third bean sends only the first two.
	 */
	private String weekTimeToJson(ArrayList<WeekTimeBean> weekList) {
		JSONArray array = new JSONArray();
		try {
			for (int i = 0; i < weekList.size(); i++) {
				JSONObject obj = new JSONObject();
				WeekTimeBean week = weekList.get(i);
				obj.put("year", week.getYear());
				obj.put("month", week.getMonth());
				obj.put("day", week.getDay());
				obj.put("weekDay", week.getWeekDay());
				obj.put("optional", week.getOptional());
				obj.put("selected", week.getSelected());
				array.put(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array.toString();
	}
}
