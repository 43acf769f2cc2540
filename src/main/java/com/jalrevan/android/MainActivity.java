/*
 * Shows a full-screen splash layout, calls select() on the UserInfoManager instance, creates three
 * cache directories, then opens HomeActivity after a delay. The openHome runnable is shared by
 * onCreate, onStop and onRestart, so onCreate must assign it before the other two run.
 */
package com.jalrevan.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.jalrevan.android.context.BaseFullScreenActivity;
import com.jalrevan.android.crypt.Cryptor;
import com.jalrevan.android.db.manager.UserInfoManager;
import com.jalrevan.android.tool.JalreVanConstant;
import com.jalrevan.android.ui.HomeActivity;

import java.io.File;

/**
 * 启动页
 */
public class MainActivity extends BaseFullScreenActivity {
	/**
	 * Built with no Looper argument, this Handler is bound to the thread creating the activity, so
	 * openHome runs on the UI thread.
	 */
	private final Handler handler = new Handler();
	/**
	 * Holding the runnable lets removeCallbacks and the repost in onRestart target the exact
	 * instance posted in onCreate.
	 */
	private Runnable openHome;

	/**
	 * Round-trips a fixed string through Cryptor.encrypt and decrypt, then prints the original,
	 * encrypted and decrypted lengths and the decrypted text.
	 */
	private void cryptorTest() {
		String str = "sampleuser";
		byte[] strByte = str.getBytes();
		byte[] encryptedBytes = Cryptor.encrypt(strByte);
		byte[] decryptedBytes = Cryptor.decrypt(encryptedBytes);
		System.out.println("*************len:" + strByte.length + ",len2:"
				+ encryptedBytes.length + ",len3:" + decryptedBytes.length + ",str3:"
				+ new String(decryptedBytes));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_main);

		UserInfoManager.getInstance().select();
		createSDDir();
		// After 3000 ms, open HomeActivity and pass on this intent's "flag" extra (0 when absent).
		// Calling finish() keeps Back from returning to the splash screen. Leaving the splash
		// cancels it; coming back waits the 3000 ms again.
		handler.postDelayed(openHome = new Runnable() {

			@Override
			public void run() {
				Intent i = new Intent(MainActivity.this, HomeActivity.class);
				i.putExtra("flag", MainActivity.this.getIntent()
						.getIntExtra("flag", 0));
				MainActivity.this.startActivity(i);
				MainActivity.this.finish();
			}

		}, 3000);

		initSetting();
	}

	@Override
	protected void onStop() {
		super.onStop();
		handler.removeCallbacks(openHome);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		handler.postDelayed(openHome, 3000);
	}

	private void initSetting() {
	}

	/**
	 * 在SD卡创建一个文件夹
	 */
	private void createSDDir() {
		// mkdirs also creates any missing parent directories, and the exists() checks skip paths
		// that are already there.
		File file = new File(JalreVanConstant.IMG_CACHE);
		if (!file.exists()) {
			file.mkdirs();
		}
		File cultrpFile = new File(JalreVanConstant.CULTRP_CACHE_PATH);
		if (!cultrpFile.exists()) {
			cultrpFile.mkdirs();
		}
		File accountFile = new File(JalreVanConstant.ACCOUNT_DIR);
		if (!accountFile.exists()) {
			accountFile.mkdirs();
		}
	}
}
