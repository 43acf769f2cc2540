/*
 * Stand-in for ShareSDK's OnekeyShare share sheet: show() draws nothing and records what would be
 * shared (title, title link, text, image path, link); a test reads the last share with the getters.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {

	private static String lastTitle;
	private static String lastTitleUrl;
	private static String lastText;
	private static String lastImagePath;
	private static String lastUrl;

	private String title;
	private String titleUrl;
	private String text;
	private String imagePath;
	private String url;

	/** 替身没有平台客户端，授权不走单点登录 */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void show(Context context) {
		synchronized (OnekeyShare.class) {
			lastTitle = title;
			lastTitleUrl = titleUrl;
			lastText = text;
			lastImagePath = imagePath;
			lastUrl = url;
		}
	}

	public static synchronized String getLastTitle() {
		return lastTitle;
	}

	public static synchronized String getLastTitleUrl() {
		return lastTitleUrl;
	}

	public static synchronized String getLastText() {
		return lastText;
	}

	public static synchronized String getLastImagePath() {
		return lastImagePath;
	}

	public static synchronized String getLastUrl() {
		return lastUrl;
	}
}
