/*
 * Static helpers that fetch pages of guide entries: the current account's collected guides from
 * CollectionServlet, and the guides for a route from RouteGuideServlet. Every call checks
 * connectivity, builds a GET URL from the page number, page size and an id, and sends it through a
 * new NetworkManager. It then parses the JSON array into TourInfo objects. Failures after the
 * connectivity check are rethrown as RequestDataFailException, while a null response yields null
 * rather than an error.
 */
package com.jalrevan.android.dataManager;

import com.jalrevan.android.bean.account.AccountInfo;
import com.jalrevan.android.bean.content.TourInfo;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.http.NetworkManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionGuideDataManager {
	
	/**
	 * 获取收藏导游
	 * @param courentPage
	 * @param pageSize
	 * @return
	 * @throws NetErrorException
	 * @throws RequestDataFailException
	 */
	public static ArrayList<TourInfo> getTourList(int courentPage, int pageSize) throws NetErrorException, RequestDataFailException {
		// Checked before the try block, so NetErrorException reaches the caller unwrapped.
		if (!NetworkManager.checkNetworkIsAvailable()) {
			throw new NetErrorException();
		}
		// Adds type=1 plus the account's uId; e.g. page 2 and size 10 give
		// ...?type=1&page=2&pagesize=10&id=<uId>.
		String url = "http://travel.example/YoungTravel/CollectionServlet?"
				+ "type=1&" + "page=" + courentPage + "&pagesize=" + pageSize
				+ "&id=" + AccountInfo.getInstance().getuId();
		// A fresh NetworkManager is created per call, and no instance is kept between requests.
		NetworkManager nm = new NetworkManager();
		ArrayList<TourInfo> arrayList = null;
		try {
			String json = nm.sendGet(url);
			arrayList = parseJSON(json);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestDataFailException();
		}
		return arrayList;
	}
	/**
	 * 获取更多的收藏导游信息
	 * @param courentPage
	 * @param pageSize
	 * @return
	 * @throws NetErrorException
	 * @throws RequestDataFailException
	 */
	public static ArrayList<TourInfo> getMoreTour(int courentPage, int pageSize) throws NetErrorException, RequestDataFailException {
		if (!NetworkManager.checkNetworkIsAvailable()) {
			throw new NetErrorException();
		}
		// Builds the same URL as getTourList, so the two methods issue identical requests for the
		// same arguments.
		String url = "http://travel.example/YoungTravel/CollectionServlet?"
				+ "type=1&" + "page=" + courentPage + "&pagesize=" + pageSize
				+ "&id=" +AccountInfo.getInstance().getuId();
		NetworkManager nm = new NetworkManager();
		ArrayList<TourInfo> arrayList = null;
		try {
			String json = nm.sendGet(url);
			arrayList = parseJSON(json);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestDataFailException();
		}
		return arrayList;
	}
	/**
	 * 根据线路获取对应导游信息
	 * @param courentPage
	 * @param pageSize
	 * @param lineID
	 * @return
	 * @throws NetErrorException
	 * @throws RequestDataFailException
	 */
	public static ArrayList<TourInfo> getLineTourList(int courentPage, int pageSize, int lineID) throws NetErrorException, RequestDataFailException {
		if (!NetworkManager.checkNetworkIsAvailable()) {
			throw new NetErrorException();
		}
		// Here id is the route's lineID rather than an account id.
		String url = "http://travel.example/YoungTravel/RouteGuideServlet?"
				+"page=" + courentPage + "&pagesize=" + pageSize
				+ "&id=" + lineID;
		NetworkManager nm = new NetworkManager();
		ArrayList<TourInfo> arrayList = null;
		try {
			String json = nm.sendGet(url);
			arrayList = parseJSON(json);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestDataFailException();
		}
		return arrayList;
	}
	/**
	 * 根据线路获取更多的对应导游信息
	 * @param courentPage
	 * @param pageSize
	 * @param lineID
	 * @return
	 * @throws NetErrorException
	 * @throws RequestDataFailException
	 */
	public static ArrayList<TourInfo> getLineMoreTour(int courentPage, int pageSize, int lineID) throws NetErrorException, RequestDataFailException {
		if (!NetworkManager.checkNetworkIsAvailable()) {
			throw new NetErrorException();
		}
		// Same URL as getLineTourList plus a lineID parameter that repeats the id, e.g.
		// ...&id=7&lineID=7.
		String url = "http://travel.example/YoungTravel/RouteGuideServlet?"
				+ "page=" + courentPage
				+ "&pagesize=" + pageSize + "&id="
				+ lineID
				+ "&lineID=" + lineID;
		NetworkManager nm = new NetworkManager();
		ArrayList<TourInfo> arrayList = null;
		try {
			String json = nm.sendGet(url);
			arrayList = parseJSON(json);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestDataFailException();
		}
		return arrayList;
	}

	/**
	 * 解析基本的JSON
	 * @param json
	 * @return
	 * @throws JSONException 
	 */
	private static ArrayList<TourInfo> parseJSON(String json) throws JSONException {
		// Missing fields fall back to org.json defaults: 0 for id, an empty string for name,
		// headicon and sign, and false for sex. A non-object element makes object null and the
		// next call throw, which the callers wrap.
		ArrayList<TourInfo> arrayList = null;
		if (json == null) {
			return null;
		}
		arrayList = new ArrayList<TourInfo>();
		JSONArray jsArray = new JSONArray(json);
		for (int i = 0; i < jsArray.length(); i++) {
			JSONObject object = jsArray.optJSONObject(i);
			TourInfo tourInfo = new TourInfo();
			tourInfo.settId(object.optInt("id"));
			tourInfo.settName(object.optString("name"));
			tourInfo.setImgUrl(object.optString("headicon"));
			tourInfo.settSignature(object.optString("sign"));
			tourInfo.setSex(object.optBoolean("sex"));
			arrayList.add(tourInfo);
		}
		return arrayList;
	}
}
