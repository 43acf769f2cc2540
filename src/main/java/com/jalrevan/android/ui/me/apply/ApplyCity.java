/*
 * Activity that lets the user pick a city, pre-marks the city passed in under the "applyCity"
 * extra, and returns the tapped city's name to its caller. onCreate reads the extra and runs init,
 * which sets up the top bar and the views and then starts loading. initData fetches the city list
 * in a background task and hands the outcome to onPostExecute as a message code. That step fills
 * the list or shows an empty, server-error or network-error state. loadAgain, called from the
 * retry view, reruns the same load.
 */
package com.jalrevan.android.ui.me.apply;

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

import com.jalrevan.android.R;
import com.jalrevan.android.adapter.CityListAdapter;
import com.jalrevan.android.bean.content.CityPosition;
import com.jalrevan.android.context.BaseSwipeBackActivity;
import com.jalrevan.android.customview.LoadAgainView;
import com.jalrevan.android.dataManager.CityListDataManager;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.listener.OnLoadFaildViewClickListener;

import java.util.ArrayList;

/***
 * 选择城市
 */
public class ApplyCity extends BaseSwipeBackActivity implements OnLoadFaildViewClickListener{

	/*获取网络数据失败时重新加载页面*/
	private LoadAgainView loadagain_view;
	/*正在加载页面*/
	private LinearLayout loading;
	/*提示文字*/
	private TextView errText;
	/*城市列表*/
	private ListView city_listView;
	/* 城市信息 */
	private ArrayList<CityPosition> cityList = null;
	/***
	 * 城市列表adapter
	 */
	private CityListAdapter adapter;
	/***
	 * 选中的城市
	 */
	private String positionCity ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_position);
		// The extra may be null; it only pre-marks the matching city once the list arrives, and a
		// row tap overwrites it.
		positionCity = getIntent().getStringExtra("applyCity");
		init();
	}

	/***
	 * 初始化
	 */
	private void init() {
		// Order matters: initContent must assign the views before initData touches loading and
		// loadagain_view, or those fields would still be null.
		initTopBar();
		initContent();
		initData();
	}
	/***
	 * 内容初始化
	 */
	private void initContent() {
		// 页面加载错误提示
		loadagain_view = (LoadAgainView) findViewById(R.id.loadagain_view);
		// This activity is the retry listener, and its loadAgain simply reruns initData.
		loadagain_view.setOnLoadAgainClickListener(this);
		// 页面加载正在提示
		loading = (LinearLayout) findViewById(R.id.loadinglayout);
		// 提示文字
		errText = (TextView) findViewById(R.id.errorTV);
		// Hidden by default; it is shown only when the fetch succeeds with an empty list.
		errText.setVisibility(View.GONE);
		// 城市列表
		city_listView = (ListView) findViewById(R.id.city_listView);
		city_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
					// position indexes cityList directly because the adapter is built from this
					// same list.
					positionCity = cityList.get(position).getName();
					// Exactly one row ends up selected: tapping position 2 of 5 sets select true
					// on index 2 and false on 0, 1, 3 and 4.
					for(int i = 0; i < cityList.size(); i++){
						if(position == i){
							cityList.get(i).setSelect(true);
						}else{
							cityList.get(i).setSelect(false);
						}
					}
					adapter.notifyDataSetChanged();
					Intent resultIntent = new Intent();
					resultIntent.putExtra("applyCity", positionCity);
					// The caller gets the chosen name under the same "applyCity" key it passed in,
					// so it can send it back on the next launch.
					setResult(RESULT_OK, resultIntent);
					finish();
			}
		});

	}


	/***
	 * 当前页面数据初始化
	 */
	private void initData() {
		// Resets to the loading state so that a retry hides the previous error view.
		loading.setVisibility(View.VISIBLE);
		loadagain_view.setVisibility(View.GONE);
		putAsyncTask(new AsyncTask<Object, Void, Message>() {

			@Override
			protected Message doInBackground(Object... params) {
				// Only the what field of this pooled Message is used, to carry the outcome to
				// onPostExecute.
				Message msg = Message.obtain();
				try {
					// 获取数据
					cityList = CityListDataManager.getInstance()
							.getApplyCity();
					// A null list is treated like a server failure (4098), while an empty list
					// counts as success and is handled in onPostExecute.
					if (cityList == null)
						msg.what = 4098;
					else
						msg.what = 4097;
				} catch (NetErrorException e) {
					e.printStackTrace();
					// Network errors get their own code so the UI can show a different message.
					msg.what = 4099;
				} catch (RequestDataFailException e) {
					e.printStackTrace();
					// 无法从服务器获取数据
					msg.what = 4098;
				}
				return msg;
			}

			@Override
			protected void onPostExecute(Message result) {
				super.onPostExecute(result);
				switch (result.what) {
				case 4097:
					// A successful fetch with zero cities shows the empty text instead of the
					// list.
					if (cityList.size() > 0) {
						city_listView.setVisibility(View.VISIBLE);
						adapter = new CityListAdapter(cityList);
						city_listView.setAdapter(adapter);
						if(positionCity != null){
							for(int i = 0; i < cityList.size(); i++){
								// Only the first name match is marked, and with no match nothing
								// is selected.
								if(cityList.get(i).getName().equals(positionCity)){
									cityList.get(i).setSelect(true);
									break;
								}
							}
							// A refresh is needed because select flags change after setAdapter has
							// run.
							adapter.notifyDataSetChanged();
						}
						loading.setVisibility(View.GONE);
					} else {
						errText.setText(R.string.select__city_empty);
						errText.setVisibility(View.VISIBLE);
						loading.setVisibility(View.GONE);
					}
					break;
				case 4098:
					showMessage(R.string.error_msg_server);
					break;
				case 4099:
					showMessage(R.string.error_msg_net);
					break;

				}
			}

			// Replaces the list with the retry view, shows the given error text and stops the
			// loading indicator.
			private void showMessage(int msg) {
				// 隐藏列表
				city_listView.setVisibility(View.GONE);
				loadagain_view.setErrorText(getString(msg));
				loadagain_view.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			}
		});
	}

	/***
	 * 顶部导航栏初始化
	 */
	private void initTopBar() {
		// The back area finishes without setResult, so the caller receives RESULT_CANCELED and no
		// city.
		LinearLayout back = (LinearLayout) findViewById(R.id.topLeftLayout);
		ImageView iv = (ImageView) findViewById(R.id.backIV);
		iv.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView top_bar_title = (TextView) findViewById(R.id.top_bar_title);
		top_bar_title.setText(getString(R.string.applyguide_str3));
	}

	/***
	 * 加载
	 */
	@Override
	public void loadAgain() {
		// A retry restarts the whole load, including the loading indicator.
		initData();

	}
	
}
