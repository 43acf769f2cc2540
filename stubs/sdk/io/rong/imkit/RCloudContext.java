/*
 * Stand-in for the RongCloud IMKit SDK's context: holds the user info cache in memory; exists once
 * RongIM.init has run (null before).
 */
package io.rong.imkit;

import io.rong.imkit.cache.RongCache;
import io.rong.imlib.RongIMClient;

public class RCloudContext {

	private static RCloudContext rCloudContext;

	private RongCache<String, RongIMClient.UserInfo> userInfoCache = new RongCache<String, RongIMClient.UserInfo>();

	private RCloudContext() {
	}

	static void init() {
		if (rCloudContext == null) {
			rCloudContext = new RCloudContext();
		}
	}

	public static RCloudContext getInstance() {
		return rCloudContext;
	}

	public RongCache<String, RongIMClient.UserInfo> getUserInfoCache() {
		return userInfoCache;
	}
}
