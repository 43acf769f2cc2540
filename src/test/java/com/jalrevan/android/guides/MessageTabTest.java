/*
 * Checks the Message tab before and after login, using GuideTestBase and AppTestBase helpers on a
 * stub server whose requests logCount counts. Logged out, the tab shows only its login panel, and
 * that panel's button starts the login screen for a result. After logIn, a chat is started from
 * two guides' profiles. Then the Message tab is shown again and must show the conversation list.
 * The server must have been asked once for the users' info, and the chat library's user cache must
 * hold the names and portrait URIs that came back.
 */
package com.jalrevan.android.guides;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.jalrevan.android.R;
import com.jalrevan.android.ui.HomeActivity;
import com.jalrevan.android.ui.guide.TourInfoActivity;
import com.jalrevan.android.ui.homeline.CulMainFragment;
import com.jalrevan.android.ui.me.LoginActivity;
import com.jalrevan.android.ui.message.MessageFragment;

import io.rong.imkit.RCloudContext;
import io.rong.imkit.cache.RongCache;
import io.rong.imlib.RongIMClient;

import org.junit.Test;

import java.util.Arrays;

/** The Message tab. */
public class MessageTabTest extends GuideTestBase {

	@Test
	public void messageTabAsksForLoginThenFreshensTheConversationsUserInfo() throws Exception {
		HomeActivity home = openHome();
		MessageFragment tab = openSettledTab(home, R.id.messageLayout, MessageFragment.class);
		assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.login_layout).getVisibility());
		assertEquals(View.GONE, tab.getView().findViewById(R.id.rong_layout).getVisibility());
		tab.getView().findViewById(R.id.login_iv).performClick();
		assertEquals(LoginActivity.class.getName(), startedForResult(home).intent.getComponent().getClassName());

		// logged in, after chats with two guides: the conversations' names and heads come fresh from the server
		logIn("13800000001", "visitor01");
		// Each profile is built with the tid the guide grid would pass, and its chat button is
		// tapped; settling before the next guide keeps the two chats in a fixed order.
		for (int guide : new int[] { 11, 12 }) {
			TourInfoActivity info = openProfile(guide);
			info.findViewById(R.id.chat_with_tour_iv).performClick();
			settle(info);
		}
		// Showing the Home tab and then the Message tab again gives the Message tab its first
		// settled view after login.
		openSettledTab(home, R.id.homeLayout, CulMainFragment.class);
		tab = openSettledTab(home, R.id.messageLayout, MessageFragment.class);
		assertEquals(View.GONE, tab.getView().findViewById(R.id.login_layout).getVisibility());
		assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.rong_layout).getVisibility());
		// One request carries all three ids: both guides, the latest first, then id 1, which the
		// cache checks below also look up.
		assertEquals(1, logCount("ChatInfoServlet?ids=12,11,1"));
		assertEquals(Arrays.asList("王秦", "李文博"), texts(tab.getView().findViewById(R.id.rong_layout)));
		RongCache<String, RongIMClient.UserInfo> users = RCloudContext.getInstance().getUserInfoCache();
		assertEquals("李文博", users.get("11").getName());
		assertEquals("http://www.app-server.example/YoungTravel/images/head_11.png", users.get("11").getPortraitUri());
		assertEquals("小游", users.get("1").getName());
		assertEquals("http://www.app-server.example/YoungTravel/images/head_1.png", users.get("1").getPortraitUri());
	}
}
