/*
 * Stand-in for ShareSDK (third-party sign-in and sharing): no platform client is reached. Sign-in
 * to a platform ("Wechat", "QQ") completes only with an account that a test or a run has set here
 * with setAccount, and fails otherwise (see Platform.showUser). Sharing: see OnekeyShare.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

	/** 各平台上登录的账号资料 */
	private static HashMap<String, HashMap<String, Object>> accounts = new HashMap<String, HashMap<String, Object>>();
	private static HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
	}

	public static synchronized Platform getPlatform(String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			if (Wechat.NAME.equals(name)) {
				platform = new Wechat();
			} else if (QQ.NAME.equals(name)) {
				platform = new QQ();
			} else {
				return null;
			}
			platforms.put(name, platform);
		}
		return platform;
	}

	/**
	 * Sets the account signed in on a platform (Wechat.NAME or QQ.NAME), whose profile a sign-in
	 * then delivers; a null userId removes it.
	 */
	public static synchronized void setAccount(String platformName, String userId, String nickname,
			String icon, String gender, String province, String city) {
		if (userId == null) {
			accounts.remove(platformName);
			return;
		}
		HashMap<String, Object> account = new HashMap<String, Object>();
		account.put("userId", userId);
		account.put("nickname", nickname);
		account.put("icon", icon);
		account.put("gender", gender);
		account.put("province", province);
		account.put("city", city);
		accounts.put(platformName, account);
	}

	/** 账号资料的副本，未设置时为null */
	static synchronized HashMap<String, Object> getAccount(String platformName) {
		HashMap<String, Object> account = accounts.get(platformName);
		return account == null ? null : new HashMap<String, Object>(account);
	}
}
