/*
 * Static lookups of device, app and network details: identifiers, version name and code, model,
 * network mode, screen and canvas sizes, manifest meta-data and the local IP address. Several
 * methods return a fixed default such as "1.0", 1, 0 or "0" instead of failing. The two screen
 * methods write into ScreenSupport's static fields. displayMetricsOfCanvas reads the values that
 * displayMetrics sets, so displayMetrics should run first.
 */
package com.jalrevan.android.tool;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.jalrevan.android.R;
import com.jalrevan.android.context.MyApplication;
import com.jalrevan.android.context.ScreenSupport;
import com.jalrevan.android.http.NetworkManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class SystemInfo {

	public static int getChannelId() {
		return 1000;
	}
	
	public static String getIMEI() {
		
		// Returns the same fixed fallback string when there is no telephony service or when the
		// device id is null or empty.
		TelephonyManager telManager = getTelephonyManager();
		
		String imeiInfo = "";
		
		if(telManager == null) {
			imeiInfo = "000000000000000";
		}else {
			imeiInfo = telManager.getDeviceId();
			if(imeiInfo == null || imeiInfo.length() <= 0) {
				imeiInfo = "000000000000000";
			}
		}
		return imeiInfo;
	}
	
	/**
	 * 1 苹果。2 安卓
	 * 
	 * @return 	
	 * 			1 ios
	 * 			2 android
	 */
	public static int getPlatForm() {
		return 2;
	}
	
	public static String getVersionChars() {
		PackageManager manager = MyApplication.getInstance().getPackageManager();
		
		PackageInfo info = null;
		
		String versionInfo = null;
		
		try {
			info = manager.getPackageInfo(MyApplication.getInstance().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// If the lookup failed, info stays null and the name becomes "1.0"; a null versionName
		// gets the same value.
		if(info == null) {
			versionInfo = "1.0";
		}else {
			versionInfo = info.versionName;
			
			if(versionInfo == null) {
				versionInfo = "1.0";
			}
		}
		
		return versionInfo;
	}
	
	/**
	 * 获取版本号(内部识别号)
	 * @return
	 */
	public static int getVersionInt() {
		PackageManager manager = MyApplication.getInstance().getPackageManager();
		
		PackageInfo info = null;
		
		int versionInfo = 1;
		
		try {
			info = manager.getPackageInfo(MyApplication.getInstance().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// versionInfo keeps its starting value 1 when the package lookup fails.
		if(info == null) {
			
		}else {
			versionInfo = info.versionCode;
		}
		
		return versionInfo;
	}

	public static String getHandsetType() {
		Log.d("phoneType", "--" + Build.MODEL);
		String model = Build.MODEL;
		return model;
	}
	
	/**
	 * 获取操作系统版本号
	 * @return
	 */
	public static String getSystemDisplay() {
		String system_display = Build.DISPLAY;
		// Lower-cases the build display string; a null stays null.
		if(system_display != null){
			system_display = system_display.toLowerCase();
		}
		return system_display;
	}
	
	/**
	 * 获取屏幕分辨率
	 * @return
	 */
	public static String getResolution() {
		// Width comes first, joined by an uppercase X: 720 and 1280 give "720X1280"; both values
		// are set by displayMetrics.
		String resolution = ScreenSupport.SCREEN_WIDTH + "X"
				+ ScreenSupport.SCREEN_HEIGHT;
		return resolution;
	}

	/**
	 * 判断网络类型：
	 * <li>wifi格式
	 * <li>cmwap、cmnet格式
	 * <li>uniwap、uninet格式
	 * <li>ctwap、ctnet格式
	 */

	public static int getNetWorkingMode() {
		// Maps the APN type to a code: 1 for WIFI and also when the type is null, 2 for CMWAP or
		// CMNET, 3 for the 3G and UNI types, 4 for the CT types and 5 for anything else.
		int netWorkingMode = 1;
		String type = APNTool.getNetworkType();
		if (type != null) {
			if (type.equals(APNTool.WIFI)) {
				netWorkingMode = 1;

			} else if (type.equals(APNTool.CMWAP)
					|| type.equals(APNTool.CMNET)) {
				netWorkingMode = 2;

			} else if (type.equals(APNTool.GWAP_3)
					|| type.equals(APNTool.GNET_3)
					|| type.equals(APNTool.UNIWAP)
					|| type.equals(APNTool.UNINET)) {
				netWorkingMode = 3;
			} else if (type.equals(APNTool.CTWAP)
					|| type.equals(APNTool.CTNET)) {
				netWorkingMode = 4;
			} else {
				netWorkingMode = 5;
			}
		}

		return netWorkingMode;
	}

	/**
	 * @description : 获取手机sdk版本
	 * @return
	 */
	public static int getPhoneSdkVersion() {
		return Build.VERSION.SDK_INT;
	}
	
	public static void displayMetrics(Activity activity) {
        
        if(activity != null) {
        	DisplayMetrics dm = new DisplayMetrics();  
            
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
            
            // Opening a raw drawable with a TypedValue fills value.density with the density of the
            // folder that resource came from, and that value becomes RES_DENSITY.
            TypedValue value = new TypedValue();
            try {
                activity.getResources().openRawResource(R.drawable.arrow_down, value).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            ScreenSupport.SCREEN_WIDTH = dm.widthPixels;
    		
    		ScreenSupport.SCREEN_HEIGHT = dm.heightPixels;
    		
    		ScreenSupport.SCREEN_DENSITY = dm.density;
    		
    		ScreenSupport.RES_DENSITY = value.density;
    		
    		// Runs only after all four ScreenSupport fields above are assigned.
    		ScreenSupport.initScreenSupport();
    		
    		System.out.println("******************ScreenWidth:"+ScreenSupport.SCREEN_WIDTH+",ScreenHeight:"+ScreenSupport.SCREEN_HEIGHT+",resdensity:"+ScreenSupport.RES_DENSITY+",screendensity:"+ScreenSupport.SCREEN_DENSITY);
        }
        
	}
	
	/**
	 * 获取画布的宽 高
	 * @param activity
	 */
	public static void displayMetricsOfCanvas(Activity activity) {
		
		// A stored value like "720&1280" splits on & into width 720 and height 1280. Anything
		// other than exactly two parts is ignored, and a non-numeric part throws
		// NumberFormatException out of this method.
		String canvasWH = SharedPreferencesTool.getString("KURO_OK_SURFACEVIEW_WIDTH_HEIGHT", null);
		
		if(canvasWH == null || canvasWH.trim().length() <= 0) {
			
		}else {
			String canvasWHArr[] = canvasWH.split(UIConstants.SPLIT_CHAR_AND);
			
			if(canvasWHArr != null && canvasWHArr.length == 2) {
				ScreenSupport.SCREEN_CANVAS_WIDTH = Integer.parseInt(canvasWHArr[0]);
				ScreenSupport.SCREEN_CANVAS_HEIGHT = Integer.parseInt(canvasWHArr[1]);
			}
		}
		
		// If either value is still zero, both are taken from the screen size; the status bar takes
		// its height off the height only.
		if(ScreenSupport.SCREEN_CANVAS_WIDTH == 0 || ScreenSupport.SCREEN_CANVAS_HEIGHT == 0) {
			// getStatusBar returns 0 on failure, and in that case the canvas height is the full
			// screen height.
			ScreenSupport.SCREEN_CANVAS_WIDTH = ScreenSupport.SCREEN_WIDTH;
			ScreenSupport.SCREEN_CANVAS_HEIGHT = ScreenSupport.SCREEN_HEIGHT - getStatusBar(activity);
		}
		
        
	}
	
	/** 
	 * 获取状态栏的高度 
	 * @param activity 
	 * @return 
	 */  
	public static int getStatusBar(Activity activity) {
		// Reads the resource id of the framework's status_bar_height dimension through reflection
		// on com.android.internal.R$dimen, then converts it to pixels for this activity; any
		// exception along the way leaves 0.
		int sbar = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			sbar = activity.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return sbar;
	}
	
	/**
	 * 获取整型的meta-data配置
	 * 
	 * @return
	 */
	public static int getMetaData(String key) {

		// Manifest meta-data may hold the value as a String or an Integer, so both are handled. A
		// missing key gives a null obj, whose getClass throws; that and any parse failure are
		// caught and leave 0.
		int metaData = 0;

		try {
			ApplicationInfo appInfo =  null;
			
			appInfo = MyApplication.getInstance().getPackageManager()
					.getApplicationInfo(MyApplication.getInstance().getPackageName(),
							PackageManager.GET_META_DATA);
			Object obj = appInfo.metaData.get(key);
			if(obj.getClass().getName().equals("java.lang.String")) {
				metaData = Integer.parseInt((String)obj);
			}else {
				metaData = ((Integer)obj).intValue();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return metaData;
	}
	
	/**
	 * 获取字符串型的meta-data配置
	 * 
	 * @return
	 */
	public static String getMetaDataOfString(String key) {

		// A non-String value makes the cast throw, which is caught, so the result is null.
		String metaData = null;

		try {
			ApplicationInfo appInfo =  null;
			
			appInfo = MyApplication.getInstance().getPackageManager()
					.getApplicationInfo(MyApplication.getInstance().getPackageName(),
							PackageManager.GET_META_DATA);
			Object obj = appInfo.metaData.get(key);
			metaData = (String)obj;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return metaData;
	}
	
	/**
	 * 返回本地IP地址
	 * 
	 * @return
	 */
	public static String getLocalIPAddress() {

		// "0" is returned both when no network is available and when the 3G lookup finds no
		// address.
		String ipAddress = "0";

		if(!NetworkManager.checkNetworkIsAvailable()) {
			return ipAddress;
		}
		
		// On WIFI the address is read from WifiManager; any other connection scans the network
		// interfaces.
		boolean isWIFI = APNTool.isWIFINetwork();
		
		if(isWIFI) {
			ipAddress = getLocalIpAddressOfWIFI();
		}else {
			ipAddress = getLocalIpAddressOf3G();
		}

		return ipAddress;
	}

	
	/**
	 * Returns the first non-loopback IPv4 address, in the order the interfaces and their addresses
	 * are listed, or "0" if there is none or the scan throws SocketException.
	 */
	private static String getLocalIpAddressOf3G() {

		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();

					if (!inetAddress.isLoopbackAddress()
							&& (inetAddress instanceof Inet4Address)) {

						return inetAddress.getHostAddress().toString();
					}
				}
			}

		} catch (SocketException ex) {
			ex.printStackTrace();
		}

		return "0";
	}
	
	/**
	 * 获取wifi网络IP地址
	 * @return 127.0.0.1形式
	 */
	private static String getLocalIpAddressOfWIFI() {
		WifiManager wifimanage = (WifiManager) MyApplication.getInstance()
				.getSystemService(Context.WIFI_SERVICE);// 获取WifiManager

		WifiInfo wifiInfo = wifimanage.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		
		// getIpAddress packs the first part of the address into the lowest byte, so the shifts
		// print the bytes from low to high: bytes a, b, c, d from the lowest upward print as
		// a.b.c.d.
		return String.format("%d.%d.%d.%d", (ipAddress & 0xff),
				(ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff),
				(ipAddress >> 24 & 0xff));
	}
	
	/**
	 * 获取sim卡的串号
	 * 
	 * @return
	 */
	public static String getIMSI() {
		return getTelephonyManager().getSubscriberId();
	}
	
	public static TelephonyManager getTelephonyManager() {

		TelephonyManager telephonyManager = (TelephonyManager) MyApplication
				.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager;
	}
}
