package com.jalrevan.android.guides;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalrevan.android.AppTestBase;
import com.jalrevan.android.R;
import com.jalrevan.android.context.MyApplication;
import com.jalrevan.android.ui.HomeActivity;
import com.jalrevan.android.ui.guide.TourGuideFragment;
import com.jalrevan.android.ui.guide.TourInfoActivity;
import com.jalrevan.android.ui.homeline.PositionActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Helpers for the guide, booking and message jobs: the app as a user reaches it. */
public abstract class GuideJobsBase extends AppTestBase {

	/** The launcher's splash hands over to HomeActivity, whose Home tab checks the data versions. */
	protected static HomeActivity openHome() {
		HomeActivity home = startFromSplash();
		settle(shownTab(home));
		return home;
	}

	/** Taps a bottom-bar tab and waits for its first data. */
	protected static <T extends Fragment> T openSettledTab(HomeActivity home, int tabId, Class<T> tab) {
		T shown = openTab(home, tabId, tab);
		settle(shown);
		return shown;
	}

	/** Waits until every background task of the screen or tab (BaseActivity/KuroBaseFragment) is done. */
	protected static void settle(final Object screen) {
		waitFor(() -> {
			List<AsyncTask<?, ?, ?>> tasks = ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "asyncTasks"), "asyncTasks");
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
		returnResult(home, position);
		settle(tab);
	}

	/** The screen an activity started last, or null (the record of started screens is then cleared). */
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

	/** The guide names the grid shows, in order. */
	protected static List<String> gridNames(TourGuideFragment tab) {
		GridView grid = tab.getView().findViewById(R.id.tour_gridView);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(text(grid.getChildAt(i), R.id.name_tV));
		}
		return names;
	}

	/** A guide's profile, started with the extra the guide grid gives it. */
	protected static TourInfoActivity openProfile(int tid) {
		Intent intent = new Intent(MyApplication.getInstance(), TourInfoActivity.class).putExtra("tid", tid);
		TourInfoActivity info = Robolectric.buildActivity(TourInfoActivity.class, intent).setup().get();
		settle(info);
		return info;
	}

	/** The drawable resource an ImageView shows. */
	protected static int imageRes(View image) {
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}
}
