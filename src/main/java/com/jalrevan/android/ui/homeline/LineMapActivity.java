/*
 * Shows one address on a Baidu map. onCreate reads the address and city extras, init binds the map
 * view and its touch handling, and checkAddress geocodes the pair asynchronously, then drops a
 * marker at the result, centres on it and zooms in. Touches on the map keep the swipe-back layout
 * from taking the gesture until the finger lifts. onDestroy releases the GeoCoder created in
 * checkAddress and the MapView, and back() can destroy the map earlier and null it so it is not
 * destroyed twice.
 */
package com.jalrevan.android.ui.homeline;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jalrevan.android.R;
import com.jalrevan.android.context.BaseSwipeBackActivity;

/**
 * 线路详情-地图页
 * 
 */
public class LineMapActivity extends BaseSwipeBackActivity implements
		View.OnTouchListener {
	private MapView mapView;
	private GeoCoder geoCoder;
	private BaiduMap mBaiduMap = null;
	private String address, city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mapview);
		address = getIntent().getStringExtra("address");// 地址
		city = getIntent().getStringExtra("city");// 城市
		init();
		checkAddress();
	}

	/**
	 * 
	 * 功能：定位地址找位置
	 */
	private void checkAddress() {
		// The GeoCoder is kept in geoCoder so onDestroy can release it; checkAddress runs from
		// onCreate, so the field is set before onDestroy can run.
		GeoCoder mSearch = null;
		mSearch = GeoCoder.newInstance();
		geoCoder = mSearch;
		OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
			public void onGetGeoCodeResult(GeoCodeResult result) {
				// A null or failed geocode only shows a toast and leaves the map untouched.
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(LineMapActivity.this, "定位失败 ", Toast.LENGTH_LONG)
							.show();
					return;
				}
				// Clearing first keeps a single marker on the map if a result arrives more than
				// once.
				mBaiduMap.clear();
				mBaiduMap.addOverlay(new MarkerOptions()
						.position(result.getLocation())
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.icon_gcoding)));
				// Centring and zooming are two separate updates; zoomBy adds 6 to the current zoom
				// level instead of setting an absolute one, so the final level depends on the
				// map's starting zoom.
				mBaiduMap.setMapStatus(MapStatusUpdateFactory
						.newLatLng(result.getLocation()));
				MapStatusUpdate u = MapStatusUpdateFactory.zoomBy(6f);
				mBaiduMap.setMapStatus(u);

			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				} else {

				}
			}
		};
		mSearch.setOnGetGeoCodeResultListener(listener);
		// 要定位的地址
		mSearch.geocode(new GeoCodeOption().city(city).address(address));
	}

	private void init() {
		// 初始化百度地图相关组件
		mapView = (MapView) findViewById(R.id.baidu_map);
		// The listener is set on both the MapView and its first child, and onTouch returns false,
		// so the map still handles the touches itself.
		mapView.setOnTouchListener(this);
		mapView.getChildAt(0).setOnTouchListener(this);
		mBaiduMap = mapView.getMap();
		findViewById(R.id.touchclose).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
	}

	public void back(View view) {
		if (mapView != null)
			mapView.onDestroy();
		mapView = null;
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Back, the back key and the swipe-back gesture all end here; back() has already
		// destroyed the map.
		geoCoder.destroy();
		if (mapView != null)
			mapView.onDestroy();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any event other than ACTION_UP asks the swipe-back layout not to intercept, so panning
		// the map does not start a swipe-back; lifting the finger hands interception back.
		if (event.getAction() == MotionEvent.ACTION_UP)
			swipeBackLayout.requestDisallowInterceptTouchEvent(false);
		else
			swipeBackLayout.requestDisallowInterceptTouchEvent(true);
		return false;
	}

}
