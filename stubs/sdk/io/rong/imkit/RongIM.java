/*
 * Stand-in for the RongCloud IMKit SDK (1.x API), a chat service kept in memory. getInstance() is
 * null until init(). connect() connects the user the token was issued to, on the main thread: the
 * stand-in has no token table, so the token stands for the user id itself, and an empty token
 * fails (TOKEN_INCORRECT). Each user's conversations are kept in memory; startPrivateChat records
 * a conversation (target id, title, and the user info the provider gives for the target) at the
 * top of the current user's list and draws no chat screen. getRongIMClient() is the connection,
 * null when not connected; disconnect() ends it.
 */
package io.rong.imkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;

public class RongIM {

	private static RongIM rongIM;

	private static GetUserInfoProvider userInfoProvider;
	/** 是否把提供者给的用户信息存入用户信息缓存 */
	private static boolean isCacheUserInfo;

	private RongIMClient client;
	/** 各用户的会话，最近的在前 */
	private HashMap<String, ArrayList<RongIMClient.Conversation>> conversations = new HashMap<String, ArrayList<RongIMClient.Conversation>>();

	public interface GetUserInfoProvider {

		RongIMClient.UserInfo getUserInfo(String userId);
	}

	private RongIM() {
	}

	public static synchronized void init(Context context) {
		if (rongIM == null) {
			rongIM = new RongIM();
			RCloudContext.init();
		}
	}

	public static RongIM getInstance() {
		return rongIM;
	}

	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (token == null || token.length() == 0) {
					callback.onError(RongIMClient.ErrorCode.TOKEN_INCORRECT);
					return;
				}
				rongIM.client = new RongIMClient(token);
				callback.onSuccess(token);
			}
		});
	}

	public static void setGetUserInfoProvider(GetUserInfoProvider provider, boolean isCacheUserInfo) {
		userInfoProvider = provider;
		RongIM.isCacheUserInfo = isCacheUserInfo;
	}

	public void startPrivateChat(Context context, String targetUserId, String title) {
		RongIMClient.UserInfo userInfo = null;
		if (userInfoProvider != null) {
			userInfo = userInfoProvider.getUserInfo(targetUserId);
		}
		if (userInfo != null && isCacheUserInfo) {
			RCloudContext.getInstance().getUserInfoCache().put(userInfo.getUserId(), userInfo);
		}
		ArrayList<RongIMClient.Conversation> list = userConversations();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getTargetId().equals(targetUserId)) {
				list.remove(i);
				break;
			}
		}
		list.add(0, new RongIMClient.Conversation(targetUserId, title, userInfo));
	}

	public List<RongIMClient.Conversation> getConversationList() {
		return new ArrayList<RongIMClient.Conversation>(userConversations());
	}

	public RongIMClient getRongIMClient() {
		return client;
	}

	public void disconnect() {
		client = null;
	}

	/** 当前连接用户的会话（未连接时为未登录的会话） */
	private ArrayList<RongIMClient.Conversation> userConversations() {
		String userId = client != null ? client.getCurrentUserId() : null;
		ArrayList<RongIMClient.Conversation> list = conversations.get(userId);
		if (list == null) {
			list = new ArrayList<RongIMClient.Conversation>();
			conversations.put(userId, list);
		}
		return list;
	}
}
