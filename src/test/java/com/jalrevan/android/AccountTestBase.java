package com.jalrevan.android;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrevan.android.ui.me.RegisterActivity;
import com.jalrevan.android.ui.me.ResetPWDActivity;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;


/** What the account tests share: SMS-code throttles and codes, platform accounts, form input. */
public abstract class AccountTestBase extends AppTestBase {

	@Before
	public void resetCodeThrottles() {
		// The SMS-code throttles keep their counters in static fields.
		ReflectionHelpers.setStaticField(RegisterActivity.class, "registerTime", 0);
		ReflectionHelpers.setStaticField(RegisterActivity.class, "registerTimeStart", 0L);
		ReflectionHelpers.setStaticField(ResetPWDActivity.class, "startTime", 0L);
	}

	@After
	public void signOutOfPlatforms() {
		ShareSDK.setAccount(Wechat.NAME, null, null, null, null, null, null);
		ShareSDK.setAccount(QQ.NAME, null, null, null, null, null, null);
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Taps the row of the ListDialog shown last that reads label. */
	protected static void pickListItem(String label) {
		ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.listdialog_items_layout);
		for (int i = 0; i < items.getChildCount(); i++) {
			if (((TextView) items.getChildAt(i)).getText().toString().equals(label)) {
				items.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no item " + label);
	}

	/** The last SMS code the server logged for account, or null. */
	protected String smsCode(String account) {
		String code = null;
		for (String line : server.log()) {
			if (line.startsWith("SMS code for " + account + ": ")) {
				code = line.substring(line.lastIndexOf(' ') + 1);
			}
		}
		return code;
	}
}
