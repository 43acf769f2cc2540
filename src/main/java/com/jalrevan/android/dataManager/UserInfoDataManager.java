/*
 * Refreshes the logged-in account from the server. It copies each profile field into the
 * AccountInfo singleton, saves it to the database, and stores the guide's route list as an
 * encrypted file. getUserData does the request and swallows every error. changeData does the
 * mapping and saving, and runs only while the requested id is still the current account's id.
 */
package com.jalrevan.android.dataManager;

import com.jalrevan.android.bean.account.AccountInfo;
import com.jalrevan.android.crypt.Cryptor;
import com.jalrevan.android.http.NetworkManager;
import com.jalrevan.android.tool.JalreVanConstant;
import com.jalrevan.android.tool.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户信息
 */
public class UserInfoDataManager {
	private static UserInfoDataManager userInfoDataManager;
	private static NetworkManager networkManager;

	private UserInfoDataManager() {

	}

	/**
	 * 单例模式得到对象
	 * 
	 * @return
	 */
	public static UserInfoDataManager getInstance() {
		if (userInfoDataManager == null) {
			userInfoDataManager = new UserInfoDataManager();
		}
		if (networkManager == null) {
			networkManager = new NetworkManager();
		}
		return userInfoDataManager;
	}

	/**
	 * 访问网络,得到我需要的信息id,来设置Account单例模式对象
	 * @param myid
	 */
	public void getUserData(int myid) {
		// With no connection the call simply returns. The caller gets no signal, and the account
		// keeps its previous values.
		if (!NetworkManager.checkNetworkIsAvailable()) {
			return;
		}
		try {
			String url = "http://www.travel-server.example/YoungTravel/UserInfoServlet?myid=" + myid;
			String jsonStr = networkManager.sendGet(url);
			// an account logged out (or changed) while the request ran is not stored again
			if (AccountInfo.getInstance().getuId() == myid) {
				changeData(jsonStr);
			}
		} catch (Exception e) {
			// Network and JSON errors are printed and dropped, so a failed refresh leaves
			// AccountInfo as it was before.
			e.printStackTrace();
		}
	}

	/**
	 * 将用户加以保存
	 * 
	 * @param jsonStr
	 * @throws JSONException
	 */
	private void changeData(String jsonStr) throws JSONException {
		if (jsonStr == null || jsonStr.trim().equals(""))
			return;
		JSONObject obj = new JSONObject(jsonStr);
		AccountInfo user = AccountInfo.getInstance();
		// uId is read with getInt before any other field is set. A body without uId therefore
		// throws before the account is changed, and the exception is caught in getUserData.
		user.setuId(obj.getInt("uId"));
		user.setAccount(obj.optString("account"));
		user.setHeadIco(obj.optString("headIco"));
		user.setuName(obj.optString("uName"));
		user.setIntegral(obj.optString("integral"));
		user.setRegiTime(obj.optString("regiTime"));
		user.setSex(obj.optString("sex"));
		user.setLiveTime(obj.optInt("liveTime"));
		user.setLivePlace(obj.optString("livePlace"));
		user.setBirthPlace(obj.optString("birthPlace"));
		user.setJob(obj.optString("job"));
		user.setHobby(obj.optString("hobby"));
		user.setMovie(obj.optString("movie"));
		user.setBook(obj.optString("book"));
		user.setSport(obj.optString("sport"));
		user.setSignature(obj.optString("signature"));
		user.setPhoneNum(obj.optString("phoneNum"));
		user.setWeChatNum(obj.optString("weChatNum"));
		user.setMystory(obj.optString("mystory"));
		user.setMuseumNum(obj.optInt("museumNum"));
		user.setAttractionsNum(obj.optInt("attractionsNum"));
		user.setTour(obj.optBoolean("isTour", false));
		user.setToken(obj.optString("token"));
		// The account is written to the database only after all fields are set, so the stored copy
		// matches the whole response.
		user.writeInDatabase();
		JSONArray lines = obj.optJSONArray("routeList");
		// When routeList is absent, the existing route file for this user is left untouched. When
		// it is present, the file is deleted and rewritten with the encrypted array text.
		if (lines != null) {
			FileUtils.writeFileOfDelExists(JalreVanConstant.GUIDE_LINE_JSON
					+ user.getuId(), Cryptor.encrypt(lines.toString().getBytes()));
		}
	}
}
