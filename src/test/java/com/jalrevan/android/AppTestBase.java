package com.jalrevan.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.jalrevan.android.bean.account.AccountInfo;
import com.jalrevan.android.context.MyApplication;
import com.jalrevan.android.db.manager.UserInfoManager;
import com.jalrevan.android.modle.LoginManager;
import com.jalrevan.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/**
 * Every test runs the app in Robolectric against a fresh server stand-in, which the app reaches as
 * the device's HTTP proxy (GUIDE: the JVM's http.proxyHost/http.proxyPort).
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
	}

	@After
	public void stopServer() {
		server.stop();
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
}
