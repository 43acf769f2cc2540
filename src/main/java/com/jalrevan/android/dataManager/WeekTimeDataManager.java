/*
 * Fetches a guide's week schedule from the server and turns the JSON array into WeekTimeBean
 * entries, one per day. The singleton holds a shared NetworkManager. getWeekTimeData checks
 * connectivity, sends the request with the guide id, and passes the body to parsingJSON. An empty
 * or failed result reaches the caller as RequestDataFailException.
 */
package com.jalrevan.android.dataManager;

import com.jalrevan.android.bean.soft.WeekTimeBean;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.http.NetworkManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得一周的时间信息
 */
public class WeekTimeDataManager {
	private static WeekTimeDataManager weekTimeDataManager;
	private static NetworkManager networkManager;

	/**
	 * 私有化构造函数
	 */
	private WeekTimeDataManager() {

	}

	/**
	 * 单例模式得到对象
	 * 
	 * @return
	 */
	public static WeekTimeDataManager getInstance() {
		if (weekTimeDataManager == null) {
			weekTimeDataManager = new WeekTimeDataManager();
		}
		if (networkManager == null) {
			networkManager = new NetworkManager();
		}
		return weekTimeDataManager;
	}

	/**
	 * 访问网络得到时刻表的信息
	 * 
	 * @param guideID
	 * @return
	 * @throws RequestDataFailException
	 * @throws NetErrorException
	 */
	public ArrayList<WeekTimeBean> getWeekTimeData(int guideID)
			throws NetErrorException, RequestDataFailException {
		if (!NetworkManager.checkNetworkIsAvailable()) {
			throw new NetErrorException();
		}
		String url = "http://www.travel-server.example/YoungTravel/GuideTimeServlet?id=" + guideID;
		try {
			String jsonStr = networkManager.sendGet(url);
			ArrayList<WeekTimeBean> week = parsingJSON(jsonStr);
			// parsingJSON returns null for a null or blank body. That case, like any thrown
			// exception, reaches the caller as RequestDataFailException.
			if (week == null) {
				throw new RequestDataFailException();
			}
			return week;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestDataFailException();
		}
	}

	/**
	 * 解析数据
	 * 
	 * @param jsonStr
	 * @return
	 * @throws JSONException
	 */
	private ArrayList<WeekTimeBean> parsingJSON(String jsonStr)
			throws JSONException {
		if (jsonStr == null || "".equals(jsonStr.trim()))
			return null;
		ArrayList<WeekTimeBean> weekTime = new ArrayList<WeekTimeBean>();
		JSONArray array = new JSONArray(jsonStr);
		for (int i = 0; i < array.length(); i++) {
			// getJSONObject throws when an element is not an object, so one bad entry fails the
			// whole schedule instead of being skipped.
			JSONObject obj = array.getJSONObject(i);
			WeekTimeBean week = new WeekTimeBean();
			week.setYear(obj.optString("year"));
			week.setMonth(obj.optString("month"));
			week.setDay(obj.optString("day"));
			week.setWeekDay(obj.optString("weekDay"));
			// Missing optional or selected keys read as 0, and missing date parts read as "".
			week.setOptional(obj.optInt("optional"));
			week.setSelected(obj.optInt("selected"));
			weekTime.add(week);
		}
		return weekTime;
	}
}
