/*
 * Base activity that registers with the app's activity manager in onCreate and removes itself in
 * onDestroy. It starts async tasks through an AsyncTaskList, so tasks not yet finished are
 * cancelled when the page is destroyed, and it hands progress dialog calls to DialogUtils.
 */
package com.jalrevan.android.context;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jalrevan.android.dialog.CustomCancelableProgressDialog;
import com.jalrevan.android.tool.DialogUtils;

/**
 * 所有页面的基类：登记到MyApplication的页面管理中，统一启动和取消异步任务，显示进度框。
 */
public class BaseActivity extends FragmentActivity {

	// 本页面启动的异步任务，页面销毁时取消未完成的
	private AsyncTaskList asyncTasks = new AsyncTaskList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().getActivityManager().addActivity(this);
	}

	/**
	 * 启动异步任务并保存，页面销毁时未完成的任务会被取消
	 */
	public void putAsyncTask(AsyncTask<Object, ?, ?> asyncTask) {
		asyncTasks.put(asyncTask);
	}

	public void showProgressDialogOfBase(CustomCancelableProgressDialog.OnCancelProgressDiaListener listener) {
		DialogUtils.showProgressDialogOfBase(this, listener);
	}

	public void closeProgressDialogOfBase() {
		DialogUtils.closeProgressDialogOfBase();
	}

	@Override
	protected void onDestroy() {
		// Tasks are cancelled before the activity leaves the manager and before super.onDestroy,
		// so no task of this page keeps running after teardown begins.
		asyncTasks.cancelAll();
		MyApplication.getInstance().getActivityManager().removeActivity(this);
		super.onDestroy();
	}
}
