/*
 * Stand-in for the RongCloud IMLib SDK (1.x API): the connection of one user to the chat service
 * (see io.rong.imkit.RongIM, which keeps it in memory), with the user info and conversation records
 * and the connect callback.
 */
package io.rong.imlib;

public class RongIMClient {

	private String currentUserId;

	public RongIMClient(String currentUserId) {
		this.currentUserId = currentUserId;
	}

	public String getCurrentUserId() {
		return currentUserId;
	}

	public enum ErrorCode {
		TOKEN_INCORRECT
	}

	public static abstract class ConnectCallback {

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}

	public static class UserInfo {

		private String userId;
		private String name;
		private String portraitUri;

		public UserInfo(String userId, String name, String portraitUri) {
			this.userId = userId;
			this.name = name;
			this.portraitUri = portraitUri;
		}

		public String getUserId() {
			return userId;
		}

		public String getName() {
			return name;
		}

		public String getPortraitUri() {
			return portraitUri;
		}
	}

	/** 会话：对方id、标题和对方的用户信息 */
	public static class Conversation {

		private String targetId;
		private String conversationTitle;
		private UserInfo userInfo;

		public Conversation(String targetId, String conversationTitle, UserInfo userInfo) {
			this.targetId = targetId;
			this.conversationTitle = conversationTitle;
			this.userInfo = userInfo;
		}

		public String getTargetId() {
			return targetId;
		}

		public String getConversationTitle() {
			return conversationTitle;
		}

		public UserInfo getUserInfo() {
			return userInfo;
		}
	}
}
