package com.jalrevan.android.lines;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.jalrevan.android.AppTestBase;
import com.jalrevan.android.R;
import com.jalrevan.android.bean.content.LineInfo;
import com.jalrevan.android.ui.HomeActivity;
import com.jalrevan.android.ui.homeline.CulMainFragment;
import com.jalrevan.android.ui.homeline.TripLineFragment;

import org.junit.After;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Helpers for the culture-line tests (AppTestBase starts each without cache files, city or version flags). */
public abstract class LineScreens extends AppTestBase {

	@After
	public void clearLocation() {
		System.clearProperty("stub.location.city");
	}

	/** The app as a user starts it: the splash, then HomeActivity with the Home tab, settled. */
	protected HomeActivity startApp() {
		HomeActivity home = startFromSplash();
		for (int type = 0; type <= 4; type++) {
			TripLineFragment page = page(home, type);
			waitFor(() -> list(page).getAdapter() != null
					|| page.getView().findViewById(R.id.errorTV).getVisibility() == View.VISIBLE);
		}
		settle();
		return home;
	}

	/** Starts the screen the activity just started, with the Intent it gave, and lets it load. */
	protected static <T extends Activity> T open(Activity from, Class<T> expected) {
		T screen = startedScreen(from, expected);
		settle();
		return screen;
	}

	/** Waits until the value is the expected one; if it never is, fails showing the last value. */
	protected static <T> void eventually(T expected, Callable<T> actual) throws Exception {
		try {
			waitFor(() -> expected.equals(actual.call()));
		} catch (AssertionError e) {
			assertEquals(expected, actual.call());
		}
	}

	protected static CulMainFragment homeTab(HomeActivity home) {
		return (CulMainFragment) shownTab(home);
	}

	/** The line page of the given type (0 点睛, 1 museum, 2 street, 3 story, 4 food). */
	protected static TripLineFragment page(HomeActivity home, int type) {
		for (Fragment f : homeTab(home).getChildFragmentManager().getFragments()) {
			if (f instanceof TripLineFragment && f.getArguments().getInt("type") == type) {
				return (TripLineFragment) f;
			}
		}
		throw new AssertionError("no page of type " + type);
	}

	protected static ListView list(TripLineFragment page) {
		return (ListView) page.getView().findViewById(R.id.mylistView);
	}

	/** The titles of the lines a page's list holds. */
	protected static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof LineInfo) {
				out.add(((LineInfo) item).getTitle());
			}
		}
		return out;
	}

	/** Taps the row holding the line with that title. */
	protected static void tapLine(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof LineInfo && ((LineInfo) item).getTitle().equals(title)) {
				list.performItemClick(null, i, list.getItemIdAtPosition(i));
				return;
			}
		}
		throw new AssertionError("no row " + title);
	}
}
