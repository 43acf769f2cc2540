/*
 * Starts AsyncTasks for one page and remembers them so they can all be cancelled at once. Each put
 * first drops finished tasks, so the list holds only tasks that may still be running.
 */
package com.jalrevan.android.context;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * 页面或Fragment启动的异步任务：启动并保存，销毁时取消未完成的。
 */
class AsyncTaskList {

	private ArrayList<AsyncTask<Object, ?, ?>> asyncTasks = new ArrayList<AsyncTask<Object, ?, ?>>();

	void put(AsyncTask<Object, ?, ?> asyncTask) {
		// 已结束的任务不再保存
		for (int i = asyncTasks.size() - 1; i >= 0; i--) {
			if (asyncTasks.get(i).getStatus() == AsyncTask.Status.FINISHED) {
				asyncTasks.remove(i);
			}
		}
		// Runs with no arguments. A task that has already been started makes execute throw
		// IllegalStateException.
		asyncTask.execute();
		asyncTasks.add(asyncTask);
	}

	void cancelAll() {
		for (AsyncTask<Object, ?, ?> task : asyncTasks) {
			if (task.getStatus() != AsyncTask.Status.FINISHED) {
				task.cancel(true);
			}
		}
		asyncTasks.clear();
	}
}
