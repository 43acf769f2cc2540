/*
 * Lets the user pick a city from a list loaded off the main thread and returns the choice to the
 * caller as the "position" extra. When that same extra is passed in, the matching city is marked
 * as selected. When it is absent, a Baidu LocationClient is started once the list is loaded, and
 * its first result that carries a city marks the matching entry. The list, the adapter and
 * positionCity are shared by the loader, the item click handler and the location callback, so
 * location starts only after the list and adapter exist. Load failures show LoadAgainView, whose
 * retry calls initData again.
 */
package com.jalrevan.android.ui.homeline;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jalrevan.android.R;
import com.jalrevan.android.adapter.CityListAdapter;
import com.jalrevan.android.bean.content.CityPosition;
import com.jalrevan.android.context.BaseSwipeBackActivity;
import com.jalrevan.android.customview.LoadAgainView;
import com.jalrevan.android.dataManager.CityListDataManager;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.http.NetworkManager;
import com.jalrevan.android.listener.OnLoadFaildViewClickListener;

import java.util.ArrayList;

/**
 * 城市定位
 * 
 */
public class PositionActivity extends BaseSwipeBackActivity implements
		OnLoadFaildViewClickListener {
	private TextView errText;

	private ArrayList<CityPosition> cityList = null;
	private CityListAdapter adapter;
	private ListView city_listView;
	/**
	 * Set only while a location request runs; it is nulled once a city is found so onStop does not
	 * stop it again.
	 */
	private LocationClient mLocationClient;// 定位，本机所在城市
	/**
	 * City name to mark as selected: it starts as the incoming "position" extra and is then
	 * replaced by the located city or the clicked one.
	 */
	private String positionCity;
	private LoadAgainView loadagain_view;
	private LinearLayout loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_position);
		positionCity = getIntent().getStringExtra("position");

		init();
	}

	private void init() {
		initTopBar();
		initContent();
		initData();

	}

	private void initData() {
		// Resetting both views lets a retry from loadAgain start from the loading state.
		loading.setVisibility(View.VISIBLE);
		loadagain_view.setVisibility(View.GONE);

		putAsyncTask(new AsyncTask<Object, Void, Message>() {

			@Override
			protected Message doInBackground(Object... params) {
				// The result code travels in Message.what: 4097 when a list came back, 4098 for a
				// null list or RequestDataFailException, and 4099 for NetErrorException;
				// onPostExecute maps 4098 and 4099 to the server and network error messages.
				Message msg = Message.obtain();
				try {
					cityList = CityListDataManager.getInstance().getCity();
					if (cityList == null) {
						msg.what = 4098;
					} else {
						msg.what = 4097;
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
				super.onPostExecute(result);
				int what = result.what;
				if (what == 4097) {
					// An empty list shows the empty-city text instead of the list and starts no
					// location.
					if (cityList.size() > 0) {
						city_listView.setVisibility(View.VISIBLE);
						adapter = new CityListAdapter(cityList);
						city_listView.setAdapter(adapter);
						if (positionCity != null) {
							// Only the first name equal to positionCity is marked; if none
							// matches, nothing is selected but the list still shows.
							for (int i = 0; i < cityList.size(); i++) {
								if (cityList.get(i).getName()
										.equals(positionCity)) {
									cityList.get(i).setSelect(true);
									break;
								}
							}
							adapter.notifyDataSetChanged();
						} else {
							// Location starts here and not in onCreate because its callback writes
							// into cityList and calls adapter, and both exist only from this
							// point.
							getPositionCity();
						}

						loading.setVisibility(View.GONE);
					} else {
						errText.setText(R.string.select__city_empty);
						errText.setVisibility(View.VISIBLE);
						loading.setVisibility(View.GONE);
					}

				} else if (what == 4098) {
					showMessage(R.string.error_msg_server);
				} else if (what == 4099) {
					showMessage(R.string.error_msg_net);
				}

			}

			private void showMessage(int msg) {
				city_listView.setVisibility(View.GONE);
				loadagain_view.setErrorText(getString(msg));
				loadagain_view.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			}
		});

	}

	private void initContent() {
		loadagain_view = (LoadAgainView) findViewById(R.id.loadagain_view);
		loadagain_view.setOnLoadAgainClickListener(this);

		loading = (LinearLayout) findViewById(R.id.loadinglayout);
		errText = (TextView) findViewById(R.id.errorTV);
		errText.setVisibility(View.GONE);
		city_listView = (ListView) findViewById(R.id.city_listView);
		city_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Selection is exclusive: the clicked row is set and every other row cleared
				// before the choice is returned with RESULT_OK and the screen closes.
				positionCity = cityList.get(position).getName();
				for (int i = 0; i < cityList.size(); i++) {
					if (position == i) {
						cityList.get(i).setSelect(true);
					} else {
						cityList.get(i).setSelect(false);
					}
				}
				adapter.notifyDataSetChanged();
				Intent resultIntent = new Intent();
				resultIntent.putExtra("position", positionCity);
				PositionActivity.this.setResult(RESULT_OK, resultIntent);
				PositionActivity.this.finish();
			}
		});

	}

	private void initTopBar() {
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
		position_tv.setText(getString(R.string.select__city));

	}

	private void getPositionCity() {
		mLocationClient = new LocationClient(getApplicationContext());
		// initLocation returns false without a network connection, so in that case the client is
		// created but never started.
		if (initLocation()) {
			mLocationClient.start();
		}
	}

	private boolean initLocation() {

		boolean isStartLocation = false;
		if (!NetworkManager.checkNetworkIsAvailable()) {
			Toast.makeText(this, "请打开网络", Toast.LENGTH_SHORT).show();
		} else {
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
			option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
			// With a 1000 ms scan span the client keeps reporting, which lets the callback ignore
			// results without a city and wait for a later one.
			option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
			option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
			mLocationClient.setLocOption(option);
			mLocationClient.registerLocationListener(new BDLocationListener() {

				@Override
				public void onReceiveLocation(BDLocation location) {
					String city = location.getCity();
					// 定位未得到城市时等待下一次结果
					if (city == null || city.length() == 0) {
						return;
					}
					// The last character of the reported city is dropped before matching, so a
					// five-character name is compared against list names by its first four
					// characters.
					positionCity = city.substring(0,
							city.length() - 1);
					// Stopping after the first usable city ends the repeating requests, and
					// nulling the field tells onStop that nothing is running.
					mLocationClient.stop();
					mLocationClient = null;
					for (int i = 0; i < cityList.size(); i++) {
						if (cityList.get(i).getName().equals(positionCity)) {
							cityList.get(i).setSelect(true);
							break;
						}
					}
					adapter.notifyDataSetChanged();
				}
			});
			isStartLocation = true;
		}
		return isStartLocation;
	}

	@Override
	protected void onStop() {
		// Stops a location request that is still waiting for a city when the screen leaves the
		// foreground.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onStop();
	}

	@Override
	public void loadAgain() {
		// A retry from LoadAgainView reloads the list from the start.
		initData();
	}

}
