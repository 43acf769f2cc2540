/*
 * Stand-in for the Baidu Location SDK: a device whose fix carries the city given by the setting
 * "stub.location.city" (Java system property, e.g. "北京市"), read each time a fix is taken. With
 * no city set there is no fix and nothing is delivered. Fixes go to the registered listeners on the
 * main thread: one right after start(), then one every scanSpan ms (when it is 1000 or more) until
 * stop().
 */
package com.baidu.location;

import java.util.ArrayList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private Handler handler = new Handler(Looper.getMainLooper());
	private ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	/** 取一次定位，按扫描间隔继续 */
	private Runnable locate = new Runnable() {

		@Override
		public void run() {
			String city = System.getProperty("stub.location.city");
			if (city != null && city.length() > 0) {
				BDLocation location = new BDLocation(option.isNeedAddress ? city : null);
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(location);
				}
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(locate);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(locate);
	}
}
