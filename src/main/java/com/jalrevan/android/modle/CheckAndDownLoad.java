/*
 * Checks the server for a newer app version and, if the user agrees, downloads the package and
 * hands it to the system installer. updateSoft runs the lookup on an AsyncTask and encodes the
 * outcome as a Message code: 4097 means a version was found, 4098 means no data or a failed
 * request, and 4099 means the network is unavailable. onPostExecute then routes it by type to the
 * interactive or the background handler. Both handlers cache the server version in preferences and
 * show a dialog whose OK button calls downloadApk. downloadApk streams the file to
 * JalreVanConstant.APK_FILE with a progress notification, and starts the installer only if the
 * file has this app's package name and signatures.
 */
package com.jalrevan.android.modle;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.jalrevan.android.R;
import com.jalrevan.android.bean.soft.VersionBean;
import com.jalrevan.android.context.BaseActivity;
import com.jalrevan.android.dialog.CustomCancelableProgressDialog;
import com.jalrevan.android.dialog.CustomDialog;
import com.jalrevan.android.dialog.CustomDialogListener;
import com.jalrevan.android.dialog.CustomToast;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.exception.RequestDataFailException;
import com.jalrevan.android.http.DownSingTaskListener;
import com.jalrevan.android.http.NetworkManager;
import com.jalrevan.android.tool.JalreVanConstant;
import com.jalrevan.android.tool.MLog;
import com.jalrevan.android.tool.SharedPreferencesTool;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * @描述 检测和下载升级包
 */
public class CheckAndDownLoad {

	/**
	 * Supplies the dialogs, strings, views and system services, and receives every async task
	 * through putAsyncTask.
	 */
	private BaseActivity context;
	// 0表示在后台app启动线程检查，1则表示有个提示框
	private int type;

	/**
	 * Only type == 0 selects the background handler, so any other value takes the interactive
	 * path, while the progress dialog appears only for exactly 1.
	 */
	public CheckAndDownLoad(BaseActivity context, int type) {
		this.context = context;
		this.type = type;
	}

