/*
 * Stand-in for the RongCloud IMKit SDK's context: holds the user info cache in memory, and refreshes
 * the conversation list when it changes; exists once RongIM.init has run (null before).
 */
package io.rong.imkit;

import io.rong.imkit.cache.RongCache;
import io.rong.imlib.RongIMClient;

public class RCloudContext {

	private static RCloudContext rCloudContext;

	/** 消息页的会话列表：缓存的用户信息变了就刷新 */
	ConversationListView conversationList;

	private RongCache<String, RongIMClient.UserInfo> userInfoCache = new RongCache<String, RongIMClient.UserInfo>() {

		@Override
		public synchronized RongIMClient.UserInfo put(String key, RongIMClient.UserInfo value) {
			RongIMClient.UserInfo old = super.put(key, value);
			if (conversationList != null) {
				conversationList.refresh();
			}
			return old;
		}
	};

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
