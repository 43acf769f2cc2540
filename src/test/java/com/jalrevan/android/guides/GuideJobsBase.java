package com.jalrevan.android.guides;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevan.android.AppTestBase;
import com.jalrevan.android.MainActivity;
import com.jalrevan.android.R;
import com.jalrevan.android.context.MyApplication;
import com.jalrevan.android.modle.DataVersionModle;
import com.jalrevan.android.tool.JalreVanConstant;
import com.jalrevan.android.ui.HomeActivity;
import com.jalrevan.android.ui.guide.TourGuideFragment;
import com.jalrevan.android.ui.guide.TourInfoActivity;
import com.jalrevan.android.ui.homeline.PositionActivity;

import io.rong.imkit.RCloudContext;
import io.rong.imkit.RongIM;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Helpers for the guide, booking and message jobs: the app as a user reaches it. */
public abstract class GuideJobsBase extends AppTestBase {

	/** A new process: no data-version check yet, no cache files, no chat conversations. */
	@Before
	public void freshProcess() {
		restartProcess();
		delete(new File(JalreVanConstant.CULTRP_CACHE_PATH));
		ReflectionHelpers.setStaticField(RongIM.class, "rongIM", null);
		ReflectionHelpers.setStaticField(RCloudContext.class, "rCloudContext", null);
		RongIM.init(MyApplication.getInstance());
	}

	/** What a restart of the app forgets: the data-version check of the last run. */
	protected static void restartProcess() {
		ReflectionHelpers.setStaticField(DataVersionModle.class, "dataVersionModle", null);
		ReflectionHelpers.setStaticField(DataVersionModle.class, "dataVersionOld", null);
		ReflectionHelpers.setStaticField(DataVersionModle.class, "dataVersionNew", null);
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}

	/** The launcher's splash hands over to HomeActivity, whose Home tab checks the data versions. */
	protected static HomeActivity openHome() {
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, started(splash))
				.setup().get();
		settle(home.getSupportFragmentManager().findFragmentById(R.id.contentLayout));
		return home;
	}

	/** Taps a bottom-bar tab and waits for its first data. */
	protected static <T> T openTab(HomeActivity home, int tabId) {
		home.findViewById(tabId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		@SuppressWarnings("unchecked")
		T tab = (T) home.getSupportFragmentManager().findFragmentById(R.id.contentLayout);
		settle(tab);
		return tab;
	}

	/** Waits until every background task of the screen or tab (BaseActivity/KuroBaseFragment) is done. */
	protected static void settle(final Object screen) {
		waitFor(() -> {
			List<AsyncTask<?, ?, ?>> tasks = ReflectionHelpers.getField(screen, "asyncTasks");
			for (AsyncTask<?, ?, ?> t : tasks) {
				if (t.getStatus() != AsyncTask.Status.FINISHED) {
					return false;
				}
			}
			return true;
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Picks a city on the Guide tab: the city button, then a row of PositionActivity. */
	protected static void pickCity(HomeActivity home, TourGuideFragment tab, String city) {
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
		returnResult(home, pick, position);
		settle(tab);
	}

	/** The screen an activity started last (the record of started screens is then cleared). */
	protected static Intent started(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).clearNextStartedActivities();
		return intent;
	}

	/** The screen an activity started last for a result (the record is then cleared). */
	protected static IntentForResult startedForResult(Activity activity) {
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).clearNextStartedActivities();
		return started;
	}

	/** Hands a finished screen's result back to the screen that started it. */
	protected static void returnResult(Activity caller, Intent request, Activity finished) {
		ShadowActivity done = shadowOf(finished);
		assertEquals(true, finished.isFinishing());
		shadowOf(caller).receiveResult(request, done.getResultCode(), done.getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The guide names the grid shows, in order. */
	protected static List<String> gridNames(TourGuideFragment tab) {
		GridView grid = tab.getView().findViewById(R.id.tour_gridView);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(text(grid.getChildAt(i), R.id.name_tV));
		}
		return names;
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** How many requests for this servlet (and query part) the server has had. */
	protected int requests(String part) {
		int n = 0;
		for (String line : server.log()) {
			if (line.contains(part)) {
				n++;
			}
		}
		return n;
	}

	/** A guide's profile, started with the extra the guide grid gives it. */
	protected static TourInfoActivity openProfile(int tid) {
		Intent intent = new Intent(MyApplication.getInstance(), TourInfoActivity.class).putExtra("tid", tid);
		TourInfoActivity info = Robolectric.buildActivity(TourInfoActivity.class, intent).setup().get();
		settle(info);
		return info;
	}

	/** The texts of the visible TextViews under a view, in layout order. */
	protected static List<String> texts(View view) {
		List<String> list = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return list;
		}
		if (view instanceof TextView) {
			list.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				list.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return list;
	}

	/** The view under root whose text is this (a button without an id). */
	protected static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = withText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** The latest toast's text, a plain one or the app's CustomToast. */
	protected static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null && toast.getView() != null && toast.getView().findViewById(R.id.toast_text_tv) != null) {
			return text(toast.getView(), R.id.toast_text_tv);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** The drawable resource an ImageView shows. */
	protected static int imageRes(View image) {
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}
}
