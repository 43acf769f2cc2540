/*
 * Robolectric tests that drive the account screens against the local server: registration with an
 * SMS code, the local checks and the server's refusals, the per-account code throttle, login by
 * password and by a social platform, password reset and logout. Each test builds a screen, types
 * into its fields and taps, then uses waitFor until a toast, dialog, finish or server log line
 * appears, because requests run off the main thread. A screen opened from another one is built
 * with startedScreen from the caller's Intent, and its result is handed back with returnResult, so
 * steps follow the order a user takes. The base classes reset the code throttles and start every
 * test logged out on a new server.
 */
package com.jalrevan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.jalrevan.android.bean.account.AccountInfo;
import com.jalrevan.android.db.manager.UserInfoManager;
import com.jalrevan.android.ui.HomeActivity;
import com.jalrevan.android.ui.me.ForgetPwdActivity;
import com.jalrevan.android.ui.me.LoginActivity;
import com.jalrevan.android.ui.me.RegisterActivity;
import com.jalrevan.android.ui.me.ResetPWDActivity;
import com.jalrevan.android.ui.softinfo.SettingActivity;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Register, log in, QQ/WeChat, reset the password, log out. */
public class AccountLoginTest extends AccountTestBase {

	@Test
	public void registerWithSmsCodeThenLogIn() {
		// setup() runs create, start and resume, so the views exist before they are clicked.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.register_tv).performClick();
		RegisterActivity register = startedScreen(login, RegisterActivity.class);

		type(register, R.id.amount_et, "13700000099");
		register.findViewById(R.id.send_code_bt).performClick();
		// The code can be read from the server's log only after the send request has been handled,
		// so the test polls for it.
		waitFor(() -> smsCode("13700000099") != null);
		type(register, R.id.code_et, smsCode("13700000099"));
		type(register, R.id.pwd_eT1, "newpass99");
		type(register, R.id.pwd_eT2, "newpass99");
		register.findViewById(R.id.register_bt).performClick();
		waitFor(() -> dialogText() != null);
		// dialogText joins the dialog's title and message with '|'.
		assertEquals("注册成功|一起走，文化之旅", dialogText());

		clickDialogOk();
		// returnResult asserts that the register screen is finishing, so the dialog's OK has to
		// close it first; the result then makes the login screen finish with RESULT_OK.
		returnResult(login, register);
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("13700000099", AccountInfo.getInstance().getAccount());
		// The uid in the log line and the name come from the server's answer for the new account;
		// uid 15 is also what the WeChat test gets, each test starting on a new server.
		assertEquals("游客15", AccountInfo.getInstance().getuName());
		assertTrue(loggedLine("registered 13700000099 uid 15"));
	}

	@Test
	public void registerChecksInOrderBeforeAsking() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Ten digits, one short, so the account format check refuses before any request is made.
		type(register, R.id.amount_et, "1370000009");
		register.findViewById(R.id.send_code_bt).performClick();
		assertEquals("登录账号格式有误", ShadowToast.getTextOfLatestToast());

		// The password checks run in order: mismatch first, then the length and character rule
		// (which "new pass" fails despite its 8 characters), then the missing code; each
		// correction reveals the next message.
		type(register, R.id.pwd_eT1, "newpass99");
		type(register, R.id.pwd_eT2, "newpass98");
		register.findViewById(R.id.register_bt).performClick();
		assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
		type(register, R.id.pwd_eT1, "new pass");
		type(register, R.id.pwd_eT2, "new pass");
		register.findViewById(R.id.register_bt).performClick();
		assertEquals("请输入长度为6-16位的密码", ShadowToast.getTextOfLatestToast());
		type(register, R.id.pwd_eT1, "newpass99");
		type(register, R.id.pwd_eT2, "newpass99");
		register.findViewById(R.id.register_bt).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