	/**
	 * @描述 联网检查app是否有版本更新
	 */
	public void updateSoft() {
		// The task is passed to the activity's putAsyncTask rather than executed here.
		context.putAsyncTask(new AsyncTask<Object, Void, Message>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (type == 1) {
					// Cancelling only closes the dialog; the lookup keeps running and its result
					// still reaches handleCheckResult.
					context.showProgressDialogOfBase(new CustomCancelableProgressDialog.OnCancelProgressDiaListener() {

						@Override
						public void onCancelProgressDia() {
							context.closeProgressDialogOfBase();
						}
					});
				}
			}

			@Override
			protected Message doInBackground(Object... params) {
				// The Message only carries a result code and payload back to onPostExecute; it is
				// not sent through a Handler.
				Message msg = Message.obtain();
				try {
					VersionBean versionBean = UpdateSoft.getInstance()
							.getVersionInfo();
					if (versionBean != null) {
						// A null bean and a RequestDataFailException both end as 4098, so the
						// interactive path treats them alike as "already up to date".
						msg.what = 4097;
						msg.obj = versionBean;
					} else {
						msg.what = 4098;
					}
				} catch (NetErrorException e) {
					e.printStackTrace();
					// Network unavailability gets its own code so the interactive path can show a
					// network error toast instead of the up-to-date dialog.
					msg.what = 4099;
				} catch (RequestDataFailException e) {
					e.printStackTrace();
					msg.what = 4098;
				}
				return msg;
			}

			@Override
			protected void onPostExecute(Message result) {
				super.onPostExecute(result);
				if (type == 0) {
					handleBackgroundCheckResult(result);
				} else {
					handleCheckResult(result);
				}
			}
		});
	}

	/**
	 * 
	 * @描述 处理检查更新的结果
	 */
	private void handleCheckResult(Message msg) {
		// Closed first, so the progress dialog goes away for every result code, including codes
		// that no branch handles.
		context.closeProgressDialogOfBase();
		if (msg.what == 4097) {
			final VersionBean version = (VersionBean) msg.obj;
			// compareVersion decides whether the server version counts as newer; when it is false
			// the user sees the same up-to-date dialog as for 4098.
			if (version != null && version.compareVersion()) {
				// 把新版本信息缓存起来
				SharedPreferencesTool.putString("jalrevan_version",
						version.getVersionServerName());
				SharedPreferencesTool.putInt("jalrevan_versionid",
						version.getVersionServerId());
				((ImageView) context.findViewById(R.id.newversion_iv))
						.setVisibility(View.VISIBLE);
				// Only BUTTON_OK starts the download; closing the dialog any other way schedules
				// nothing.
				CustomDialog customDialog = new CustomDialog(context,
						new CustomDialogListener() {

							@Override
							public void onDialogClosed(int dialogResult) {
								if (dialogResult == CustomDialogListener.BUTTON_OK) {
									downloadApk(version);
								}
							}
						});
				// The size is getApkSize() divided by 1024 with integer division, so 3,500,000
				// shows as "3417" and anything under 1024 shows as "0".
				String message = String.format(
						context.getString(R.string.update_software_content),
						version.getVersionServerName(),
						version.getApkSize() / 1024 + "");
				customDialog.setCustomMessage(message + "\n"
						+ version.getUpdateContent());
				customDialog.setCustomTitle(context
						.getString(R.string.update_software_title));
				// Two buttons let the user decline, unlike the forced-update case in
				// handleBackgroundCheckResult.
				customDialog
						.setButtonText(
								context.getString(R.string.updata_opbt),
								context.getString(R.string.updata_nabt));
				customDialog.setMessageGravity(Gravity.LEFT);
				customDialog.show();
			} else {
				// Reached when a version came back but is not newer, so the new-version badge is
				// hidden too.
				noUpdate();
			}
		} else if (msg.what == 4098) {
			noUpdate();
		} else if (msg.what == 4099) {
			// A network error only shows a toast and leaves the badge as it was.
			CustomToast.makeText(context,
					context.getString(R.string.net_error), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * @描述 后台启动线程检查更新
	 */
	private void handleBackgroundCheckResult(Message msg) {
		// Only a newer version produces any output here: 4098, 4099 and an older version end
		// silently, and unlike handleCheckResult this path neither closes a progress dialog nor
		// touches the badge.
		if (msg.what == 4097) {
			final VersionBean version = (VersionBean) msg.obj;
			if (version != null && version.compareVersion()) {
				// 把新版本信息缓存起来
				SharedPreferencesTool.putString("jalrevan_version",
						version.getVersionServerName());
				SharedPreferencesTool.putInt("jalrevan_versionid",
						version.getVersionServerId());
				CustomDialog customDialog = new CustomDialog(context,
						new CustomDialogListener() {

							@Override
							public void onDialogClosed(int dialogResult) {
								if (dialogResult == CustomDialogListener.BUTTON_OK) {
									downloadApk(version);
								}
							}
						});
				String message = String.format(
						context.getString(R.string.update_software_content),
						version.getVersionServerName(),
						version.getApkSize() / 1024 + "");
				customDialog.setCustomMessage(message + "\n"
						+ version.getUpdateContent());
				customDialog.setCustomTitle(context
						.getString(R.string.update_software_title));
				// Any nonzero getIsUpdate makes the update mandatory: back and outside touches
				// cannot dismiss the dialog, and only the OK button is offered.
				if (version.getIsUpdate() != 0) {
					// 强制升级
					customDialog.setCanceledOnTouchOutside(false);
					customDialog.setCancelable(false);
					customDialog.setButtonText(
							context.getString(R.string.updata_opbt), null);
				}else{
					customDialog
					.setButtonText(
							context.getString(R.string.updata_opbt),
							context.getString(R.string.updata_nabt));
				}
				customDialog.setMessageGravity(Gravity.LEFT);
				customDialog.show();
			}
		}
	}

	/**
	 * @描述 没有最新版本时候
	 * */
	private void noUpdate() {
		((ImageView) context.findViewById(R.id.newversion_iv))
				.setVisibility(View.GONE);
		// A null listener means closing this single-button dialog triggers nothing.
		CustomDialog customDialog2 = new CustomDialog(context, null);
		customDialog2.setCustomTitle(context
				.getString(R.string.update_software_title));
		customDialog2.setCustomMessage(context
				.getString(R.string.update_software_isnew));
		customDialog2.setButtonText(
				context.getString(R.string.update_software_iknow), null);
		customDialog2.show();
	}

	/**
	 * @描述 下载的安装包须与当前应用包名相同且签名一致
	 */
	private boolean isSignedLikeInstalledApp(File apk) {
		try {
			PackageManager pm = context.getPackageManager();
			// Reads the signatures embedded in the downloaded archive, to compare with the ones
			// PackageManager reports for the running app.
			PackageInfo archive = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			// Rejects an archive that cannot be read, one that has no signatures, or one whose
			// package name differs from this app's.
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			// Compared as sets, so order and duplicates do not matter, but the archive must carry
			// exactly the installed app's signatures: {A} against {A, B} fails.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays
							.asList(installed.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, such as the installed package not being found, gives false, which
			// downloadApk treats as a failed download.
			return false;
		}
	}

	/**
	 * A null download URL fails at once with a toast; otherwise the task's fields hold the
	 * notification state that its callbacks share.
	 */
	public void downloadApk(final VersionBean versionBean) {
		final String apkUrl = versionBean.getDownloadUrl();
		final long size = versionBean.getApkSize();
		if (apkUrl == null) {
			CustomToast.makeText(context,
					context.getString(R.string.update_down_failed),
					Toast.LENGTH_SHORT).show();
		} else {
			context.putAsyncTask(new AsyncTask<Object, Integer, Message>() {
				// Set only by downComplete, so it stays false if downProgress throws or never
				// reports completion.
				boolean flag = false;
				private NotificationManager mNotificationManager;
				private Notification notification;
				private RemoteViews views;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					mNotificationManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					// The progress notification starts at 0% in a custom layout and is posted
					// under id 1537, the id that onProgressUpdate updates and onPostExecute
					// cancels.
					notification = new Notification(R.drawable.download_ico,
							context.getString(R.string.update_downnow),
							System.currentTimeMillis());
					views = new RemoteViews(context.getPackageName(),
							R.layout.download_layout);
					notification.contentView = views;
					notification.contentView.setTextViewText(R.id.apkname,
							context.getString(R.string.app_name));
					notification.contentView.setTextViewText(R.id.progress_tv,
							"0%");
					notification.contentView.setProgressBar(R.id.progressBar1,
							100, 0, false);
					Intent notificationIntent = new Intent();
					PendingIntent contentIntent = PendingIntent.getActivity(
							context, 0, notificationIntent, 0);
					notification.contentIntent = contentIntent;
					mNotificationManager.notify(
							1537,
							notification);
				}

				@Override
				protected Message doInBackground(Object... params) {
					Message msg = Message.obtain();
					NetworkManager networkManager = new NetworkManager();
					try {
						// Writes to APK_FILE with the expected size from the version info; each
						// progress value is passed on through publishProgress so the notification
						// is updated in onProgressUpdate.
						networkManager.downProgress(apkUrl,
								JalreVanConstant.APK_FILE, size,
								new DownSingTaskListener() {

									@Override
									public void stopDownLoad() {
										MLog.getInstance().d("停止下载");
									}

									@Override
									public void startDownLoad() {
										MLog.getInstance().d("开始下载");
									}

									@Override
									public void downLoadProgress(
											int progressValue) {
										MLog.getInstance().d(
												"下载进度：" + progressValue);
										publishProgress(progressValue);
									}

									@Override
									public void downComplete() {
										MLog.getInstance().d("下载完成");
										flag = true;
									}
								});
					} catch (NetErrorException e) {
						// A network error leaves flag false, so the task reports failure instead
						// of throwing.
						e.printStackTrace();
					}
					// Even a completed download is rejected unless the signature check passes; the
					// check parses the archive here, off the UI thread.
					if (flag
							&& !isSignedLikeInstalledApp(new File(
									JalreVanConstant.APK_FILE)))
						flag = false;
					if (flag)
						msg.what = 4097;
					else
						msg.what = 4098;
					return msg;
				}

				@Override
				protected void onProgressUpdate(Integer... values) {
					super.onProgressUpdate(values);
					// values[0] is the percentage from downLoadProgress and sets both the text and
					// the bar out of 100; notifying again with id 1537 replaces the existing
					// notification.
					notification.contentView.setTextViewText(R.id.progress_tv,
							values[0] + "%");
					notification.contentView.setProgressBar(R.id.progressBar1,
							100, values[0], false);
					notification.contentView = views;
					mNotificationManager.notify(
							1537,
							notification);
				}

				@Override
				protected void onPostExecute(Message result) {
					super.onPostExecute(result);
					// The progress notification is removed whatever the outcome.
					mNotificationManager
							.cancel(1537);
					if (result.what == 4097) {
						// Opens APK_FILE with the package-archive MIME type in a new task, which
						// starts the installer.
						Uri uri = Uri
								.fromFile(new File(JalreVanConstant.APK_FILE));
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(uri,
								"application/vnd.android.package-archive");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					} else {
						// Failure is posted under a separate id 1538 with sound and auto-cancel,
						// so the cancel of 1537 above does not remove it.
						Notification notification = new Notification(
								R.drawable.download_ico,
								context.getString(R.string.update_down_failed),
								System.currentTimeMillis());
						notification.defaults = Notification.DEFAULT_SOUND;
						notification.setLatestEventInfo(
								context,
								context.getString(R.string.update_down_failed),
								context.getString(R.string.update_down_again),
								null);
						notification.flags = Notification.FLAG_AUTO_CANCEL;
						mNotificationManager
								.notify(1538,
										notification);
					}
				}
			});
		}
	}
}
