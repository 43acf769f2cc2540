/*
 * Settings screen: onCreate wires the top bar and rows, shows the cache size, and shows a
 * new-version badge based on stored preferences; onClick then sends each tap to the version check,
 * cache clearing, the agreement page, account switching or logout. The field size holds the cache
 * size measured at start-up, which the label divides by 1024 twice to show in MB; cleanCache
 * reuses it and zeroes it after deleting. Logout is confirmed in a dialog, notifies the server on
 * a background thread, clears the account and returns LOGOUT_CODE to the caller. A successful
 * login from switching accounts returns RESULT_OK instead.
 */
package com.jalrevan.android.ui.softinfo;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevan.android.R;
import com.jalrevan.android.bean.account.AccountInfo;
import com.jalrevan.android.bean.soft.VersionBean;
import com.jalrevan.android.context.BaseSwipeBackActivity;
import com.jalrevan.android.context.MyApplication;
import com.jalrevan.android.customview.MySwitchButton;
import com.jalrevan.android.dialog.CustomCancelableProgressDialog;
import com.jalrevan.android.dialog.CustomDialog;
import com.jalrevan.android.dialog.CustomDialogListener;
import com.jalrevan.android.dialog.CustomToast;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.modle.CheckAndDownLoad;
import com.jalrevan.android.tool.JalreVanConstant;
import com.jalrevan.android.tool.FileUtils;
import com.jalrevan.android.tool.SharedPreferencesTool;
import com.jalrevan.android.ui.WebPageActivity;
import com.jalrevan.android.ui.me.LoginActivity;

import io.rong.imkit.RongIM;