		// The agreement box toggles the register button: the first tap disables it and the second
		// enables it again.
		View registerButton = register.findViewById(R.id.register_bt);
		register.findViewById(R.id.agreen_rule_iv).performClick();
		assertFalse(registerButton.isClickable());
		register.findViewById(R.id.agreen_rule_iv).performClick();
		assertTrue(registerButton.isClickable());
		// Every refusal above was local, so the log must have no code or register request.
		assertFalse(server.log().toString().contains("SendMessageServlet"));
		assertFalse(server.log().toString().contains("RegistServlet"));
	}

	@Test
	public void threeCodesThenRefused() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// An e-mail account is accepted for codes as well as a phone number.
		type(register, R.id.amount_et, "newbie@example.com");
		for (int i = 1; i <= 3; i++) {
			register.findViewById(R.id.send_code_bt).performClick();
			// The countdown label shows that the code went out.
			waitFor(() -> text(register, R.id.send_code_bt).matches("\\d+秒后重新发送"));
			assertEquals(i, codesSent("newbie@example.com"));
			// Idling the main looper for 61 s runs the countdown to its end, so the button is back
			// to its label and can be tapped again.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
			assertEquals("获取验证码", text(register, R.id.send_code_bt));
		}
		// The fourth send within the window is refused on the device, and the server still counts
		// 3.
		register.findViewById(R.id.send_code_bt).performClick();
		assertEquals("注册次数过多,喝杯茶休息下吧", ShadowToast.getTextOfLatestToast());
		assertEquals(3, codesSent("newbie@example.com"));

		// the count outlives the screen until a minute after the first send
		RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// The new screen sees the same count because it lives in static fields, which
		// AccountTestBase resets only between tests.
		type(again, R.id.amount_et, "newbie@example.com");
		again.findViewById(R.id.send_code_bt).performClick();
		assertEquals("注册次数过多,喝杯茶休息下吧", ShadowToast.getTextOfLatestToast());
		assertEquals(3, codesSent("newbie@example.com"));
	}

	/** The server's refusals: a code for an existing account, a taken account, a wrong code. */
	@Test
	public void registerShowsTheServersRefusals() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.amount_et, "13800000001");
		// This account already exists, so the server refuses to send it a code.
		register.findViewById(R.id.send_code_bt).performClick();
		waitFor(() -> "验证码发送失败".equals(ShadowToast.getTextOfLatestToast()));

		// An arbitrary code: for an existing account the server answers "user exists" rather than
		// judging the code.
		type(register, R.id.code_et, "123456");
		type(register, R.id.pwd_eT1, "newpass99");
		type(register, R.id.pwd_eT2, "newpass99");
		register.findViewById(R.id.register_bt).performClick();
		waitFor(() -> dialogText() != null);
		assertEquals("注册失败|用户已经存在", dialogText());
		clickDialogOk();

		type(register, R.id.amount_et, "13700000099");
		register.findViewById(R.id.send_code_bt).performClick();
		waitFor(() -> smsCode("13700000099") != null);
		// Picks a code sure to differ from the real one: 111111 if the real code is 000000,
		// otherwise 000000.
		String wrong = smsCode("13700000099").equals("000000") ? "111111" : "000000";
		type(register, R.id.code_et, wrong);
		register.findViewById(R.id.register_bt).performClick();
		waitFor(() -> dialogText() != null);
		assertEquals("注册失败|验证码错误", dialogText());
		clickDialogOk();
		// A refused registration leaves the screen open for another try.
		assertFalse(register.isFinishing());
	}

	@Test
	public void logInFromMeThenSwitchAccountInSettings() {
		HomeActivity home = openMeTab();
		View me = home.findViewById(R.id.contentLayout);
		// Logged out, the Me tab shows its login layout.
		assertEquals(View.VISIBLE, me.findViewById(R.id.login_layout).getVisibility());
		me.findViewById(R.id.login_iv).performClick();
		LoginActivity login = startedScreen(home, LoginActivity.class);
		type(login, R.id.login_account_et, "13800000001");
		type(login, R.id.pwd_et, "visitor01");
		login.findViewById(R.id.login_iB).performClick();
		// The login screen finishes itself on success; handing its result to home refreshes the
		// name on the tab.
		waitFor(login::isFinishing);
		returnResult(home, login);
		assertEquals("小游", text(me, R.id.name_tv));

		me.findViewById(R.id.setting_layout).performClick();
		SettingActivity settings = startedScreen(home, SettingActivity.class);
		settings.findViewById(R.id.change_account_layout).performClick();
		LoginActivity switchTo = startedScreen(settings, LoginActivity.class);
		// The switch-account login screen starts prefilled with the current account.
		assertEquals("13800000001", text(switchTo, R.id.login_account_et));
		type(switchTo, R.id.login_account_et, "traveler@example.com");
		type(switchTo, R.id.pwd_et, "travel02");
		switchTo.findViewById(R.id.login_iB).performClick();
		waitFor(switchTo::isFinishing);
		returnResult(settings, switchTo);
		// Settings closes once the switch result arrives, and home then receives settings' result.
		assertTrue(settings.isFinishing());
		returnResult(home, settings);
		assertEquals("阿兰", text(me, R.id.name_tv));
		// Switching accounts logs the previous uid out on the server; that line may arrive after
		// the screens update, hence the wait.
		waitFor(() -> loggedLine("logout uid 1"));
	}

	/** Account format, password rule, then the server's "wrong password"; the account is remembered. */
	@Test
	public void loginChecksThenWrongPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Without a top-level domain the account fails the phone-or-mail format.
		type(login, R.id.login_account_et, "traveler@example");
		login.findViewById(R.id.login_iB).performClick();
		assertEquals("请输入正确的手机号或邮箱", latestToastText());
		type(login, R.id.login_account_et, "traveler@example.com");
		// The trailing space breaks the letters, digits or underscore rule.
		type(login, R.id.pwd_et, "travel02 ");
		login.findViewById(R.id.login_iB).performClick();
		assertEquals("密码需为6-16位字母、数字或下划线", latestToastText());
		type(login, R.id.pwd_et, "travel03");
		login.findViewById(R.id.login_iB).performClick();
		// This message comes only after a server round trip, unlike the two above.
		waitFor(() -> "账号或密码错误".equals(latestToastText()));
		assertFalse(login.isFinishing());
		// A failed login leaves the uid at -1, the logged-out value every test starts from.
		assertEquals(-1, AccountInfo.getInstance().getuId());

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The account typed before the failed attempt is prefilled on a new login screen.
		assertEquals("traveler@example.com", text(again, R.id.login_account_et));
	}

	@Test
	public void logInWithWeChat() throws Exception {
		// Even with a password account logged in, the WeChat login below creates a new user with
		// its own uid.
		logIn("13800000001", "visitor01");
		// Registers the account the WeChat authorization returns; signOutOfPlatforms clears it
		// after each test.
		ShareSDK.setAccount(Wechat.NAME, "wx-openid-7", "江南客", "http://wx.example/head/7.png", "女", "浙江", "杭州");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.wechat_login_iv).performClick();
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		AccountInfo account = AccountInfo.getInstance();
		assertEquals(15, account.getuId());
		assertEquals("江南客", account.getuName());
		// The platform's province and city are stored joined by a space, the same form the area
		// picker returns.
		assertEquals("浙江 杭州", account.getLivePlace());
		assertEquals("", account.getMovie());
		assertTrue(loggedLine("new Wechat user wx-openid-7 uid 15"));
		// Connecting to chat finishes later than the login, so it is polled.
		waitFor(account::isConnectRongIM);
	}

	@Test
	public void platformLoginWithoutAnAccountFails() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// No QQ account is registered, so authorization fails and no OtherLoginServlet request is
		// made.
		login.findViewById(R.id.qq_login_iv).performClick();
		waitFor(() -> "授权登录失败".equals(latestToastText()));
		assertFalse(login.isFinishing());
		assertFalse(server.log().toString().contains("OtherLoginServlet"));
	}

	@Test
	public void forgotPasswordResetWithCode() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_account_et, "13800000001");
		login.findViewById(R.id.forget_pwd_tv).performClick();
		ForgetPwdActivity forget = startedScreen(login, ForgetPwdActivity.class);
		// The forget screen is prefilled with the account typed on the login screen.
		assertEquals("13800000001", text(forget, R.id.account_et));
		forget.findViewById(R.id.submit_iv).performClick();
		// Submitting opens the reset screen, and the code is sent in the background.
		ResetPWDActivity reset = startedScreen(forget, ResetPWDActivity.class);
		waitFor(() -> smsCode("13800000001") != null);

		type(reset, R.id.code_et, smsCode("13800000001"));
		type(reset, R.id.new_pwd_et, "renewed01");
		reset.findViewById(R.id.submit_iv).performClick();
		waitFor(reset::isFinishing);
		assertEquals("密码重置成功", latestToastText());
		// The reset result closes the forget screen as well.
		returnResult(forget, reset);
		assertTrue(forget.isFinishing());
		// The new password works through the app's login model.
		logIn("13800000001", "renewed01");
		assertEquals(1, AccountInfo.getInstance().getuId());
	}

	/** Local checks, then the server's "not registered" and "wrong code" answers. */
	@Test
	public void resetChecksAndRefusals() {
		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		// Ten digits: the warning appears and no screen is started.
		type(forget, R.id.account_et, "1380000000");
		forget.findViewById(R.id.submit_iv).performClick();
		assertEquals(View.VISIBLE, forget.findViewById(R.id.warming_tv).getVisibility());
		assertNull(shadowOf(forget).getNextStartedActivity());

		type(forget, R.id.account_et, "13700000099");
		forget.findViewById(R.id.submit_iv).performClick();
		ResetPWDActivity unknown = startedScreen(forget, ResetPWDActivity.class);
		// The code send fails for an unregistered account, but the reset screen stays open.
		waitFor(() -> "验证码发送失败".equals(latestToastText()));
		type(unknown, R.id.new_pwd_et, "renewed01");
		unknown.findViewById(R.id.submit_iv).performClick();
		// An empty code is caught on the device before any request.
		assertEquals("请输入验证码", latestToastText());
		type(unknown, R.id.code_et, "123456");
		unknown.findViewById(R.id.submit_iv).performClick();
		waitFor(() -> "该账号尚未注册".equals(latestToastText()));

		type(forget, R.id.account_et, "13800000001");
		forget.findViewById(R.id.submit_iv).performClick();
		ResetPWDActivity reset = startedScreen(forget, ResetPWDActivity.class);
		waitFor(() -> smsCode("13800000001") != null);
		type(reset, R.id.code_et, smsCode("13800000001"));
		// Five characters, below the six the rule needs, refused on the device.
		type(reset, R.id.new_pwd_et, "short");
		reset.findViewById(R.id.submit_iv).performClick();
		assertEquals("密码格式有误", latestToastText());
		// Same wrong-code choice as in registerShowsTheServersRefusals.
		type(reset, R.id.code_et, smsCode("13800000001").equals("000000") ? "111111" : "000000");
		type(reset, R.id.new_pwd_et, "renewed01");
		reset.findViewById(R.id.submit_iv).performClick();
		waitFor(() -> "密码重置失败".equals(latestToastText()));
		assertFalse(reset.isFinishing());
	}

	@Test
	public void logOutFromSettings() throws Exception {
		logIn("13800000001", "visitor01");
		HomeActivity home = openMeTab();
		// the tab's profile sync stores the account again when it ends: let it end first
		settle(shownTab(home));
		View me = home.findViewById(R.id.contentLayout);
		assertEquals(View.VISIBLE, me.findViewById(R.id.head_layout).getVisibility());
		me.findViewById(R.id.setting_layout).performClick();
		SettingActivity settings = startedScreen(home, SettingActivity.class);
		// Logging out asks for confirmation first.
		settings.findViewById(R.id.logout_iv).performClick();
		assertEquals("退出登录|确定要退出当前账号吗？", dialogText());
		clickDialogOk();
		assertTrue(settings.isFinishing());
		returnResult(home, settings);

		assertEquals(View.VISIBLE, me.findViewById(R.id.login_layout).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.head_layout).getVisibility());
		// select() false means no account is stored locally any more.
		assertFalse(UserInfoManager.getInstance().select());
		waitFor(() -> loggedLine("logout uid 1"));
	}

	/** A log-out while the Me tab's profile sync is on its way stays: the sync stores no account again. */
	@Test
	public void logOutDuringTheProfileSyncStays() throws Exception {
		logIn("13800000001", "visitor01");
		HomeActivity home;
		// While this lock is held, each request is logged and waits for its answer, so the profile
		// sync is in flight but unanswered while the logout completes.
		synchronized (serverState()) {
			home = openMeTab();
			waitFor(() -> logged("UserInfoServlet?myid=1"));
			home.findViewById(R.id.setting_layout).performClick();
			SettingActivity settings = startedScreen(home, SettingActivity.class);
			settings.findViewById(R.id.logout_iv).performClick();
			clickDialogOk();
			returnResult(home, settings);
		}
		// Once the lock is released, the delayed sync is answered; settle lets it finish before
		// the checks.
		settle(shownTab(home));
		assertEquals(-1, AccountInfo.getInstance().getuId());
		assertFalse(UserInfoManager.getInstance().select());
	}

	@Test
	public void logOutWhenLoggedOutOnlyTells() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// When logged out, only a toast appears and no confirmation dialog.
		settings.findViewById(R.id.logout_iv).performClick();
		assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());
		assertFalse(settings.isFinishing());
	}

	/**
	 * Counts every code sent to the account, where smsCode returns only the last; the ": " after
	 * the account keeps a longer account with the same prefix from counting.
	 */
	private int codesSent(String account) {
		int n = 0;
		for (String line : server.log()) {
			if (line.startsWith("SMS code for " + account + ": ")) {
				n++;
			}
		}
		return n;
	}
}
