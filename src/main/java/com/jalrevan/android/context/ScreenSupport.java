package com.jalrevan.android.context;

/**
 * 屏幕参数，由SystemInfo.displayMetrics和displayMetricsOfCanvas填写
 */
public class ScreenSupport {

	// 屏幕宽高(像素)
	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HEIGHT = 0;

	// 屏幕密度(DisplayMetrics.density)
	public static float SCREEN_DENSITY = 0;

	// 资源所在的密度(TypedValue.density)
	public static int RES_DENSITY = 0;

	// 画布宽高，0表示还没有取得
	public static int SCREEN_CANVAS_WIDTH = 0;
	public static int SCREEN_CANVAS_HEIGHT = 0;

	/**
	 * 在上面四个值填好后调用。目前没有由它们换算出的值要用，所以不做事
	 */
	public static void initScreenSupport() {
	}
}