public class SettingActivity extends BaseSwipeBackActivity implements
		View.OnClickListener {

	private LinearLayout agreement_layout;

	private LinearLayout clean_cache_layout;

	private LinearLayout change_account_layout;

	private ImageView logout_iv;

	private LinearLayout check_version_layout;

	private TextView cache_size_tv;

	/**
	 * Request code for the login screen started by the change-account row; onActivityResult
	 * matches on it.
	 */
	public static final int LOGIN_CODE = 2306;

	/**
	 * Result code set when logout is confirmed, handed back to whatever started this screen.
	 */
	public static final int LOGOUT_CODE = 2305;

	private MySwitchButton msg_push_mysb;

	private double size;

	private TextView version_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		init();
	}

	private void init() {

		initTopBar();

		initView();

		checkVersion();
	}

	private void checkVersion() {

		// Builds with a versionCode below 34 compare the stored version name string with the
		// current one; an absent "jalrevan_version" defaults to the current name, so no badge
		// shows.
		if (getVersionId() < 34) {
			String curVersion = getVersion();

			String buildDate = SharedPreferencesTool.getString(
					"jalrevan_version", curVersion);

			if (!curVersion.equals(buildDate)) {

				version_tv.setText(String.format(
						getString(R.string.update_find_newversion), buildDate));
				ImageView newVersion_iv = (ImageView) findViewById(R.id.newversion_iv);
				newVersion_iv.setVisibility(View.VISIBLE);
			}
		} else {
			// Newer builds compare codes: installed 40 and stored "jalrevan_versionid" 42 gives 40
			// < 42, so the badge appears with the stored version name; an absent key defaults to
			// 40 and keeps it hidden.
			int curbuildDate = getVersionId();

			int buildDate = SharedPreferencesTool.getInt(
					"jalrevan_versionid", curbuildDate);

			if (curbuildDate < buildDate) {

				version_tv.setText(String.format(
						getString(R.string.update_find_newversion),
						SharedPreferencesTool.getString(
								"jalrevan_version", getVersion())));
				ImageView newVersion_iv = (ImageView) findViewById(R.id.newversion_iv);
				newVersion_iv.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * 获取版本Id
	 */
	public int getVersionId() {
		// Stays 0 if the package lookup throws, which sends checkVersion down the below-34 branch.
		int version = 0;
		try {
			PackageManager manager = MyApplication.getInstance()
					.getPackageManager();
			PackageInfo info = manager.getPackageInfo(MyApplication
					.getInstance().getPackageName(), 0);
			version = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;

	}

	/**
	 * 获取当前版本名字
	 */
	private String getVersion() {
		String version = "";
		try {
			PackageManager manager = MyApplication.getInstance()
					.getPackageManager();
			PackageInfo info = manager.getPackageInfo(MyApplication
					.getInstance().getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;

	}

	private void initTopBar() {

		LinearLayout topLeftLayout = (LinearLayout) this
				.findViewById(R.id.topLeftLayout);
		ImageView backIV = (ImageView) this.findViewById(R.id.backIV);
		backIV.setVisibility(View.VISIBLE);
		topLeftLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView titleTV = (TextView) findViewById(R.id.top_bar_title);
		titleTV.setText(getString(R.string.setting_title));
	}

	private void initView() {
		check_version_layout = (LinearLayout) findViewById(R.id.check_version_layout);

		clean_cache_layout = (LinearLayout) findViewById(R.id.clean_cache_layout);

		agreement_layout = (LinearLayout) findViewById(R.id.agreement_layout);

		change_account_layout = (LinearLayout) findViewById(R.id.change_account_layout);

		logout_iv = (ImageView) findViewById(R.id.logout_iv);

		version_tv = (TextView) findViewById(R.id.version_tv);

		agreement_layout.setOnClickListener(this);

		check_version_layout.setOnClickListener(this);

		clean_cache_layout.setOnClickListener(this);

		change_account_layout.setOnClickListener(this);

		logout_iv.setOnClickListener(this);

		msg_push_mysb = (MySwitchButton) findViewById(R.id.msg_push_mysb);

		// Defaults to true when "msg_push" has never been stored.
		boolean msg_push = SharedPreferencesTool.getBoolean(
				"msg_push", true);

		msg_push_mysb.setChecked(msg_push);

		/* 获取缓存文件夹大小 */
		size = FileUtils.getFileDirectorySize(JalreVanConstant.ROOT_PATH);

		// Two decimals after dividing twice by 1024, e.g. 3145728 gives "3.00MB".
		String cacheSize = String.format("%.2f", size / 1024 / 1024) + "MB";

		cache_size_tv = (TextView) findViewById(R.id.cache_size_tv);

		cache_size_tv.setText(cacheSize);

		msg_push_mysb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Each toggle writes the new state straight to preferences, so it persists
						// without a separate save step.
						if (isChecked) {
							SharedPreferencesTool.putBoolean(
									"msg_push", true);
						} else {
							SharedPreferencesTool.putBoolean(
									"msg_push", false);
						}

					}
				});
	}

	private VersionBean version;

	@Override
	public void onClick(View v) {

		if (v == check_version_layout) {

			CheckAndDownLoad cad = new CheckAndDownLoad(SettingActivity.this,
					1);
			// 如果检查版本时已经找到新的版本，点击检查更新直接进入下载apk。

			if (version != null && version.getDownloadUrl() != null) {

				cad.downloadApk(version);
			} else {
				cad.updateSoft();
			}

		} else if (v == clean_cache_layout) {

			cleanCache();

		} else if (v == agreement_layout) {
			Intent it = new Intent(SettingActivity.this, WebPageActivity.class);
			it.putExtra("type", WebPageActivity.AGREEMENT);
			startActivity(it);
		} else if (v == change_account_layout) {

			Intent lit = new Intent(SettingActivity.this, LoginActivity.class);
			// Started for a result so that onActivityResult can close this screen once the login
			// succeeds.
			startActivityForResult(lit, LOGIN_CODE);
		} else if (v == logout_iv) {
			logout();
		}

	}

	private void cleanCache() {

		/** 如果存在缓存的话,弹出进度spdialog */
		if (size > 0) {
			// Cancelling the dialog only closes it; the deletion task keeps running, and its
			// onPostExecute still updates the label and shows the toast.
			showProgressDialogOfBase(new CustomCancelableProgressDialog.OnCancelProgressDiaListener() {

				@Override
				public void onCancelProgressDia() {
					closeProgressDialogOfBase();

				}
			});

			// Built before deletion from the measured size, since size is zeroed only in
			// onPostExecute.
			String msg = "成功清除缓存"
					+ String.format("%.2f", size / 1024 / 1024) + "MB";

			final CustomToast cusToa = CustomToast.makeText(
					SettingActivity.this, msg, Toast.LENGTH_SHORT);

			cusToa.setIcon(R.drawable.toast_succ);

			// the files are deleted in the background, so the progress dialog shows meanwhile
			putAsyncTask(new AsyncTask<Object, Void, Void>() {

				@Override
				protected Void doInBackground(Object... params) {
					// Clears the three cache folders off the main thread.
					FileUtils.deleteFileOfDir(JalreVanConstant.ROOT_PATH, false);

					FileUtils.deleteFileOfDir(JalreVanConstant.IMG_CACHE, false);

					FileUtils.deleteFileOfDir(JalreVanConstant.CULTRP_CACHE_PATH, false);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					closeProgressDialogOfBase();

					// Label and size are reset together, so a second tap does nothing until the
					// screen is recreated and measures again.
					cache_size_tv.setText("0.00MB");

					size = 0.0;

					cusToa.show();
				}
			});
		}
	}

	public void logout() {

		// A uId of -1 means no account is signed in, so only a toast is shown.
		if (AccountInfo.getInstance().getuId() == -1) {
			Toast.makeText(SettingActivity.this,
					getString(R.string.setting_str8), Toast.LENGTH_SHORT)
					.show();

		} else {
			CustomDialog logoutDia = new CustomDialog(SettingActivity.this,
					new CustomDialogListener() {

						@Override
						public void onDialogClosed(int closeType) {

							if (closeType == CustomDialogListener.BUTTON_OK) {
								// 通知后台该用户已登出
								logoutNotifyServlet();

								// Runs after logoutNotifyServlet has already captured the id, and
								// clears local data before AccountInfo.logout is called.
								AccountInfo.getInstance().deleteUserData();
								/* 刷新账号信息 */
								AccountInfo.logout();

								Intent it = new Intent();
								setResult(LOGOUT_CODE, it);
								// Disconnect happens only when RongIM.getInstance returns an
								// instance.
								if (RongIM.getInstance() != null) {

									RongIM.getInstance().disconnect();
								}
								finish();
							}
						}
					});

			logoutDia.setButtonText("确定", "取消");

			logoutDia.setCustomTitle(getString(R.string.setting_str9));

			logoutDia.setCustomMessage(getString(R.string.setting_str10));

			logoutDia.show();

		}

	}

	// 通知后台该用户登出
	private void logoutNotifyServlet() {
		// 账号随后就被清掉，先取下id再交给线程
		final int tId = AccountInfo.getInstance().getuId();
		// Runs the post off the main thread, where Android disallows network calls; when offline
		// the NetErrorException is only printed and the local logout goes ahead regardless.
		new Thread() {
			public void run() {
				try {
					LogoutManager.getInstance().logout(
							tId);
				} catch (NetErrorException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful return from the login screen passes RESULT_OK on and closes this
		// screen; other results leave it open.
		if (requestCode == LOGIN_CODE && resultCode == RESULT_OK) {

			setResult(RESULT_OK);

			finish();
		}

	}
}
