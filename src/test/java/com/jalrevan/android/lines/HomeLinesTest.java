package com.jalrevan.android.lines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalrevan.android.R;
import com.jalrevan.android.tool.SharedPreferencesTool;
import com.jalrevan.android.ui.HomeActivity;
import com.jalrevan.android.ui.homeline.LineInfoActivity;
import com.jalrevan.android.ui.homeline.PositionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

/** Jobs 5-7 of the Home tab: the city, the line pages by category and the featured carousel. */
public class HomeLinesTest extends LineScreens {

	private static String allRoute(int type, String city) throws Exception {
		return "AllRouteServlet?page=1&type=" + type + "&pagesize=25&city=" + URLEncoder.encode(city, "utf-8");
	}

	private static String cityLabel(HomeActivity home) {
		return text(home.findViewById(R.id.contentLayout), R.id.positionTV);
	}

	/** Job 5: the located city becomes the city; a later different fix offers the switch dialog. */
	@Test
	public void locatedCityThenSwitchDialog() throws Exception {
		System.setProperty("stub.location.city", "西安市");
		HomeActivity home = startApp();
		assertEquals("西安", cityLabel(home));
		assertEquals(Arrays.asList("陕西历史博物馆：周秦汉唐"), titles(list(page(home, 1))));
		assertEquals("西安", SharedPreferencesTool.getString("select_position", ""));

		// later, in Hangzhou: the Home tab is built again (Guide tab, then Home tab)
		System.setProperty("stub.location.city", "杭州市");
		home.findViewById(R.id.tourguideLayout).performClick();
		settle();
		home.findViewById(R.id.homeLayout).performClick();
		settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(Arrays.asList("切换城市", "是否切换到当前城市杭州？", "切换", "取消"),
				texts(dialog.getWindow().getDecorView()));
		dialog.findViewById(R.id.alertdialog_ok_bt).performClick();
		settle();
		assertEquals("杭州", cityLabel(home));
		assertTrue(requests(allRoute(1, "杭州")) > 0);
		assertEquals(Arrays.asList("浙江省博物馆：良渚玉琮"), titles(list(page(home, 1))));
		assertEquals("杭州", SharedPreferencesTool.getString("select_position", ""));
	}

	/** Job 5: the city picker from the Home tab and from the Guide tab; both tabs share the city. */
	@Test
	public void cityPickerFromHomeAndGuideTabs() throws Exception {
		HomeActivity home = startApp();
		assertEquals("全国", cityLabel(home));
		home.findViewById(R.id.topLeftLayout).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
		PositionActivity picker = Robolectric.buildActivity(PositionActivity.class, pick.intent).setup().get();
		settle();
		assertEquals(Arrays.asList("选择城市", "全国", "北京", "西安", "杭州"), texts(picker));
		ListView cities = (ListView) picker.findViewById(R.id.city_listView);
		cities.performItemClick(null, 1, 1);
		assertTrue(picker.isFinishing());
		shadowOf(home).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		settle();
		assertEquals("北京", cityLabel(home));
		assertEquals(Arrays.asList("故宫：紫禁城的秘密", "国家博物馆：古代中国"), titles(list(page(home, 1))));

		// the Guide tab shows the same city, and its picker marks it
		home.findViewById(R.id.tourguideLayout).performClick();
		settle();
		assertEquals("北京", cityLabel(home));
		assertTrue(requests("GuideServlet?page=1&pagesize=25&city=" + URLEncoder.encode("北京", "utf-8")) > 0);
		home.findViewById(R.id.topLeftLayout).performClick();
		pick = shadowOf(home).getNextStartedActivityForResult();
		picker = Robolectric.buildActivity(PositionActivity.class, pick.intent).setup().get();
		settle();
		assertEquals(Arrays.asList("选择城市", "全国", "北京", "✓", "西安", "杭州"), texts(picker));
		((ListView) picker.findViewById(R.id.city_listView)).performItemClick(null, 2, 2);
		shadowOf(home).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		settle();
		assertEquals("西安", cityLabel(home));
		assertTrue(requests("GuideServlet?page=1&pagesize=25&city=" + URLEncoder.encode("西安", "utf-8")) > 0);

		// back on the Home tab, the lines are those of the city chosen on the Guide tab
		home.findViewById(R.id.homeLayout).performClick();
		settle();
		assertEquals("西安", cityLabel(home));
		assertEquals(Arrays.asList("陕西历史博物馆：周秦汉唐"), titles(list(page(home, 1))));
	}

	/** Job 6: the five category tabs; a tab shows its page and a row opens the line. */
	@Test
	public void browseLinesByCategory() throws Exception {
		HomeActivity home = startApp();
		ViewGroup tabs = (ViewGroup) home.findViewById(R.id.mRadioGroup_content);
		assertEquals(Arrays.asList("点睛", "博物馆的秘密", "眼皮下的风景", "食客聊斋", "传说故事"), texts(tabs));
		assertEquals(13, titles(list(page(home, 0))).size());

		tabs.getChildAt(3).performClick();
		ViewPager pager = (ViewPager) home.findViewById(R.id.mViewPager);
		assertEquals(3, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(3).isSelected());
		ListView food = list(page(home, 4));
		assertEquals(Arrays.asList("簋街：一条街的夜宵", "回民街：肉夹馍与羊肉泡馍", "河坊街：杭帮小吃"), titles(food));
		assertTrue(texts(page(home, 4).getView()).contains("簋街：一条街的夜宵"));

		tapLine(food, "回民街：肉夹馍与羊肉泡馍");
		LineInfoActivity detail = open(home, LineInfoActivity.class);
		assertEquals(9, detail.getIntent().getIntExtra("lineID", 0));
		assertEquals(4, detail.getIntent().getIntExtra("type", 0));
		assertTrue(texts(detail).contains("回民街：肉夹馍与羊肉泡馍"));
	}

	/** Job 7: the featured carousel on the first tab opens its line, with the line's name. */
	@Test
	public void featuredCarouselOpensItsLine() throws Exception {
		HomeActivity home = startApp();
		View carousel = page(home, 0).getView().findViewById(R.id.mylinearlayout);
		assertEquals(View.VISIBLE, carousel.getVisibility());
		assertEquals("故宫：紫禁城的秘密", text(carousel, R.id.title_tv));
		assertEquals(4, ((ViewGroup) carousel.findViewById(R.id.indicator)).getChildCount());

		ViewPager pager = (ViewPager) carousel.findViewById(R.id.myViewPager);
		pager.setCurrentItem(3);
		settle();
		assertEquals("天安门广场：城门下的故事", text(carousel, R.id.title_tv));
		List<View> items = ReflectionHelpers.getField(pager.getAdapter(), "mList");
		View image = items.get(3).findViewById(R.id.image);
		image.performClick();
		Intent line = shadowOf(home).getNextStartedActivity();
		assertEquals(LineInfoActivity.class.getName(), line.getComponent().getClassName());
		assertEquals(4, line.getIntExtra("lineID", 0));
		assertEquals(3, line.getIntExtra("type", 0));
		assertEquals("天安门广场：城门下的故事", line.getStringExtra("lineTitle"));
	}
}
