/*
 * Shows a guide's weekly time list. onCreate reads guideID and status from the Intent, then init
 * sets up the top bar, looks up the views and starts a background load. The task fetches the list
 * through WeekTimeDataManager and encodes the outcome in a Message: 4097 carries the list, 4098
 * means a null result or RequestDataFailException, and 4099 means NetErrorException. handleResult
 * turns that code into either the list or an error text, and status decides which adapter renders
 * the rows.
 */
package com.jalrevan.android.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrevan.android.R;
import com.jalrevan.android.adapter.weektime.CheckWeekTimeAdapter;
import com.jalrevan.android.adapter.weektime.WeekTimeAdapter;
import com.jalrevan.android.bean.soft.WeekTimeBean;
import com.jalrevan.android.context.BaseSwipeBackActivity;
import com.jalrevan.android.customview.MyListView;
import com.jalrevan.android.dataManager.WeekTimeDataManager;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;

import java.util.ArrayList;

public class WeekTimeActivity extends BaseSwipeBackActivity {

	private ScrollView weeek_scrollView;
	private TextView errorTV;

	private LinearLayout loading;

	private MyListView weektime_listview;

	private BaseAdapter adapter = null;

	private int guideID, status;

	/**
	 * Value of the "status" extra that makes showWeekTime use CheckWeekTimeAdapter; any other
	 * value, including the default 0 when the extra is missing, uses WeekTimeAdapter.
	 */
	private static final int CHECKTIME = 1;

	public WeekTimeActivity() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_time);
		Intent intent = getIntent();
		// Both extras fall back to 0 when absent, so a missing guideID requests data for id 0.
		guideID = intent.getIntExtra("guideID", 0);
		status = intent.getIntExtra("status", 0);
		init();
	}

	private void init() {
		initTopBar();
		// initView must run before initWeekTime because the task's callbacks use loading,
		// weeek_scrollView and errorTV, which are assigned only there.
		initView();
		initWeekTime();
	}

	private void initWeekTime() {
		AsyncTask<Object, Void, Message> at = new AsyncTask<Object, Void, Message>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The spinner is on and the list hidden until a result arrives; onPostExecute
				// hides the spinner for every outcome.
				loading.setVisibility(View.VISIBLE);
				weeek_scrollView.setVisibility(View.GONE);
			}

			@Override
			protected Message doInBackground(Object... params) {
				Message msg = Message.obtain();
				try {
					// A null list is reported the same way as RequestDataFailException (4098), so
					// both show the generic failure text; only NetErrorException leads to 4099.
					@SuppressWarnings("unchecked")
					ArrayList<WeekTimeBean> weekTime = WeekTimeDataManager
							.getInstance().getWeekTimeData(guideID);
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
		// Only 4097 reveals the scroll view; on 4098 and 4099 it stays hidden from onPreExecute,
		// and errorTV shows the matching message instead.
		if (msg.what == 4097) {
			weeek_scrollView.setVisibility(View.VISIBLE);
			showWeekTime((ArrayList<WeekTimeBean>) msg.obj);
		} else if (msg.what == 4098) {
			errorTV.setText(getString(R.string.get_data_fail));
			errorTV.setVisibility(View.VISIBLE);
		} else if (msg.what == 4099) {
			errorTV.setText(getString(R.string.net_error));
			errorTV.setVisibility(View.VISIBLE);
		}
	}

	private void showWeekTime(ArrayList<WeekTimeBean> weekTime) {
		if (status == CHECKTIME) {
			adapter = new CheckWeekTimeAdapter(weekTime, this);
		} else {
			adapter = new WeekTimeAdapter(weekTime);
		}

		// The height helper is called after setAdapter so it works from the rows of the adapter
		// just set.
		weektime_listview.setAdapter(adapter);
		// 设置高度
		MyListView.setListViewHeightBasedOnChildren(weektime_listview);
	}

	private void initView() {
		weeek_scrollView = (ScrollView) findViewById(R.id.weeek_scrollView);
		weektime_listview = (MyListView) findViewById(R.id.weektime_listview);
		loading = (LinearLayout) findViewById(R.id.loadinglayout);
		errorTV = (TextView) findViewById(R.id.errorTV);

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
		topTitle.setText(getString(R.string.week_time_appointment));
	}
}
