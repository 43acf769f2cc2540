/*
 * Singleton that downloads the supported city list from the server; getApplyCity requests the same
 * endpoint with a=0. Both methods check connectivity first, fetch over the NetworkManager created
 * in the constructor, and turn the JSON array into CityPosition entries holding only the name. Any
 * failure after the connectivity check, including a null response, becomes
 * RequestDataFailException.
 */
package com.jalrevan.android.dataManager;

import com.jalrevan.android.bean.content.CityPosition;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.http.NetworkManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityListDataManager {
	private static CityListDataManager cityListDataManager;
	private static NetworkManager networkManager;
	
	private CityListDataManager() {
		networkManager = new NetworkManager();
	}
	
	public static CityListDataManager getInstance() {
		if (cityListDataManager == null) {
			cityListDataManager = new CityListDataManager();
		}
		return cityListDataManager;
	}
	/**
	 * 获取城市列表
	 * @return
	 * @throws NetErrorException
	 * @throws RequestDataFailException
	 */
	public ArrayList<CityPosition> getCity() throws NetErrorException, RequestDataFailException {
		if (!NetworkManager.checkNetworkIsAvailable()) {
			// Thrown outside the try block, so it reaches the caller unchanged instead of being
			// wrapped.
			throw new NetErrorException();
		}
		ArrayList<CityPosition> arrayList = null;
		String url = "http://travel.example/YoungTravel/SupportCityServlet";
		try {
			String json = networkManager.sendGet(url);
			arrayList = parsingJSON(json);
			if (arrayList == null) {
				// This throw is itself caught below and replaced by a new
				// RequestDataFailException.
				throw new RequestDataFailException();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestDataFailException();
		} 
		return arrayList;
	}
	
	public ArrayList<CityPosition> getApplyCity() throws NetErrorException, RequestDataFailException {
		if (!NetworkManager.checkNetworkIsAvailable()) {
			throw new NetErrorException();
		}
		ArrayList<CityPosition> arrayList = null;
		String url = "http://travel.example/YoungTravel/SupportCityServlet" + "?a=0";
		try {
			String json = networkManager.sendGet(url);
			arrayList = parsingJSON(json);
			if (arrayList == null) {
				throw new RequestDataFailException();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestDataFailException();
		}
		return arrayList;
	}
	/**
	 * 解析JSON
	 * @param json
	 * @return
	 * @throws JSONException 
	 */
	private static ArrayList<CityPosition> parsingJSON(String json) throws JSONException {
		// Expects a top-level JSON array. A null body gives null and an empty array gives an empty
		// list. A non-object element makes object null, so the call below throws and the caller
		// wraps the exception.
		ArrayList<CityPosition> arrayList = null;
		if (json == null) {
			return null;
		}
		arrayList = new ArrayList<CityPosition>();
		JSONArray jsArray = new JSONArray(json);
		for (int i = 0; i < jsArray.length(); i++) {
			JSONObject object = jsArray.optJSONObject(i);
			CityPosition cityPosition = new CityPosition();
			cityPosition.setName(object.optString("city"));
			arrayList.add(cityPosition);
		}
		return arrayList;
	}
}
