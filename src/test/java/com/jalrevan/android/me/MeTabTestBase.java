package com.jalrevan.android.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.jalrevan.android.AppTestBase;
import com.jalrevan.android.R;
import com.jalrevan.android.ui.HomeActivity;
import com.jalrevan.android.ui.me.MeFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the Me-tab tests share: the app started as a user starts it, the Me tab and its entries. */
public abstract class MeTabTestBase extends AppTestBase {
	protected HomeActivity home;
	protected Fragment me;

	/** Launcher → splash → Home, then a tap on the Me tab of the bottom bar. */
	protected Fragment openMe() {
		home = startFromSplash();
		me = openTab(home, R.id.meLayout, MeFragment.class);
		return me;
	}

	/** Taps an entry of the Me tab and builds the screen it starts. */
	protected <T extends Activity> T tapMe(int id, Class<T> screen) {
		me.getView().findViewById(id).performClick();
		return startedScreen(home, screen);
	}

	/** The list row showing the text, once the list has laid out its rows. */
	protected static View row(AdapterView<?> list, String text) {
		shadowOf(list).populateItems();
		return shadowOf(list).findItemContainingText(text);
	}

	/** A toast with this text was shown: the app's CustomToast (its own view) or a plain one. */
	protected static boolean toasted(String text) {
		for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			if (t.getView() != null && text.equals(text(t.getView(), R.id.toast_text_tv))) {
				return true;
			}
		}
		return ShadowToast.showedToast(text);
	}
}
