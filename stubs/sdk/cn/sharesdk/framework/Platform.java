/*
 * Stand-in for ShareSDK's platform: showUser signs in with the account set on ShareSDK.setAccount
 * for this platform, fills the PlatformDb and calls onComplete with the profile; with no account
 * set it calls onError. Callbacks run on the main thread.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

import android.os.Handler;
import android.os.Looper;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;

	private String name;
	private PlatformDb db;
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
		db = new PlatformDb(name);
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** 替身没有平台客户端，单点登录与否不影响授权 */
	public void SSOSetting(boolean sso) {
	}

	/** 清除本地保存的授权资料 */
	public void removeAccount() {
		db.clear();
	}

	/** account为null时取已授权用户的资料 */
	public void showUser(String account) {
		final HashMap<String, Object> res = ShareSDK.getAccount(name);
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (res != null) {
					db.putAll(res);
				}
				if (listener == null) {
					return;
				}
				if (res != null) {
					listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
				} else {
					listener.onError(Platform.this, ACTION_USER_INFOR,
							new Throwable("no " + name + " account signed in"));
				}
			}
		});
	}
}
