/*
 * Fetches paged order lists for the logged-in account from one of two server endpoints, one for
 * tour orders and one for guide orders, and turns the returned JSON array into OrderVisitorBean
 * objects. Each public method checks connectivity, builds a query from the account's uId plus
 * status, page and pagesize, sends it through the shared NetworkManager, and hands the body to its
 * own parser. The two parsers read different field sets from each order. Every failure after the
 * connectivity check reaches the caller as RequestDataFailException.
 */
package com.jalrevan.android.dataManager;

import com.jalrevan.android.bean.account.AccountInfo;
import com.jalrevan.android.bean.content.OrderVisitorBean;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.http.NetworkManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单信息
 */
public class OrderDataManager {
	/**
	 * Both fields are static and created lazily by getInstance, so every caller shares one manager
	 * and one NetworkManager; the order methods assume getInstance has run first.
	 */
	private static OrderDataManager orderDataManager;
	private static NetworkManager networkManager;

	private OrderDataManager() {

	}

	/**
	 * 单例模式得到对象
	 * 
	 * @return
	 */
	public static OrderDataManager getInstance() {
		if (orderDataManager == null) {
			orderDataManager = new OrderDataManager();
		}
		if (networkManager == null) {
			networkManager = new NetworkManager();
		}
		return orderDataManager;
	}

	/**
	 * 获取订单信息
	 * 
	 * @return
	 * @throws NetErrorException
	 * @throws RequestDataFailException
	 */
	public ArrayList<OrderVisitorBean> getOrderVisitorData(int page,
			int pagesize, int status) throws NetErrorException,
			RequestDataFailException {
		// The check sits outside the try block, so NetErrorException reaches the caller unchanged
		// instead of being turned into RequestDataFailException.
		if (!NetworkManager.checkNetworkIsAvailable()) {
			throw new NetErrorException();
		}
		// For uId 7, status 1, page 2 and pagesize 10 the query becomes
		// "id=7&status=1&page=2&pagesize=10", which is then appended after the endpoint's "?".
		String url = "id=" + AccountInfo.getInstance().getuId() + "&status="
				+ status + "&page=" + page + "&pagesize=" + pagesize;
		url = "http://www.travel-server.example/YoungTravel/OrderServletForTour?" + url;
		try {
			String jsonStr = networkManager.sendGet(url);
			ArrayList<OrderVisitorBean> list = parsingData(jsonStr);
			if (list == null) {
				throw new RequestDataFailException();
			}
			return list;
		} catch (Exception e) {
			// This catch also receives the RequestDataFailException thrown just above and replaces
			// it with a new one, so callers only ever see that type from here.
			e.printStackTrace();
			throw new RequestDataFailException();
		}

	}

	/**
	 * 解析数据
	 * 
	 * @param jsonStr
	 * @throws RequestDataFailException
	 * @throws JSONException
	 */
	private ArrayList<OrderVisitorBean> parsingData(String jsonStr)
			throws RequestDataFailException, JSONException {
		if (jsonStr == null)
			throw new RequestDataFailException();
		ArrayList<OrderVisitorBean> list = new ArrayList<OrderVisitorBean>();
		// A body of "[]" yields an empty list, which is returned rather than treated as a failure;
		// a body that is not a JSON array throws JSONException.
		JSONArray array = new JSONArray(jsonStr);
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			OrderVisitorBean order = new OrderVisitorBean();
			// The opt getters give "" for missing strings and 0 for missing numbers, so a partial
			// order object still produces a bean.
			order.setOrderNum(obj.optString("orderNum"));
			order.setStatus(obj.optInt("status"));
			order.setLineImg(obj.optString("lineImg"));
			order.setLineName(obj.optString("lineName"));
			order.setPersonName(obj.optString("personName"));
			order.setVisitTime(obj.optString("visitTime"));
			order.setTourTel(obj.optString("tourTel"));
			order.setType(obj.optInt("type"));
			order.setTourName(obj.optString("tourName"));
			order.setTourID(obj.optInt("tourID"));
			order.setLineID(obj.optInt("lineID"));
			order.setPrice(obj.optInt("price"));
			list.add(order);
		}
		return list;
	}

	// 导游订单
	public ArrayList<OrderVisitorBean> getOrderGuideData(int page,
			int pagesize, int status) throws NetErrorException,
			RequestDataFailException {
		if (!NetworkManager.checkNetworkIsAvailable()) {
			throw new NetErrorException();
		}
		String url = "id=" + AccountInfo.getInstance().getuId() + "&status="
				+ status + "&page=" + page + "&pagesize=" + pagesize;
		url = "http://www.travel-server.example/YoungTravel/OrderServletForGuide?" + url;
		try {
			String jsonStr = networkManager.sendGet(url);
			// Guide orders go through parsingData2, which reads the visitor's phone, ID and name,
			// while the tour variant reads the guide's phone, name and ID.
			ArrayList<OrderVisitorBean> list = parsingData2(jsonStr);
			if (list == null) {
				throw new RequestDataFailException();
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestDataFailException();
		}
	}

	/**
	 * 解析数据
	 * 
	 * @param jsonStr
	 * @throws RequestDataFailException
	 * @throws JSONException
	 */
	private ArrayList<OrderVisitorBean> parsingData2(String jsonStr)
			throws RequestDataFailException, JSONException {
		if (jsonStr == null)
			throw new RequestDataFailException();
		ArrayList<OrderVisitorBean> list = new ArrayList<OrderVisitorBean>();
		JSONArray array = new JSONArray(jsonStr);
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			OrderVisitorBean order = new OrderVisitorBean();
			order.setOrderNum(obj.optString("orderNum"));
			order.setLineImg(obj.optString("lineImg"));
			order.setLineName(obj.optString("lineName"));
			order.setPersonName(obj.optString("personName"));
			order.setPersonTel(obj.optString("personTel"));
			order.setVisitTime(obj.optString("visitTime"));
			order.setVisitorID(obj.optInt("visitorID"));
			order.setVisitorName(obj.optString("visitorName"));
			order.setType(obj.optInt("type"));
			order.setLineID(obj.optInt("lineID"));
			order.setPrice(obj.optInt("price"));
			order.setStatus(obj.optInt("status"));
			list.add(order);
		}
		return list;
	}
}
