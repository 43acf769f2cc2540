/*
 * Loads one route's itinerary using its lineID extra and shows the morning, afternoon and lead
 * texts under the route name passed in the lineName extra. initContent binds the views and keeps
 * the content hidden. initData then runs an AsyncTask that checks the network, fetches the route's
 * JSON by GET and parses the three fields into members. onPostExecute copies those members into
 * the views once the task reports success. On network or server failure LoadAgainView shows the
 * matching message, and its retry runs initData again.
 */
package com.jalrevan.android.ui.homeline;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrevan.android.R;
import com.jalrevan.android.context.BaseSwipeBackActivity;
import com.jalrevan.android.customview.LoadAgainView;
import com.jalrevan.android.http.NetworkManager;
import com.jalrevan.android.listener.OnLoadFaildViewClickListener;

import org.json.JSONObject;

/**
 * 行程安排
 * 
 */
public class SpecificItineraryActivity extends BaseSwipeBackActivity implements OnLoadFaildViewClickListener {
	private TextView errText;
	/**
	 * Defaults to 0 when the extra is missing; it is sent as the id query parameter.
	 */
	private int lineID;
	private String lineNameStr;
	/**
	 * These are written on the background thread in doInBackground and read in onPostExecute,
	 * which AsyncTask runs afterwards on the main thread.
	 */
	private String morning;
	private String afternoon;
	private String daoyu;
	private TextView lineName;
	private TextView daoyu_tv;
	private TextView lineMorning;
	private TextView lineAfternoon;
	private LoadAgainView loadagain_view;
	private LinearLayout loading;
	private ScrollView contentlayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_specific_itinerary);

		Intent intent = getIntent();
		lineID = intent.getIntExtra("lineID", 0);
		lineNameStr = intent.getStringExtra("lineName");
		init();
	}

	private void init() {
		initContent();
		initData();
	}

	private void initContent() {
		loadagain_view = (LoadAgainView) findViewById(R.id.loadagain_view);
		loadagain_view.setVisibility(View.GONE);
		loadagain_view.setOnLoadAgainClickListener(this);

		LinearLayout back = (LinearLayout) findViewById(R.id.topLeftLayout);
		ImageView backIv = (ImageView) findViewById(R.id.backIV);
		backIv.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView position_tv = (TextView) findViewById(R.id.top_bar_title);
		position_tv.setText(getString(R.string.specific_itinerary));

		loading = (LinearLayout) findViewById(R.id.loadinglayout);
		contentlayout = (ScrollView) findViewById(R.id.contentlayout);
		// The content stays invisible until a load succeeds; INVISIBLE keeps its space in the
		// layout.
		contentlayout.setVisibility(View.INVISIBLE);
		daoyu_tv = (TextView) findViewById(R.id.textView5);
		errText = (TextView) findViewById(R.id.errorTV);
		errText.setVisibility(View.GONE);
		lineName = (TextView) findViewById(R.id.textView_name);
		lineName.setText(lineNameStr);
		lineMorning = (TextView) findViewById(R.id.morning_text);
		lineAfternoon = (TextView) findViewById(R.id.afternoon_text);
	}

	private void initData() {
		putAsyncTask(new AsyncTask<Object, Void, Message>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				loading.setVisibility(View.VISIBLE);
			}

			@Override
			protected Message doInBackground(Object... params) {
				Message msg = Message.obtain();
				// For a lineID of 12 the query becomes "id=12" appended after the servlet path.
				String parms = "id" + "=" + lineID;
				String url = "http://www.travel-app.example/YoungTravel/GuideRouteDetailServlet?" + parms;
				// No connection gives 4099 without sending a request; a null body or any exception
				// while sending or parsing gives 4098; parsed JSON gives 4097.
				if (!NetworkManager.checkNetworkIsAvailable()) {
					msg.what = 4099;
				} else {
					try {
						String json = new NetworkManager().sendGet(url);
						if (json != null) {
							JSONObject obj = new JSONObject(json);
							// optString yields an empty string for a missing key, so a reply
							// without these fields still reaches 4097 and shows empty text.
							morning = obj.optString("morning");
							afternoon = obj.optString("afternoon");
							daoyu = obj.optString("lead");
							if (morning != null && afternoon != null) {
								msg.what = 4097;
							}
						} else {
							msg.what = 4098;
						}

					} catch (Exception e) {
						e.printStackTrace();
						msg.what = 4098;
					}
				}
				return msg;
			}

			@Override
			protected void onPostExecute(Message result) {
				super.onPostExecute(result);
				int flag = result.what;
				if (flag == 4099) {
					loadagain_view.setErrorText(getString(R.string.error_msg_net));
					loadagain_view.setVisibility(View.VISIBLE);
					loading.setVisibility(View.GONE);
				} else if (flag == 4098) {
					loadagain_view.setErrorText(getString(R.string.error_msg_server));
					loadagain_view.setVisibility(View.VISIBLE);
					loading.setVisibility(View.GONE);
				} else if (flag == 4097) {
					loadagain_view.setVisibility(View.GONE);
					lineMorning.setText(morning);
					lineAfternoon.setText(afternoon);
					// An empty lead leaves daoyu_tv with whatever text the layout gives it.
					if (daoyu.length() > 0) {
						daoyu_tv.setText(daoyu);
					}
					contentlayout.setVisibility(View.VISIBLE);
					loading.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void loadAgain() {
		// A retry from LoadAgainView repeats the whole request.
		initData();
	}
}
