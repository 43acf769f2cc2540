/*
 * Keeps a list of open activities. Activities add and remove themselves, and exitActivity finishes
 * each one that is not already finishing, then empties the list.
 */
package com.jalrevan.android.context;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 记录打开的Activity，退出程序时全部关闭
 */
public class AppActivityManager {

	private final ArrayList<Activity> activities = new ArrayList<Activity>();

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 关闭所有打开的Activity
	 */
	public void exitActivity() {
		// Loops over a copy, so a removeActivity call during the loop cannot break iteration.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
