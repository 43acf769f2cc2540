/*
 * Stand-in for ShareSDK's stored authorization of a platform: the profile of the signed-in account
 * (keys userId, nickname, icon, gender, province, city), empty until a sign-in completes.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

import org.json.JSONObject;

public class PlatformDb {

	private String platformName;
	private HashMap<String, Object> data = new HashMap<String, Object>();

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	public String getPlatformNname() {
		return platformName;
	}

	public String getUserId() {
		return get("userId");
	}

	public String getUserName() {
		return get("nickname");
	}

	public String getUserIcon() {
		return get("icon");
	}

	public String getUserGender() {
		return get("gender");
	}

	public String get(String key) {
		Object value = data.get(key);
		return value == null ? null : value.toString();
	}

	public String exportData() {
		return new JSONObject(data).toString();
	}

	void putAll(HashMap<String, Object> profile) {
		data.putAll(profile);
	}

	void clear() {
		data.clear();
	}
}
