/*
 * Singleton, created on first use, that prints log lines to standard output: r always prints, and
 * d prints only when the installed app is flagged debuggable.
 */
package com.jalrevan.android.tool;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.jalrevan.android.context.MyApplication;

public class MLog {

	/**
	 * Stays true if the package lookup fails, so d then prints.
	 */
	private boolean isDebug = true;
	
	private static MLog instance = null;
	
	private MLog() {
		
		try {
			ApplicationInfo info = MyApplication.getInstance().getPackageManager().getPackageInfo(MyApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA).applicationInfo;
			// Debug output follows the FLAG_DEBUGGABLE bit of the app's own package.
			isDebug = ((info.flags&ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public static MLog getInstance() {
		if(instance == null) {
			instance = new MLog();
		}
		
		return instance;
	}
	
	public void r(String message) {
		System.out.println(message);
	}
	
	public void d(String message) {
		if(isDebug) {
			System.out.println(message);
		}
	}
	
	public boolean isDebug() {
		return isDebug;
	}
}
