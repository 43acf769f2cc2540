package com.jalrevan.android.guides;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalrevan.android.AppTestBase;
import com.jalrevan.android.R;
import com.jalrevan.android.context.MyApplication;
import com.jalrevan.android.ui.HomeActivity;
import com.jalrevan.android.ui.guide.TourGuideFragment;
import com.jalrevan.android.ui.guide.TourInfoActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Helpers for the guide, booking and message tests: the app as a user reaches it. */
public abstract class GuideTestBase extends AppTestBase {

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

	/** The screen an activity started last, or null (the record of started screens is then cleared). */
	protected static Intent started(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).clearNextStartedActivities();
		return intent;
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
