package com.jalrevan.android.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevan.android.AppTestBase;
import com.jalrevan.android.MainActivity;
import com.jalrevan.android.R;
import com.jalrevan.android.ui.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The steps the Me-tab jobs share: the app started as a user starts it, the Me tab and its entries. */
public abstract class MeTabTestBase extends AppTestBase {
	protected HomeActivity home;
	protected Fragment me;

	/** Launcher → splash → Home, then a tap on the Me tab of the bottom bar. */
	protected Fragment openMe() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		home = Robolectric.buildActivity(HomeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		home.findViewById(R.id.meLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		me = home.getSupportFragmentManager().findFragmentById(R.id.contentLayout);
		return me;
	}

	/** Taps an entry of the Me tab and builds the screen it starts. */
	protected <T extends Activity> T tapMe(int id, Class<T> screen) {
		me.getView().findViewById(id).performClick();
		return started(home, screen);
	}

	/** Builds the screen `from` started last (as the system would), after checking which one it is. */
	protected static <T extends Activity> T started(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The list row showing the text, once the list has laid out its rows. */
	protected static View row(AdapterView<?> list, String text) {
		shadowOf(list).populateItems();
		return shadowOf(list).findItemContainingText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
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

	/** The latest CustomDialog: its title and message, joined by '|' ("" while another dialog is on top). */
	protected static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || d.findViewById(R.id.alertdialog_title_tv) == null) {
			return "";
		}
		return ((TextView) d.findViewById(R.id.alertdialog_title_tv)).getText() + "|"
				+ ((TextView) d.findViewById(R.id.alertdialog_message_tv)).getText();
	}

	protected static void dialogOk() {
		ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_ok_bt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected boolean logged(String line) {
		for (String l : server.log()) {
			if (l.contains(line)) {
				return true;
			}
		}
		return false;
	}
}
