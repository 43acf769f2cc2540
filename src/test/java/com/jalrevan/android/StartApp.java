package com.jalrevan.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrevan.android.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The start command (README): launches MainActivity in Robolectric against the server stand-in,
 * lets the splash hand over to HomeActivity and prints the screen the user sees.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() {
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		waitFor(() -> server.log().stream().anyMatch(line -> line.contains("FirstServlet")));
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep();
		}
		System.out.println("Activity: " + home.getClass().getName());
		printTexts(home.getWindow().getDecorView());
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
