package com.jalrevan.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.jalrevan.android.ui.HomeActivity;

import org.junit.Test;

/**
 * The start command (README): launches MainActivity in Robolectric against the server stand-in,
 * lets the splash hand over to HomeActivity and prints the screen the user sees.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() {
		HomeActivity home = startFromSplash();
		waitFor(() -> logged("FirstServlet"));
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep();
		}
		System.out.println("Activity: " + home.getClass().getName());
		for (String text : texts(home)) {
			System.out.println("  " + text);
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
