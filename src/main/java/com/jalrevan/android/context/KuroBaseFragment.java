package com.jalrevan.android.context;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;

/**
 * 所有Fragment的基类：统一启动异步任务，销毁时取消未完成的任务。
 */
public class KuroBaseFragment extends Fragment {

	private AsyncTaskList asyncTasks = new AsyncTaskList();

	/**
	 * 启动异步任务并保存，Fragment销毁时未完成的任务会被取消
	 */
	public void putAsyncTask(AsyncTask<Object, ?, ?> asyncTask) {
		asyncTasks.put(asyncTask);
	}

	@Override
	public void onDestroy() {
		asyncTasks.cancelAll();
		super.onDestroy();
	}
}
