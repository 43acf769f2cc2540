/*
 * Robolectric tests of the Me tab and the profile screens against the local server: what the tab
 * shows for a visitor and for a guide, editing name, sex and place and saving them, the server's
 * refusal of a taken name, and replacing the head image from the album or the camera through the
 * cropper. Values are changed through the screens a user taps, each editor's result is handed back
 * with returnResult, and a save is checked both on screen and by logging in again. The picture
 * helper writes a PNG that the base class's Gallery provider then reports as the picked or
 * captured file.
 */
package com.jalrevan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalrevan.android.bean.account.AccountInfo;
import com.jalrevan.android.cutimage.ClipImageActivity;
import com.jalrevan.android.ui.HomeActivity;
import com.jalrevan.android.ui.homeline.TalentSelectAreaProvinceActivity;
import com.jalrevan.android.ui.me.EditUserInfoActivity;
import com.jalrevan.android.ui.me.UserInfoActivity;
import com.jalrevan.android.tool.JalreVanConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The Me tab's account summary, editing the profile, changing the head image. */
public class AccountProfileTest extends AccountTestBase {

	@Test
	public void meShowsTheVisitorsSummary() throws Exception {
		logIn("13800000001", "visitor01");
		HomeActivity home = openMeTab();
		View me = home.findViewById(R.id.contentLayout);
		assertEquals(View.VISIBLE, me.findViewById(R.id.head_layout).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.login_layout).getVisibility());
		assertEquals("小游", text(me, R.id.name_tv));
		// Registration time and integral must match the logged-in AccountInfo exactly.
		assertEquals(AccountInfo.getInstance().getRegiTime(), text(me, R.id.reg_time_tv));
		assertEquals(AccountInfo.getInstance().getIntegral(), text(me, R.id.integral_tv));
		// The museum and attraction counts carry their unit suffixes.
		assertEquals("1家", text(me, R.id.museun_num_tv));
		assertEquals("1处", text(me, R.id.attractions_num_tv));
		// visitors: no visitor/guide switch, the apply entry instead
		assertEquals(View.GONE, me.findViewById(R.id.top_bt_layout).getVisibility());
		assertEquals(View.VISIBLE, me.findViewById(R.id.apply_for_tour).getVisibility());
		ImageView head = (ImageView) me.findViewById(R.id.me_headico_iv);
		// The head view's tag holds the requested image URL; the wait below passes once the
		// default tour_headico2 drawable has been replaced by the loaded image.
		assertEquals("http://www.tripserver.example/app/images/head_1.png", head.getTag());
		waitFor(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.tour_headico2);
	}

	/** A guide gets the visitor/guide switch and the story; the guide panel lists the own lines. */
	@Test
	public void meShowsTheGuidePanel() throws Exception {
		logIn("13900000011", "guide011");
		HomeActivity home = openMeTab();
		View me = home.findViewById(R.id.contentLayout);
		assertEquals(View.VISIBLE, me.findViewById(R.id.top_bt_layout).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.apply_for_tour).getVisibility());
		assertEquals(AccountInfo.getInstance().getMystory(), text(me, R.id.show_mystory_tv));
		assertFalse(AccountInfo.getInstance().getMystory().isEmpty());

		// The right button of the visitor/guide switch shows the guide panel.
		me.findViewById(R.id.top_bt_right).performClick();
		assertEquals(View.VISIBLE, me.findViewById(R.id.me_tour_layout).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.me_visitor_layout).getVisibility());
		ListView lines = (ListView) me.findViewById(R.id.lineListView);
		waitFor(() -> lines.getAdapter() != null);
		// Header rows are subtracted so that only line rows count: 3 for this guide.
		assertEquals(3, lines.getCount() - lines.getHeaderViewsCount());
	}

	@Test
	public void editTheProfileAndSave() throws Exception {
		logIn("13800000001", "visitor01");
		HomeActivity home = openMeTab();
		View me = home.findViewById(R.id.contentLayout);
		me.findViewById(R.id.myinfo_linearlayout).performClick();
		UserInfoActivity info = startedScreen(home, UserInfoActivity.class);

		info.findViewById(R.id.name_layout).performClick();
		EditUserInfoActivity edit = startedScreen(info, EditUserInfoActivity.class);
		assertEquals("昵称", text(edit, R.id.title_tv));
		assertEquals("小游", text(edit, R.id.content_et));
		type(edit, R.id.content_et, "游园客");
		// Going back from the editor returns the typed text as its result.
		edit.onBackPressed();
		returnResult(info, edit);
		assertEquals("游园客", text(info, R.id.name_tv));

		info.findViewById(R.id.sex_layout).performClick();
		// Sex is chosen in a ListDialog, not on a separate screen.
		pickListItem("女");
		assertEquals("女", text(info, R.id.sex_tv));

		info.findViewById(R.id.liveplace_layout).performClick();
		TalentSelectAreaProvinceActivity area = startedScreen(info, TalentSelectAreaProvinceActivity.class);
		ListView list = (ListView) area.findViewById(R.id.area_listview);
		// The first tap picks the province and shows its cities in the same list; the second picks
		// the city and finishes with "浙江 杭州" as content.
		shadowOf(list).clickFirstItemContainingText("浙江");
		shadowOf(list).clickFirstItemContainingText("杭州");
		returnResult(info, area);
		assertEquals("浙江 杭州", text(info, R.id.liveplace_tv));

		// Saving sends the profile to the server; the screen finishes only on success.
		info.findViewById(R.id.et_bt).performClick();
		waitFor(info::isFinishing);
		assertEquals("保存成功", latestToastText());
		returnResult(home, info);
		assertEquals("游园客", text(me, R.id.name_tv));

		// Logging out and in again reloads the profile from the server, which shows the save
		// reached it.
		AccountInfo.logout();
		logIn("13800000001", "visitor01");
		assertEquals("游园客", AccountInfo.getInstance().getuName());
		assertEquals("女", AccountInfo.getInstance().getSex());
		assertEquals("浙江 杭州", AccountInfo.getInstance().getLivePlace());
	}

	@Test
	public void takenNameIsRefused() throws Exception {
		logIn("13800000001", "visitor01");
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		// The name belongs to another account, so the server refuses the save with a dialog and
		// the local name stays.
		edit(info, R.id.name_layout, "阿兰");
		info.findViewById(R.id.et_bt).performClick();
		waitFor(() -> dialogText() != null);
		assertEquals("提示|当前用户名已存在！", dialogText());
		assertFalse(info.isFinishing());
		assertEquals("小游", AccountInfo.getInstance().getuName());
	}

	// a guide's live time cleared keeps the stored years
	@Test
	public void aClearedLiveTimeIsSavedAsBefore() throws Exception {
		logIn("13900000011", "guide011");
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		edit(info, R.id.livetime_layout, "");
		info.findViewById(R.id.et_bt).performClick();
		waitFor(info::isFinishing);
		assertEquals("保存成功", latestToastText());
		// 10 is the years already stored for this guide.
		assertEquals(10, AccountInfo.getInstance().getLiveTime());
	}

	@Test
	public void changeTheHeadImageFromTheAlbum() throws Exception {
		logIn("13800000001", "visitor01");
		HomeActivity home = openMeTab();
		home.findViewById(R.id.contentLayout).findViewById(R.id.head_layout).performClick();
		UserInfoActivity info = startedScreen(home, UserInfoActivity.class);

		info.findViewById(R.id.headico_layout).performClick();
		// The album entry starts an ACTION_PICK request.
		pickListItem("从相册选择");
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = picture(800, 600);
		// The returned URI points into the Gallery provider, which answers with the picture's file
		// path.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(galleryPicture(picture.getPath())));

		ClipImageActivity clip = startedScreen(info, ClipImageActivity.class);
		// The cropped head comes out square, 600 by 600 from the 800 by 600 picture.
		clip.findViewById(R.id.clip_ok_bt).performClick();
		returnResult(info, clip);
		Bitmap shown = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.headico_civ)).getDrawable()).getBitmap();
		assertEquals(600, shown.getWidth());
		assertEquals(600, shown.getHeight());

		info.findViewById(R.id.et_bt).performClick();
		waitFor(info::isFinishing);
		// The server logs the head image path now kept in AccountInfo.
		assertTrue(loggedLine("new head image for uid 1: " + AccountInfo.getInstance().getHeadIco()));
		// A local copy named after that path's file name without ".png" (head_1.png gives head_1)
		// must exist in ACCOUNT_DIR.
		assertTrue(new File(JalreVanConstant.ACCOUNT_DIR, new File(AccountInfo.getInstance().getHeadIco()).getName().replace(".png", "")).exists());
	}

	/** Without storage no camera; with it the camera writes the head temp file, which goes to the cropper. */
	@Test
	public void cameraNeedsStorageAndFeedsTheCropper() throws Exception {
		// The camera path asks the media store for a content Uri, so Gallery must be registered
		// before the tap.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		logIn("13800000001", "visitor01");
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		// With storage removed, no camera is started and only a toast appears.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		info.findViewById(R.id.headico_layout).performClick();
		pickListItem("拍照");
		assertNull(shadowOf(info).getNextStartedActivity());
		assertEquals("抱歉，未检测到SD卡", latestToastText());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		info.findViewById(R.id.headico_layout).performClick();
		pickListItem("拍照");
		Intent capture = shadowOf(info).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// Gallery.call records the path the app named, which must be the head temp file.
		assertEquals(JalreVanConstant.ACCOUNT_HEAD_IMAGE_TEMP, Gallery.scanned);
		// Plays the camera's part by putting a picture at the temp path.
		picture(400, 500).renameTo(new File(JalreVanConstant.ACCOUNT_HEAD_IMAGE_TEMP));
		// The camera result carries no data; the picture is read from the temp file.
		shadowOf(info).receiveResult(capture, Activity.RESULT_OK, null);
		ClipImageActivity clip = startedScreen(info, ClipImageActivity.class);
		// The cropper gets the temp path as its "path" extra.
		assertEquals(JalreVanConstant.ACCOUNT_HEAD_IMAGE_TEMP, clip.getIntent().getStringExtra("path"));
		assertFalse(clip.isFinishing());
	}

	/** Taps a row of the profile, types the value in its editor and goes back with it. */
	private static void edit(UserInfoActivity info, int row, String value) {
		// Expects the row tap to start the editor screen.
		info.findViewById(row).performClick();
		EditUserInfoActivity edit = startedScreen(info, EditUserInfoActivity.class);
		type(edit, R.id.content_et, value);
		edit.onBackPressed();
		returnResult(info, edit);
	}

	/**
	 * Writes a solid-colour PNG of the given size to IMG_CACHE/album.png; each call overwrites the
	 * same file.
	 */
	private static File picture(int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		File file = new File(JalreVanConstant.IMG_CACHE, "album.png");
		// The cache directory may not exist yet when the test starts.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
