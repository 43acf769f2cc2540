package com.jalrevan.android.context;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * 所有Fragment的基类：统一启动异步任务，销毁时取消未完成的任务。
 */
public class KuroBaseFragment extends Fragment {

	private ArrayList<AsyncTask<Object, ?, ?>> asyncTasks = new ArrayList<AsyncTask<Object, ?, ?>>();

	/**
	 * 启动异步任务并保存，Fragment销毁时未完成的任务会被取消
	 */
	public void putAsyncTask(AsyncTask<Object, ?, ?> asyncTask) {
		for (int i = asyncTasks.size() - 1; i >= 0; i--) {
			if (asyncTasks.get(i).getStatus() == AsyncTask.Status.FINISHED) {
				asyncTasks.remove(i);
			}
		}
		asyncTask.execute();
		asyncTasks.add(asyncTask);
	}

	@Override
	public void onDestroy() {
		for (AsyncTask<Object, ?, ?> task : asyncTasks) {
			if (task.getStatus() != AsyncTask.Status.FINISHED) {
				task.cancel(true);
			}
		}
		asyncTasks.clear();
		super.onDestroy();
	}
}
