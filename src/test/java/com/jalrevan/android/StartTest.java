/*
 * Covers start-up: the MainActivity splash hands over to HomeActivity after 3 s of looper time.
 * Home's bottom tabs swap fragments and clear the message and order dots. Back asks before
 * finishing and killing the process. A "flag" launch extra picks a screen for Home to open. Time
 * moves only through the paused main looper's idleFor, so splash delays are simulated rather than
 * waited out. Server-backed views are polled with waitFor. The dots follow the new_message and
 * new_order preferences, which are set before MainActivity is built.
 */
package com.jalrevan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevan.android.context.MyApplication;
import com.jalrevan.android.ui.AllCommentsActivity;
import com.jalrevan.android.ui.HomeActivity;
import com.jalrevan.android.ui.guide.TourGuideFragment;
import com.jalrevan.android.ui.homeline.CulMainFragment;
import com.jalrevan.android.ui.me.MeFragment;
import com.jalrevan.android.ui.message.MessageFragment;
import com.jalrevan.android.ui.order.GuideOrderActivity;
import com.jalrevan.android.ui.order.VisitorOrderActivity;
import com.jalrevan.android.tool.SharedPreferencesTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

public class StartTest extends AppTestBase {

	/** The start: each bottom-bar tab shows its fragment, the red dots, Back asks to exit. */
	@Test
	public void splashHandsOverToHomeWhoseTabsSwitchAndBackAsksToExit() {
		// 推送留下的红点标记
		SharedPreferencesTool.putBoolean("new_message", true);
		SharedPreferencesTool.putBoolean("new_order", true);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Three seconds of looper time covers the splash delay. After it, Home must be started and
		// the splash must be finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.get().isFinishing());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		waitFor(() -> shownTab(home) instanceof CulMainFragment);
		View messageDot = home.findViewById(R.id.new_message_dot_iv);
		View orderDot = home.findViewById(R.id.new_order_dot_iv);
		assertEquals(View.VISIBLE, messageDot.getVisibility());
		assertEquals(View.VISIBLE, orderDot.getVisibility());
		// 线路标签没有页面，不显示
		assertEquals(View.GONE, home.findViewById(R.id.lineLayout).getVisibility());

		home.findViewById(R.id.tourguideLayout).performClick();
		waitFor(() -> shownTab(home) instanceof TourGuideFragment);
		home.findViewById(R.id.messageLayout).performClick();
		waitFor(() -> shownTab(home) instanceof MessageFragment);
		// The default of true makes this fail if the key were removed instead of set to false.
		assertEquals(View.GONE, messageDot.getVisibility());
		assertFalse(SharedPreferencesTool.getBoolean("new_message", true));
		// The call is static, yet it updates this Home's dot.
		HomeActivity.newMessage();
		assertEquals(View.VISIBLE, messageDot.getVisibility());
		home.findViewById(R.id.meLayout).performClick();
		waitFor(() -> shownTab(home) instanceof MeFragment);
		// The order dot is cleared by opening the Me tab, not the Messages tab.
		assertEquals(View.GONE, orderDot.getVisibility());
		home.findViewById(R.id.homeLayout).performClick();
		waitFor(() -> shownTab(home) instanceof CulMainFragment);

		// 返回键：先取消，仍在；再确定，全部关闭并结束进程
		home.onBackPressed();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("退出", ((TextView) confirm.findViewById(R.id.alertdialog_title_tv)).getText().toString());
		assertEquals("确定要退出吗？", ((TextView) confirm.findViewById(R.id.alertdialog_message_tv)).getText().toString());
		confirm.findViewById(R.id.alertdialog_no_bt).performClick();
		assertFalse(home.isFinishing());
		// The kill is recorded by ShadowProcess, so the test process itself keeps running.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		home.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_ok_bt).performClick();
		assertTrue(home.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/** The splash left before its 3 s opens nothing; back on it, it waits its 3 s again. */
	@Test
	public void aSplashLeftEarlyOpensNoHome() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Leaving at 1 s and then idling 5 s while stopped passes the 3 s mark. Nothing being
		// started shows the pending handover was dropped on stop.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		main.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(main.get()).getNextStartedActivity());
		// Resuming schedules the handover again, and it fires within 3 s of looper time.
		main.restart().start().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(HomeActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());

		ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
		// Back followed by destroy also drops the pending handover.
		left.get().onBackPressed();
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	/** The "flag" extra passes from the splash to home, which opens the target screen. */
	@Test
	public void flagOpensTheTargetScreen() throws Exception {
		logIn("13900000011", "guide011");
		Intent launch = new Intent(MyApplication.getInstance(), MainActivity.class).putExtra("flag", 3);
		// With the guide logged in, flag 3 opens that guide's own comments: type 1, and id 11
		// matching the guide's uid.
		HomeActivity home = startFromSplash(launch);
		Intent target = shadowOf(home).getNextStartedActivity();
		assertEquals(AllCommentsActivity.class.getName(), target.getComponent().getClassName());
		assertEquals(1, target.getIntExtra("type", -1));
		assertEquals(11, target.getIntExtra("id", -1));
		// 评论我的：导游11有一条评论
		AllCommentsActivity comments = Robolectric.buildActivity(AllCommentsActivity.class, target).setup().get();
		ListView list = (ListView) comments.findViewById(R.id.allcomments_listview);
		// Once the list has a header its adapter is a HeaderViewListAdapter, so the row count is
		// read from the wrapped adapter. One row means the guide's single comment.
		waitFor(() -> list.getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);

		// Flag 1 opens visitor orders with status 1, flag 2 opens guide orders with status 0, and
		// other values start nothing.
		Intent visitorOrders = targetOf(1);
		assertEquals(VisitorOrderActivity.class.getName(), visitorOrders.getComponent().getClassName());
		assertEquals(1, visitorOrders.getIntExtra("status", -1));
		Intent guideOrders = targetOf(2);
		assertEquals(GuideOrderActivity.class.getName(), guideOrders.getComponent().getClassName());
		assertEquals(0, guideOrders.getIntExtra("status", -1));
		// 其他值不打开任何页面
		assertNull(targetOf(9));
	}

	/**
	 * Builds Home directly with the flag, skipping the splash. It returns what Home started during
	 * setup, or null if it started nothing.
	 */
	private static Intent targetOf(int flag) {
		Intent intent = new Intent(MyApplication.getInstance(), HomeActivity.class).putExtra("flag", flag);
		return shadowOf(Robolectric.buildActivity(HomeActivity.class, intent).setup().get()).getNextStartedActivity();
	}
}
