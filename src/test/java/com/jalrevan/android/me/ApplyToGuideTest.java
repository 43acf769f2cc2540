/*
 * Drives the guide application form from start to end. Each test logs a visitor in and opens the
 * Me tab first. Every part of the form is a separate screen started for a result: part() taps its
 * layout and builds that screen, and back() or city() hands the part's result code and Intent back
 * through receiveResult, which is how the form learns each value. fill() must pick the city before
 * the lines, because the lines screen lists that city's routes. submit() waits for the result
 * dialog and returns its text, joined as "title|message", so tests can compare the server's
 * answer.
 */
package com.jalrevan.android.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.jalrevan.android.R;
import com.jalrevan.android.bean.applyinfo.ApplyLineInfo;
import com.jalrevan.android.ui.me.apply.ApplyCity;
import com.jalrevan.android.ui.me.apply.ApplyToGuide;
import com.jalrevan.android.ui.me.apply.ChouseLineOfCity;
import com.jalrevan.android.ui.me.apply.EditApplyInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** A visitor applies to become a guide. */
public class ApplyToGuideTest extends MeTabTestBase {

	@Before
	public void visitorOnMe() throws Exception {
		// Logging in before opening the Me tab means the tab is built for the visitor's account.
		logIn("13800000001", "visitor01");
		openMe();
	}

	/** Taps a part of the form and builds the screen it starts. */
	private <T extends Activity> T part(ApplyToGuide apply, int layout, Class<T> screen) {
		// The click makes the form start the part; startedScreen then builds that part from the
		// Intent the form issued.
		apply.findViewById(layout).performClick();
		return startedScreen(apply, screen);
	}

	/** Back from a part of the form, which hands its result to the form. */
	private static void back(ApplyToGuide apply, Activity part) {
		// The request Intent is taken first, because receiveResult must be given the same Intent
		// the form started for its result.
		Intent request = shadowOf(apply).getNextStartedActivityForResult().intent;
		// The part sets its result in onBackPressed, so its result code and Intent are read only
		// after this call.
		part.onBackPressed();
		shadowOf(apply).receiveResult(request, shadowOf(part).getResultCode(), shadowOf(part).getResultIntent());
		// Running the main looper lets the form apply the returned value before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void edit(ApplyToGuide apply, int layout, String value) {
		EditApplyInfo edit = part(apply, layout, EditApplyInfo.class);
		((EditText) edit.findViewById(R.id.content_et)).setText(value);
		back(apply, edit);
	}

	private void city(ApplyToGuide apply, String name) {
		ApplyCity city = part(apply, R.id.city_layout, ApplyCity.class);
		ListView list = (ListView) city.findViewById(R.id.city_listView);
		// The city list fills asynchronously, so tapping a row before the adapter exists would
		// find nothing.
		waitFor(() -> list.getAdapter() != null);
		View row = row(list, name);
		Intent request = shadowOf(apply).getNextStartedActivityForResult().intent;
		list.performItemClick(row, list.getPositionForView(row), 0);
		// Tapping a city closes the picker on its own, with no back press, so the result is read
		// straight after the tap.
		assertTrue(city.isFinishing());
		shadowOf(apply).receiveResult(request, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		// Waits until a GetRouteListByCity request shows in the log, so the form has asked for the
		// new city's routes before the test goes on.
		waitFor(() -> logged("GetRouteListByCity"));
	}

	/** A photo of the album, as a file or, as the gallery hands it, as the media store's URI. */
	private void idCard(ApplyToGuide apply, int layout, String name, boolean mediaStore) throws Exception {
		File photo = new File(Environment.getExternalStorageDirectory(), name);
		FileOutputStream out = new FileOutputStream(photo);
		// A real 80×50 PNG is written, so the form has an actual image file to read behind the
		// returned URI.
		Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		apply.findViewById(layout).performClick();
		// the photo comes from the album
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.listdialog_items_layout)).getChildAt(1).performClick();
		Intent pick = shadowOf(apply).getNextStartedActivityForResult().intent;
		// Choosing the album entry must start an ACTION_PICK request; its Intent is reused when
		// the result is delivered.
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// With mediaStore set, the file is registered in the media store and its content URI is
		// returned; otherwise a plain file URI is. fill() uses one of each, so both paths are
		// tested.
		Uri uri = mediaStore ? galleryPicture(photo.getPath()) : Uri.fromFile(photo);
		shadowOf(apply).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** Everything a complete application needs, with two lines of 北京. */
	private ApplyToGuide fill() throws Exception {
		ApplyToGuide apply = tapMe(R.id.apply_iv, ApplyToGuide.class);
		edit(apply, R.id.name_layout, "张晓明");
		edit(apply, R.id.phone_layout, "13811112222");
		edit(apply, R.id.job_layout, "大学生");
		edit(apply, R.id.alipay_layout, "zhangxm@example.com");
		// The city is chosen before the lines, because the form refuses to open the line list
		// without one.
		city(apply, "北京");
		ChouseLineOfCity lines = part(apply, R.id.line_layout, ChouseLineOfCity.class);
		ListView list = (ListView) lines.findViewById(R.id.listView);
		// The route list loads after the screen opens, so rows are looked up only once it has
		// entries.
		waitFor(() -> list.getAdapter().getCount() > 0);
		for (String name : new String[] { "故宫：紫禁城的秘密", "南锣鼓巷：胡同里的老北京" }) {
			View row = row(list, name);
			list.performItemClick(row, list.getPositionForView(row), 0);
		}
		// Leaving the line screen by back is what hands the chosen lines to the form.
		back(apply, lines);
		idCard(apply, R.id.idcard1_layout, "front.png", false);
		idCard(apply, R.id.idcard2_layout, "back.png", true);
		return apply;
	}

