/*
 * Exercises TourInfoActivity for the seeded guides: profile texts and line rows, following (kept
 * by the server), the read-only weekly free-time screen, and starting a chat. Rows are reached
 * with getChildAt, and each tap is checked through the intent the activity starts, read with
 * started(). Following and chat need a logged-in user, so those tests first check the logged-out
 * behaviour and then call logIn.
 */
package com.jalrevan.android.guides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalrevan.android.R;
import com.jalrevan.android.ui.WeekTimeActivity;
import com.jalrevan.android.ui.guide.TourInfoActivity;
import com.jalrevan.android.ui.homeline.LineInfoActivity;
import com.jalrevan.android.ui.homeline.SpecificItineraryActivity;
import com.jalrevan.android.ui.me.LoginActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/** A guide's profile, following, the weekly free time and a chat. */
public class GuideProfileTest extends GuideTestBase {

	/**
	 * Indexed by DayOfWeek.getValue() - 1, so Monday comes first, as in java.time's numbering.
	 */
	private static final String[] WEEK = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };

	@Test
	public void profileShowsTheGuidesTextsStoryCommentsAndLines() {
		TourInfoActivity info = openProfile(11);
		assertEquals("李文博", text(info.getWindow().getDecorView(), R.id.name_tv));
		View page = info.findViewById(R.id.myscrollView_tour);
		List<String> shown = texts(page);
		for (String s : Arrays.asList("带你读懂紫禁城", "10年", "历史学", "书法", "北京 北京", "我在故宫修文物", "万历十五年", "太极",
				"查看全部1条评论", "(3)")) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}
		assertTrue(text(page, R.id.story_tv).startsWith("我在北京生活了十年"));
		List<String> comments = texts(info.findViewById(R.id.commListView));
		assertTrue(comments.toString(), comments.contains("李老师对故宫的历史如数家珍,讲了很多书上没有的细节,下次还找他。"));

		// lines: a row opens the line, its icons the free time (to reserve) and the itinerary
		ListView lines = info.findViewById(R.id.lineListView);
		// In this profile, child 2 of the line list is the line with id 3, priced ¥150.
		View row = lines.getChildAt(2);
		assertEquals(Arrays.asList("南锣鼓巷：胡同里的老北京", "¥150"), texts(row));
		// The reserve icon opens the free-time screen with both the guide id and the row's line
		// id.
		row.findViewById(R.id.reserve_iv).performClick();
		Intent time = started(info);
		assertEquals(WeekTimeActivity.class.getName(), time.getComponent().getClassName());
		assertEquals(11, time.getIntExtra("guideID", 0));
		assertEquals(3, time.getIntExtra("lineID", 0));
		row.findViewById(R.id.itinerary_iv).performClick();
		Intent itinerary = started(info);
		assertEquals(SpecificItineraryActivity.class.getName(), itinerary.getComponent().getClassName());
		assertEquals(3, itinerary.getIntExtra("lineID", 0));
		// The click's id argument is 1, yet the extra is 3, so the started line is taken from the
		// row's data and not from the id passed to the click.
		lines.performItemClick(row, 2, 1);
		Intent line = started(info);
		assertEquals(LineInfoActivity.class.getName(), line.getComponent().getClassName());
		assertEquals(3, line.getIntExtra("lineID", 0));

		// a guide with no story, comments, films or books: placeholder and hidden rows
		info = openProfile(14);
		page = info.findViewById(R.id.myscrollView_tour);
		assertEquals("这位导游还没有写下自己的故事", text(page, R.id.story_tv));
		assertEquals(View.VISIBLE, info.findViewById(R.id.nocomentsLayout).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.movie_linearlayout).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.book_linearlayout).getVisibility());
	}

	/** Every line a seeded guide leads opens as a line's detail. */
	@Test
	public void eachGuidesLinesOpenTheirDetail() {
		// Seeded guide ids 11 to 14.
		for (int guide : new int[] { 11, 12, 13, 14 }) {
			TourInfoActivity info = openProfile(guide);
			ListView lines = info.findViewById(R.id.lineListView);
			// Starting at the header count skips header rows; getChildAt(i) matches position i
			// only while the list is not scrolled.
			for (int i = lines.getHeaderViewsCount(); i < lines.getCount(); i++) {
				View row = lines.getChildAt(i);
				String name = texts(row).get(0);
				lines.performItemClick(row, i, i);
				LineInfoActivity line = Robolectric.buildActivity(LineInfoActivity.class, started(info)).setup().get();
				// The line page loads its content asynchronously; texts are read once the loading
				// layout is gone.
				waitFor(() -> line.findViewById(R.id.loadinglayout).getVisibility() == View.GONE);
				assertTrue(name, texts(line).contains(name));
			}
		}
	}

	@Test
	public void followAndUnfollowAGuide() throws Exception {
		TourInfoActivity info = openProfile(11);
		// Logged out, the follow button only shows "请先登录".
		info.findViewById(R.id.imageView1).performClick();
		settle(info);
		assertEquals("请先登录", latestToastText());

		logIn("13800000001", "visitor01");
		info = openProfile(11);
		// focus_on_bt is shown for a guide not yet followed and focus_off_bt for one that is.
		assertEquals(R.drawable.focus_on_bt, imageRes(info.findViewById(R.id.imageView1)));
		info.findViewById(R.id.imageView1).performClick();
		settle(info);
		assertEquals("关注成功", latestToastText());
		assertEquals(R.drawable.focus_off_bt, imageRes(info.findViewById(R.id.imageView1)));

		// the server keeps it: the profile opened again shows the guide followed
		info = openProfile(11);
		assertEquals(R.drawable.focus_off_bt, imageRes(info.findViewById(R.id.imageView1)));
		info.findViewById(R.id.imageView1).performClick();
		settle(info);
		assertEquals("已取消关注", latestToastText());
		assertEquals(R.drawable.focus_on_bt, imageRes(info.findViewById(R.id.imageView1)));
		info = openProfile(11);
		assertEquals(R.drawable.focus_on_bt, imageRes(info.findViewById(R.id.imageView1)));
	}

	@Test
	public void weekTimeShowsTheGuidesFreeAndBookedHalfDays() {
		TourInfoActivity info = openProfile(11);
		info.findViewById(R.id.time_layout).performClick();
		Intent intent = started(info);
		assertEquals(WeekTimeActivity.class.getName(), intent.getComponent().getClassName());
		WeekTimeActivity week = Robolectric.buildActivity(WeekTimeActivity.class, intent).setup().get();
		settle(week);
		assertEquals("可预约时间", text(week.getWindow().getDecorView(), R.id.top_bar_title));

		// guide 11: Mon all day, Tue am, Wed pm, Fri and Sat all day; an order in 2 days pm
		int[] free = { 2, 0, 1, -1, 2, 2, -1 };
		ListView list = week.findViewById(R.id.weektime_listview);
		// 8 entries: one header and seven days starting today.
		assertEquals(8, list.getAdapter().getCount());
		for (int i = 0; i < 7; i++) {
			LocalDate d = LocalDate.now().plusDays(i);
			int f = free[d.getDayOfWeek().getValue() - 1];
			View row = list.getChildAt(i + 1);
			assertEquals(d.getMonthValue() + "月" + d.getDayOfMonth() + "日 " + WEEK[d.getDayOfWeek().getValue() - 1],
					text(row, R.id.week_time_tV));
			assertEquals(f == 0 ? R.drawable.week_mor2 : R.drawable.week_mor1, imageRes(row.findViewById(R.id.weekday_iV0)));
			// Day i == 2 has a booked afternoon, which shows week_aft3 whatever its free state.
			assertEquals(i == 2 ? R.drawable.week_aft3 : f == 1 ? R.drawable.week_aft2 : R.drawable.week_aft1,
					imageRes(row.findViewById(R.id.weekday_iV1)));
			assertEquals(f == 2 ? R.drawable.week_all2 : R.drawable.week_all1, imageRes(row.findViewById(R.id.weekday_iV2)));
			// read-only: a tap picks nothing
			row.findViewById(R.id.weekday_iV0).performClick();
			row.findViewById(R.id.weekday_iV2).performClick();
		}
		// Opened from time_layout the screen only shows the times; no tap finished it.
		assertFalse(week.isFinishing());
	}

	@Test
	public void chatWithTheGuideRecordsTheConversation() throws Exception {
		TourInfoActivity info = openProfile(11);
		info.findViewById(R.id.chat_with_tour_iv).performClick();
		// Logged out, the chat icon opens the login screen.
		assertEquals(LoginActivity.class.getName(), started(info).getComponent().getClassName());

		logIn("13800000001", "visitor01");
		// from 李文博's page on to 王秦's, and back
		Intent first = new Intent(info, TourInfoActivity.class).putExtra("tid", 11);
		// A controller is kept so this profile can be stopped while another guide's profile opens,
		// then brought back.
		ActivityController<TourInfoActivity> back = Robolectric.buildActivity(TourInfoActivity.class, first).setup();
		info = back.get();
		settle(info);
		back.pause().stop();
		openProfile(12);
		back.restart().start().resume();
		// Tapped on the restarted first profile after guide 12's page was opened, so the chat must
		// go to this page's guide, not to the guide opened last.
		info.findViewById(R.id.chat_with_tour_iv).performClick();
		settle(info);
		List<RongIMClient.Conversation> chats = RongIM.getInstance().getConversationList();
		// Exactly one conversation, with target "11" and the guide's name and portrait as its user
		// info.
		assertEquals(1, chats.size());
		assertEquals("11", chats.get(0).getTargetId());
		assertEquals("李文博", chats.get(0).getConversationTitle());
		assertEquals("李文博", chats.get(0).getUserInfo().getName());
		assertEquals("http://www.tour-app.example/app/images/head_11.png", chats.get(0).getUserInfo().getPortraitUri());
	}
}
