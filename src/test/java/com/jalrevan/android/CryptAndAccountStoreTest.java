/*
 * Checks that a saved login survives in the local user table. A new MainActivity launch restores
 * the account from that row and connects chat. A row whose check field has been overwritten is
 * refused, leaving the uid at -1. Both tests log in first and then call AccountInfo.logout(), so
 * the in-memory account is cleared and only the stored row is left to restore from.
 */
package com.jalrevan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.jalrevan.android.bean.account.AccountInfo;
import com.jalrevan.android.context.MyApplication;
import com.jalrevan.android.db.helper.UserInfoHelper;
import com.jalrevan.android.db.manager.UserInfoManager;
import com.jalrevan.android.dbinterface.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import io.rong.imkit.RongIM;

public class CryptAndAccountStoreTest extends AppTestBase {

	@Test
	public void launchRestoresTheSavedAccountAndConnectsChat() throws Exception {
		logIn("13900000011", "guide011");
		AccountInfo.logout();
		RongIM.getInstance().disconnect();

		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> AccountInfo.getInstance().isConnectRongIM());

		AccountInfo account = AccountInfo.getInstance();
		assertEquals(11, account.getuId());
		assertEquals("13900000011", account.getAccount());
		assertTrue(account.isTour());
	}

	@Test
	public void tamperedCheckFieldIsRefused() throws Exception {
		logIn("13800000001", "visitor01");
		AccountInfo.logout();
		ContentValues forged = new ContentValues();
		// The check field is rewritten with a value built from AccountInfo.encryption but a
		// different prefix. select() still returns true, yet the uid must stay at -1.
		forged.put(UserInfo.CHECK_ID, ("2" + AccountInfo.encryption).getBytes());
		UserInfoHelper helper = new UserInfoHelper(MyApplication.getInstance());
		helper.getWritableDatabase().update(UserInfo.USER_INFO_DB, forged, null, null);
		helper.close();

		assertTrue(UserInfoManager.getInstance().select());
		assertEquals(-1, AccountInfo.getInstance().getuId());
	}
}
