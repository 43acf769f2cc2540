/*
 * Fetches a visitor's public profile by id and maps the JSON object to a VisitorBean, using a
 * NetworkManager shared through static state. getInstance creates that connection manager, and
 * stopNetwork closes and drops it, so getInstance has to be called again before the next
 * getVisitor. Connection problems surface as NetErrorException and request or parse problems as
 * RequestDataFailException.
 */
package com.jalrevan.android.dataManager;

import com.jalrevan.android.bean.content.VisitorBean;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.http.NetworkManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取委托人信息
 */
public class VisitorInfoDataManager {
	private static NetworkManager networkManager;
	private static VisitorInfoDataManager visitorInfoDataManager;

	/**
	 * 私有化构造函数
	 */
	private VisitorInfoDataManager() {

	}

	/**
	 * 停止访问网络
	 */
	public void stopNetwork() {
		// After this runs, the static manager is null. If getVisitor is called without first
		// calling getInstance again, sendGet fails with NullPointerException, which getVisitor
		// reports as RequestDataFailException.
		if (networkManager != null) {
			networkManager.closeConnect();
			networkManager = null;
		}
	}

	/**
	 * 单例模式得到委托被委托人信息对象
	 * 
	 * @return
	 */
	public static VisitorInfoDataManager getInstance() {
		if (networkManager == null) {
			networkManager = new NetworkManager();
		}
		if (visitorInfoDataManager == null) {
			visitorInfoDataManager = new VisitorInfoDataManager();
		}
		return visitorInfoDataManager;
	}

	/**
	 * 访问网络得到委托人接口
	 * 
	 * @return
	 * @throws RequestDataFailException
	 * @throws NetErrorException
	 */
	public VisitorBean getVisitor(int id) throws NetErrorException,
			RequestDataFailException {
		if (!NetworkManager.checkNetworkIsAvailable()) {
			throw new NetErrorException();
		}
		String url = "http://www.travel-server.example/YoungTravel/MyServlet?identity=0&id=" + id;
		try {
			String jsonStr = networkManager.sendGet(url);
			// A null body is returned as a null VisitorBean rather than raised as
			// RequestDataFailException, so callers must check for null.
			return parsingJSON(jsonStr);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RequestDataFailException();
		}
	}

	/**
	 * 解析JSON串，并返回訪問者相關的个人信息
	 * 
	 * @param jsonStr
	 * @throws JSONException
	 */
	private VisitorBean parsingJSON(String jsonStr) throws JSONException {
		if (jsonStr == null)
			return null;
		JSONObject obj = new JSONObject(jsonStr);
		VisitorBean visitor = new VisitorBean();
		visitor.setvID(obj.optInt("vID"));
		visitor.setHeadIco(obj.optString("headIco"));
		visitor.setName(obj.optString("name"));
		visitor.setLivePlace(obj.optString("livePlace"));
		visitor.setBirthPlace(obj.optString("birthPlace"));
		visitor.setJob(obj.optString("job"));
		visitor.setHobby(obj.optString("hobby"));
		visitor.setMovie(obj.optString("movie"));
		visitor.setBook(obj.optString("book"));
		visitor.setSport(obj.optString("sport"));
		visitor.setIntroduction(obj.optString("introduction"));
		return visitor;
	}

}
