package com.jalrevan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevan.android.bean.account.AccountInfo;
import com.jalrevan.android.context.MyApplication;
import com.jalrevan.android.db.manager.UserInfoManager;
import com.jalrevan.android.modle.DataVersionModle;
import com.jalrevan.android.modle.LoginManager;
import com.jalrevan.android.tool.DrawableLruCache;
import com.jalrevan.android.tool.JalreVanConstant;
import com.jalrevan.android.ui.HomeActivity;
import com.jalrevan.android.ui.homeline.CulMainFragment;
import com.jalrevan.android.ui.homeline.LineInfoActivity;
import com.jalrevan.android.ui.homeline.PositionActivity;
import com.jalrevan.android.ui.me.MeFragment;
import com.jalrevan.server.StubServer;

import io.rong.imkit.RCloudContext;
import io.rong.imkit.RongIM;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every test runs the app in Robolectric against a fresh server stand-in, which the app reaches as
 * the device's HTTP proxy (on this host the JVM's http.proxyHost/http.proxyPort).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;

	@Before
	public void startServer() {
		server = StubServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The app's singletons outlive a test: start each one logged out, on this test's database.
		AccountInfo.logout();
		ReflectionHelpers.setStaticField(UserInfoManager.class, "userInfoManager", null);
		freshProcess();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Points the device's proxy at a port where nothing listens, as when the server is down. */
	protected static void unreachable() throws Exception {
		java.net.ServerSocket socket = new java.net.ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
		socket.close();
	}

	protected void reachable() {
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	/** The server's state: while a test holds its lock, each request is logged and waits for its answer. */
	protected Object serverState() {
		return ReflectionHelpers.getField(server, "store");
	}

	/**
	 * The app's static state and storage outlive a test in this JVM: each test starts as a new
	 * process on a new install would, without the app's files (cache, images, APK), without a
	 * data-version check or pictures in memory, without chat conversations, with the city 全国 and
	 * no line detail loaded.
	 */
	private static void freshProcess() {
		deleteAll(new File(JalreVanConstant.ROOT_PATH));
		restartProcess();
		ReflectionHelpers.setStaticField(RongIM.class, "rongIM", null);
		ReflectionHelpers.setStaticField(RCloudContext.class, "rCloudContext", null);
		RongIM.init(MyApplication.getInstance());
		ReflectionHelpers.setStaticField(CulMainFragment.class, "isLoacl", false);
		CulMainFragment.positionStr = "全国";
		CulMainFragment.positionCity = null;
		LineInfoActivity.ld = null;
	}

	/** What a restart of the app's process forgets: the data-version check and the pictures in memory. */
	protected static void restartProcess() {
		ReflectionHelpers.setStaticField(DataVersionModle.class, "dataVersionModle", null);
		ReflectionHelpers.setStaticField(DataVersionModle.class, "dataVersionOld", null);
		ReflectionHelpers.setStaticField(DataVersionModle.class, "dataVersionNew", null);
		ReflectionHelpers.setStaticField(DrawableLruCache.class, "instance", null);
	}

	private static void deleteAll(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteAll(c);
			}
		}
		f.delete();
	}

	/** Logs in through the app's own login model, as LoginActivity does after a successful login. */
	protected static void logIn(String account, String password) throws Exception {
		assertTrue(LoginManager.getInstance().login(account, password));
		MyApplication.getInstance().startRongIM();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; background tasks run on their own threads. */
	protected static void waitFor(Callable<Boolean> condition) {
		long end = System.nanoTime() + 15_000_000_000L;
		try {
			while (!condition.call()) {
				if (System.nanoTime() > end) {
					throw new AssertionError("timed out waiting");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Runs the main looper for about half a second while background tasks finish, and until every
	 * task of the given screens or tabs (BaseActivity/KuroBaseFragment) is done.
	 */
	protected static void settle(Object... screens) {
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> {
			for (Object screen : screens) {
				List<AsyncTask<?, ?, ?>> tasks = ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "asyncTasks"), "asyncTasks");
				for (AsyncTask<?, ?, ?> t : tasks) {
					if (t.getStatus() != AsyncTask.Status.FINISHED) {
						return false;
					}
				}
			}
			return System.currentTimeMillis() > end;
		});
	}

	// Screens

	/** The app as the launcher starts it: the splash, which after its 3 s hands over to HomeActivity. */
	protected static HomeActivity startFromSplash() {
		return startFromSplash(null);
	}

	/** The splash started with this launch Intent (null: the launcher's), then the HomeActivity it starts. */
	protected static HomeActivity startFromSplash(Intent launch) {
		MainActivity splash = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return startedScreen(splash, HomeActivity.class);
	}

	/** HomeActivity launched by itself (without the splash), on its Me tab. */
	protected static HomeActivity openMeTab() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		openTab(home, R.id.meLayout, MeFragment.class);
		return home;
	}

	/** Taps a bottom-bar tab of Home; returns the tab's fragment once it is shown with its view. */
	protected static <T extends Fragment> T openTab(HomeActivity home, int tabId, Class<T> tab) {
		home.findViewById(tabId).performClick();
		waitFor(() -> tab.isInstance(shownTab(home)) && shownTab(home).getView() != null);
		return tab.cast(shownTab(home));
	}

	/** The fragment of the bottom-bar tab Home shows. */
	protected static Fragment shownTab(HomeActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.contentLayout);
	}

	/** The Intent of the screen caller started (as shadowOf(caller).getNextStartedActivity()), checked to be that screen. */
	protected static Intent startedIntent(Activity caller, Class<? extends Activity> screen) {
		Intent intent = shadowOf(caller).getNextStartedActivity();
		assertNotNull("nothing started from " + caller.getClass().getSimpleName(), intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Builds the screen caller started, as the system would, with the caller's Intent, after checking which one it is. */
	protected static <T extends Activity> T startedScreen(Activity caller, Class<T> screen) {
		return Robolectric.buildActivity(screen, startedIntent(caller, screen)).setup().get();
	}

	/** The screen an activity started last for a result (the record of started screens is then cleared). */
	protected static IntentForResult startedForResult(Activity activity) {
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).clearNextStartedActivities();
		return started;
	}

	/** Hands a finished screen's result back to the screen that started it for a result (with its Intent). */
	protected static void returnResult(Activity caller, Activity finished) {
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a city on the Home or Guide tab: the tab's city button, then a row of PositionActivity. */
	protected static void pickCity(HomeActivity home, Fragment tab, String city) {
		tab.getView().findViewById(R.id.topLeftLayout).performClick();
		Intent pick = startedForResult(home).intent;
		assertEquals(PositionActivity.class.getName(), pick.getComponent().getClassName());
		PositionActivity position = Robolectric.buildActivity(PositionActivity.class, pick).setup().get();
		ListView cities = position.findViewById(R.id.city_listView);
		waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 0);
		for (int i = 0; i < cities.getAdapter().getCount(); i++) {
			View row = cities.getAdapter().getView(i, null, cities);
			if (city.equals(text(row, R.id.city_name_tv))) {
				cities.performItemClick(row, i, i);
				break;
			}
		}
		returnResult(home, position);
		settle(tab);
	}

	// Views

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(Dialog dialog, int id) {
		return text(dialog.getWindow().getDecorView(), id);
	}

	/** The non-empty texts of the visible TextViews under the view, in layout order. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collectTexts(view, out);
		return out;
	}

	protected static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static void collectTexts(View view, List<String> out) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The first view under root (itself included) whose text is exactly this, e.g. a button without an id; or null. */
	protected static View viewWithText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = viewWithText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	// Toasts and dialogs

	/** The latest toast's text, of the app's CustomToast (its toast_text_tv) or of a plain toast; null if none. */
	protected static String latestToastText() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		if (toast.getView() != null && toast.getView().findViewById(R.id.toast_text_tv) != null) {
			return text(toast.getView(), R.id.toast_text_tv);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Title and message of the app's CustomDialog shown last, joined by '|'; null while the latest
	 * dialog is not showing or is not a CustomDialog (e.g. a ListDialog).
	 */
	protected static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.alertdialog_title_tv) == null) {
			return null;
		}
		return text(dialog, R.id.alertdialog_title_tv) + "|" + text(dialog, R.id.alertdialog_message_tv);
	}

	/** Taps the OK button of the CustomDialog shown last, and runs what the tap posted. */
	protected static void clickDialogOk() {
		ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_ok_bt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// The phone's gallery

	/**
	 * The content URI of a picture picked in the gallery, whose media store holds it at path. Asked
	 * without a projection, the store answers every column (_id, _display_name, _data).
	 */
	protected static Uri galleryPicture(String path) {
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		Gallery.path = path;
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7);
	}

	/**
	 * The phone's media store: it holds the gallery's picture at path, and hands a camera a content
	 * Uri for the file the app names (the framework asks it for apps that target SDK 29 or lower).
	 */
	public static class Gallery extends ContentProvider {
		static String path;
		static String scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String[] columns = projection != null ? projection
					: new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA };
			MatrixCursor cursor = new MatrixCursor(columns);
			Object[] row = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				row[i] = columns[i].equals(MediaStore.Images.Media.DATA) ? path
						: columns[i].equals(MediaStore.Images.Media._ID) ? 7 : "IMG_0007.jpg";
			}
			cursor.addRow(row);
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	// The server's log

	/** How many lines of the server's log contain part. */
	protected int logCount(String part) {
		int n = 0;
		for (String line : server.log()) {
			if (line.contains(part)) {
				n++;
			}
		}
		return n;
	}

	/** Whether a line of the server's log contains part. */
	protected boolean logged(String part) {
		return logCount(part) > 0;
	}

	/** Whether the server's log has a line that is exactly this one. */
	protected boolean loggedLine(String line) {
		return server.log().contains(line);
	}
}
