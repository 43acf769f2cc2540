/*
 * Static getters and setters over one private SharedPreferences file of the application, looked up
 * again on each call.
 */
package com.jalrevan.android.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrevan.android.context.MyApplication;

/**
 * 应用的配置文件(一个SharedPreferences文件)
 */
public class SharedPreferencesTool {

	private static final String PREFERENCES_NAME = "jalrevan";

	private static SharedPreferences getPreferences() {
		return MyApplication.getInstance().getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * Returns defValue when the key is absent.
	 */
	public static String getString(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		// commit writes synchronously, so each put costs a disk write on the calling thread.
		getPreferences().edit().putString(key, value).commit();
	}

	public static int getInt(String key, int defValue) {
		return getPreferences().getInt(key, defValue);
	}

	public static void putInt(String key, int value) {
		getPreferences().edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}
}
