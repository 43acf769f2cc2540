package com.jalrevan.android.context;

import android.app.Application;

import com.jalrevan.android.bean.account.AccountInfo;
import com.jalrevan.android.tool.MLog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 应用程序类(manifest中的application)
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	// 打开的Activity
	private final AppActivityManager activityManager = new AppActivityManager();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 初始化融云
		RongIM.init(this);
	}

	/**
	 * 已登录且还没连接融云时，用账号的token连接融云
	 */
	public void startRongIM() {
		final AccountInfo accountInfo = AccountInfo.getInstance();
		if (accountInfo.getuId() == -1 || accountInfo.isConnectRongIM()) {
			return;
		}
		RongIM.connect(accountInfo.getToken(), new RongIMClient.ConnectCallback() {

			@Override
			public void onSuccess(String userId) {
				accountInfo.setConnectRongIM(true);
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				MLog.getInstance().d("RongIM connect error:" + errorCode);
			}
		});
	}

	/**
	 * 退出程序前断开融云
	 */
	public void exit() {
		if (RongIM.getInstance() != null) {
			RongIM.getInstance().disconnect();
		}
	}

	public AppActivityManager getActivityManager() {
		return activityManager;
	}
}
