/*
 * Stand-in for the Baidu Map search SDK's geocoder: answers from the small gazetteer
 * gazetteer.txt beside this class (lines "city|address|latitude|longitude", loaded from the class
 * path). An address is found when it contains a gazetteer address of the same city (a trailing
 * "市" is ignored; no city given matches any city); otherwise the result is RESULT_NOT_FOUND. The
 * result is delivered to the listener on the main thread, unless destroy() came first.
 */
package com.baidu.mapapi.search.geocode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class GeoCoder {

	private static ArrayList<String[]> gazetteer;

	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult(find(option.city, option.address));
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** 释放：之后不再回调 */
	public void destroy() {
		listener = null;
	}

	private static LatLng find(String city, String address) {
		if (address == null) {
			return null;
		}
		for (String[] place : getGazetteer()) {
			if ((city == null || city.length() == 0 || cityName(city).equals(cityName(place[0])))
					&& address.contains(place[1])) {
				return new LatLng(Double.parseDouble(place[2]), Double.parseDouble(place[3]));
			}
		}
		return null;
	}

	private static String cityName(String city) {
		city = city.trim();
		return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
	}

	private static synchronized ArrayList<String[]> getGazetteer() {
		if (gazetteer == null) {
			gazetteer = new ArrayList<String[]>();
			InputStream in = GeoCoder.class.getResourceAsStream("gazetteer.txt");
			if (in == null) {
				throw new IllegalStateException("gazetteer.txt is not on the class path");
			}
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					if (line.length() > 0 && !line.startsWith("#")) {
						gazetteer.add(line.split("\\|"));
					}
				}
				reader.close();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return gazetteer;
	}
}
