package com.jalrevan.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.jalrevan.android.bean.account.AccountInfo;
import com.jalrevan.android.context.MyApplication;
import com.jalrevan.android.crypt.Cryptor;
import com.jalrevan.android.db.helper.UserInfoHelper;
import com.jalrevan.android.db.manager.UserInfoManager;
import com.jalrevan.android.dbinterface.UserInfo;
import com.jalrevan.android.tool.FileUtils;
import com.jalrevan.android.tool.JalreVanConstant;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

import io.rong.imkit.RongIM;

public class CryptAndAccountStoreTest extends AppTestBase {

	@Test
	public void cryptorRoundTripChangesTheBytes() {
		byte[] plain = "account=13800000001&password=visitor01".getBytes();
		byte[] coded = Cryptor.encrypt(plain);
		assertEquals(plain.length, coded.length);
		assertFalse(new String(coded).contains("account"));
		assertArrayEquals(plain, Cryptor.decrypt(coded));
	}

	@Test
	public void encryptedCacheFileReadsBackTheSameText() throws Exception {
		String path = JalreVanConstant.CULTRP_CACHE_PATH + "dataversion";
		String json = "{\"first\":1,\"guide\":2,\"城市\":\"北京\"}";
		FileUtils.writeFileOfDelExists(path, Cryptor.encrypt(json.getBytes("utf-8")));

		assertFalse(new String(Files.readAllBytes(new File(path).toPath()), "utf-8").contains("first"));
		assertEquals(json, FileUtils.readFileOfEncrpte(path, "utf-8"));
	}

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
		forged.put(UserInfo.CHECK_ID, ("2" + AccountInfo.encryption).getBytes());
		UserInfoHelper helper = new UserInfoHelper(MyApplication.getInstance());
		helper.getWritableDatabase().update(UserInfo.USER_INFO_DB, forged, null, null);
		helper.close();

		assertTrue(UserInfoManager.getInstance().select());
		assertEquals(-1, AccountInfo.getInstance().getuId());
	}
}
