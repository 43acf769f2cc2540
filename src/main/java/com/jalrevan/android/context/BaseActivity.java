package com.jalrevan.android.context;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jalrevan.android.dialog.CustomCancelableProgressDialog;
import com.jalrevan.android.tool.DialogUtils;

import java.util.ArrayList;

/**
 * 所有页面的基类：登记到MyApplication的页面管理中，统一启动和取消异步任务，显示进度框。
 */
public class BaseActivity extends FragmentActivity {

	// 本页面启动的异步任务，页面销毁时取消未完成的
	private ArrayList<AsyncTask<Object, ?, ?>> asyncTasks = new ArrayList<AsyncTask<Object, ?, ?>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().getActivityManager().addActivity(this);
	}

	/**
	 * 启动异步任务并保存，页面销毁时未完成的任务会被取消
	 */
	public void putAsyncTask(AsyncTask<Object, ?, ?> asyncTask) {
		// 已结束的任务不再保存
		for (int i = asyncTasks.size() - 1; i >= 0; i--) {
			if (asyncTasks.get(i).getStatus() == AsyncTask.Status.FINISHED) {
				asyncTasks.remove(i);
			}
		}
		asyncTask.execute();
		asyncTasks.add(asyncTask);
	}

	public void showProgressDialogOfBase(CustomCancelableProgressDialog.OnCancelProgressDiaListener listener) {
		DialogUtils.showProgressDialogOfBase(this, listener);
	}

	public void closeProgressDialogOfBase() {
		DialogUtils.closeProgressDialogOfBase();
	}

	@Override
	protected void onDestroy() {
		for (AsyncTask<Object, ?, ?> task : asyncTasks) {
			if (task.getStatus() != AsyncTask.Status.FINISHED) {
				task.cancel(true);
			}
		}
		asyncTasks.clear();
		MyApplication.getInstance().getActivityManager().removeActivity(this);
		super.onDestroy();
	}
}
