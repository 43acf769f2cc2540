/*
 * Stand-in for the RongCloud IMKit SDK's conversation list, which the app puts in its Message tab:
 * one row per conversation that RongIM keeps in memory for the connected user, showing the name
 * from the user info cache (RCloudContext), else the target id. The rows follow the cache.
 */
package io.rong.imkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.rong.imlib.RongIMClient;

public class ConversationListView extends ListView {

	private ArrayAdapter<String> adapter;

	public ConversationListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		setAdapter(adapter);
		if (RCloudContext.getInstance() != null) {
			RCloudContext.getInstance().conversationList = this;
		}
		refresh();
	}

	/** 每个会话一行：缓存里对方的名字，没有就是对方id */
	void refresh() {
		adapter.clear();
		if (RongIM.getInstance() != null) {
			for (RongIMClient.Conversation conversation : RongIM.getInstance().getConversationList()) {
				RongIMClient.UserInfo user = RCloudContext.getInstance().getUserInfoCache().get(conversation.getTargetId());
				adapter.add(user != null ? user.getName() : conversation.getTargetId());
			}
		}
	}
}
