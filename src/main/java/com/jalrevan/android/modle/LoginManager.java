/*
 * Logs in with an account and password and copies the returned profile into the AccountInfo
 * singleton, which is then written to the database. login builds a form-style body from the
 * credentials and the push ids stored in preferences, encrypts it, posts it, and reports success
 * only when the server returns a user id other than -1. If a different user was logged in before,
 * a background thread asks LogoutManager to log that user out.
 */
package com.jalrevan.android.modle;

import com.jalrevan.android.bean.account.AccountInfo;
import com.jalrevan.android.crypt.Cryptor;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.http.NetworkManager;
import com.jalrevan.android.tool.SharedPreferencesTool;
import com.jalrevan.android.ui.softinfo.LogoutManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {

	private static NetworkManager networkManager;
	private static LoginManager loginManager;

	private LoginManager() {

	}

	/**
	 * Clears the cached LoginManager so the next getInstance creates a new one; the static
	 * NetworkManager is kept and reused.
	 */
	public void stopConnectNet() {
		if (networkManager != null) {
			networkManager.closeConnect();
			loginManager = null;
		}
	}

	public static LoginManager getInstance() {
		if (loginManager == null) {
			loginManager = new LoginManager();
		}
		if (networkManager == null) {
			networkManager = new NetworkManager();
		}
		return loginManager;
	}

	public boolean login(String account, String password) throws NetErrorException, RequestDataFailException {
		if (!NetworkManager.checkNetworkIsAvailable())
			throw new NetErrorException();
		// Stays false for a refused login or a reply too short to parse, which the caller sees as
		// false rather than as an exception.
		boolean flag = false;
		try {
			String url = "http://www.service.example/YoungTravel/LoginServlet?";
			String baiduPush_userId = SharedPreferencesTool.getString("baiduPush_userId","");
			String baiduPush_channelId = SharedPreferencesTool.getString("baiduPush_channelId","");
			// Push ids default to empty strings, so account "a" and password "p" with nothing
			// stored give "account=a&password=p&userID=&channelID=" before encryption.
			StringBuilder sb = new StringBuilder();
			sb.append("account=").append(account).append("&");
			sb.append("password=").append(password).append("&");
			sb.append("userID=").append(baiduPush_userId).append("&");
			sb.append("channelID=").append(baiduPush_channelId);
			String str = sb.toString();
			String jsonStr = networkManager.sendPost(url, Cryptor.encrypt(str.getBytes()));
			AccountInfo accountData = parsingData(jsonStr);
			if (accountData != null && accountData.getuId() != -1) {
				flag = true;
				accountData.writeInDatabase();
			}
		} catch (Exception e) {
			// Every failure in the request or the parsing, including a JSONException from a
			// missing uId, is reported as RequestDataFailException.
			e.printStackTrace();
			throw new RequestDataFailException();
		}
		return flag;
	}

	private AccountInfo parsingData(String jsonStr) throws JSONException {
		AccountInfo accountInfo = null;
		// A reply shorter than 5 characters after trimming counts as no data and gives null.
		if (jsonStr != null && jsonStr.trim().length() >= 5) {
			// The fields are written onto AccountInfo.getInstance(), the same object that
			// RegOrLogin fills in.
			accountInfo = AccountInfo.getInstance();
			JSONObject jsonObject = new JSONObject(jsonStr);
			int uId = jsonObject.getInt("uId");
			// a refused login leaves the current account as it is
			if (uId == -1) {
				return null;
			}
			// 检查上次登录者账号是否与本次一致
			if (accountInfo.getuId() != -1 && uId != accountInfo.getuId()) {
				// 告诉服务器下线上次登录者
				logoutNotifyServlet(accountInfo.getuId());
			}
			// Absent optional fields fall back to empty strings through optString, 0 through
			// optInt, and false for isTour.
			accountInfo.setuId(uId);
			accountInfo.setAccount(jsonObject.optString("account"));
			accountInfo.setHeadIco(jsonObject.optString("headIco"));
			accountInfo.setuName(jsonObject.optString("uName"));
			accountInfo.setIntegral(jsonObject.optString("integral"));
			accountInfo.setRegiTime(jsonObject.optString("regiTime"));
			accountInfo.setSex(jsonObject.optString("sex"));
			accountInfo.setLiveTime(jsonObject.optInt("liveTime"));
			accountInfo.setLivePlace(jsonObject.optString("livePlace"));
			accountInfo.setBirthPlace(jsonObject.optString("birthPlace"));
			accountInfo.setJob(jsonObject.optString("job"));
			accountInfo.setHobby(jsonObject.optString("hobby"));
			accountInfo.setMovie(jsonObject.optString("movie"));
			accountInfo.setBook(jsonObject.optString("book"));
			accountInfo.setSport(jsonObject.optString("sport"));
			accountInfo.setSignature(jsonObject.optString("signature"));
			accountInfo.setPhoneNum(jsonObject.optString("phoneNum"));
			accountInfo.setWeChatNum(jsonObject.optString("weChatNum"));
			accountInfo.setMystory(jsonObject.optString("mystory"));
			accountInfo.setMuseumNum(jsonObject.optInt("museumNum"));
			accountInfo.setAttractionsNum(jsonObject.optInt("attractionsNum"));
			accountInfo.setTour(jsonObject.optBoolean("isTour", false));
			accountInfo.setToken(jsonObject.optString("token"));
		}
		return accountInfo;
	}

	/**
	 * 通知servlet强制下线上次用户
	 * 
	 * @param lastId
	 */
	private void logoutNotifyServlet(final int lastId) {
		// The logout runs on its own thread, so parsing goes on without waiting; a
		// NetErrorException there is only printed and does not change the login result.
		new Thread() {
			public void run() {
				try {
					LogoutManager.getInstance().logout(lastId);
				} catch (NetErrorException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
}
