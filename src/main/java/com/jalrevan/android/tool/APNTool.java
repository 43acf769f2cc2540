/*
 * Reads the active network from ConnectivityManager through the application context and classifies
 * it as WiFi or by its mobile APN name. It also copies the system default proxy into the JVM http
 * proxy properties.
 */
package com.jalrevan.android.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.jalrevan.android.context.MyApplication;

/**
 * 网络类型(APN)和代理
 */
public class APNTool {

	public static final String WIFI = "wifi";
	public static final String CMWAP = "cmwap";
	public static final String CMNET = "cmnet";
	public static final String GWAP_3 = "3gwap";
	public static final String GNET_3 = "3gnet";
	public static final String UNIWAP = "uniwap";
	public static final String UNINET = "uninet";
	public static final String CTWAP = "ctwap";
	public static final String CTNET = "ctnet";

	/**
	 * 当前网络类型：wifi返回WIFI，移动网络返回APN名(小写)，没有网络或不知道APN时返回null
	 */
	public static String getNetworkType() {
		NetworkInfo info = getActiveNetworkInfo();
		if (info == null) {
			return null;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return WIFI;
		}
		// For mobile networks the extra info holds the APN name. It is lowercased so it can be
		// compared with the constants above; for example, CMWAP becomes cmwap.
		String apn = info.getExtraInfo();
		return apn != null ? apn.toLowerCase() : null;
	}

	/**
	 * 当前是否wifi网络
	 */
	public static boolean isWIFINetwork() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 使用当前网络的代理：有代理时设置给http连接，没有时不改动
	 */
	public static void setProxyHost() {
		String host = Proxy.getDefaultHost();
		int port = Proxy.getDefaultPort();
		// An empty host, or a port of 0 or below, counts as no proxy. In that case any proxy
		// properties set earlier are left as they were.
		if (host != null && host.length() > 0 && port > 0) {
			System.setProperty("http.proxyHost", host);
			System.setProperty("http.proxyPort", String.valueOf(port));
		}
	}

	private static NetworkInfo getActiveNetworkInfo() {
		ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}
}