	private static String submit(ApplyToGuide apply) {
		apply.findViewById(R.id.submit).performClick();
		// Sending is asynchronous, so the wait checks for a dialog titled 申请结果 rather than for any
		// dialog.
		waitFor(() -> dialogText() != null && dialogText().startsWith("申请结果"));
		return dialogText();
	}

	@Test
	public void aCompleteApplicationIsSent() throws Exception {
		assertEquals(View.VISIBLE, me.getView().findViewById(R.id.apply_for_tour).getVisibility());
		ApplyToGuide apply = fill();
		assertEquals("北京", text(apply, R.id.city_tv));
		// The form shows the picked photo's file name, both for a file URI and for a media-store
		// URI.
		assertEquals("front.png", text(apply, R.id.idcard1_tv));
		assertEquals("back.png", text(apply, R.id.idcard2_tv));
		ListView chosen = (ListView) apply.findViewById(R.id.line_list);
		assertEquals(2, chosen.getAdapter().getCount());
		// Each chosen line is shown as "路线N:" plus its name, where N is its place in the choice,
		// so the second line picked is 路线2.
		assertNotNull(row(chosen, "路线2:南锣鼓巷：胡同里的老北京"));

		assertEquals("申请结果|申请成功，请耐心等待审核。", submit(apply));
		// The server log records uid 1 and route ids 1 and 3, the ids of the two lines picked.
		assertTrue(logged("guide application from uid 1: 北京 routes 1,3"));
		clickDialogOk();
		// Pressing OK on the success dialog closes the form.
		assertTrue(apply.isFinishing());
	}

	// lines chosen in one city are not sent for another
	@Test
	public void anotherCityDropsTheChosenLines() throws Exception {
		ApplyToGuide apply = fill();
		city(apply, "西安");
		// Choosing another city empties the chosen line list on the form.
		assertEquals(0, ((ListView) apply.findViewById(R.id.line_list)).getAdapter().getCount());
		assertEquals("申请结果|申请成功，请耐心等待审核。", submit(apply));
		assertTrue(logged("guide application from uid 1: 西安 routes "));
		// The logged application names no route, and the earlier ids 1,3 never reach the server.
		assertFalse(logged("routes 1,3"));
	}

	// a second application is refused
	@Test
	public void aSecondApplicationIsRefused() throws Exception {
		submit(fill());
		// The second complete application gets the refusal instead of success.
		assertEquals("申请结果|您已申请过，请勿重复申请。", submit(fill()));
	}

	// lines need a city first, and nothing is sent until every field is filled
	@Test
	public void anIncompleteApplicationIsNotSent() throws Exception {
		ApplyToGuide apply = tapMe(R.id.apply_iv, ApplyToGuide.class);
		apply.findViewById(R.id.line_layout).performClick();
		// With no city chosen, tapping lines only shows a prompt, and no screen is started.
		assertEquals("|请选择服务城市", dialogText());
		assertNull(shadowOf(apply).getNextStartedActivity());

		edit(apply, R.id.name_layout, "张晓明");
		city(apply, "西安");
		apply.findViewById(R.id.submit).performClick();
		// A name and a city alone are not enough: the form shows the incomplete-information
		// dialog, and no BecomeGuideServlet request is made.
		assertEquals("请填写完整信息！|", dialogText());
		assertFalse(logged("BecomeGuideServlet"));
	}

	// at most five of the six lines 北京 offers
	@Test
	public void aSixthLineIsNotChosen() throws Exception {
		ApplyToGuide apply = tapMe(R.id.apply_iv, ApplyToGuide.class);
		city(apply, "北京");
		ChouseLineOfCity lines = part(apply, R.id.line_layout, ChouseLineOfCity.class);
		ListView list = (ListView) lines.findViewById(R.id.listView);
		String[] six = { "故宫：紫禁城的秘密", "国家博物馆：古代中国", "南锣鼓巷：胡同里的老北京", "什刹海：银锭桥与烟袋斜街", "前门大街：老字号",
				"琉璃厂：书画古玩街" };
		waitFor(() -> list.getCount() > 0);
		assertEquals(six.length, list.getCount());
		for (int i = 0; i < six.length; i++) {
			assertEquals(six[i], ((ApplyLineInfo) list.getItemAtPosition(i)).getLineName());
			// Each of the six rows is tapped in order; the sixth tap triggers the reminder.
			list.performItemClick(null, i, 0);
		}
		assertEquals("提醒|最多选择5条服务路线", dialogText());
		back(apply, lines);
		ListView chosen = (ListView) apply.findViewById(R.id.line_list);
		// Only the first five taps are kept, so 路线5 is 前门大街, the fifth name in six.
		assertEquals(5, chosen.getAdapter().getCount());
		assertNotNull(row(chosen, "路线5:前门大街：老字号"));
	}
}
