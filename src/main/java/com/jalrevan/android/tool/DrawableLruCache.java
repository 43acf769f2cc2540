/*
 * Process-wide cache of bitmaps keyed by URL, reached through a singleton that is created on first
 * use. The underlying LruCache is built only on the first put and sized in bytes to one eighth of
 * the app's memory class, so get returns null until something has been stored. Each get wraps the
 * cached bitmap in a new BitmapDrawable.
 */
package com.jalrevan.android.tool;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.util.LruCache;

import com.jalrevan.android.context.MyApplication;

public class DrawableLruCache {
	
	private static DrawableLruCache instance = null;
	
	private LruCache<String, Bitmap> bitmapCache = null;
	
	private DrawableLruCache() {
		
	}
	
	public static DrawableLruCache getInstance() {
		if(instance == null) {
			instance = new DrawableLruCache();
		}
		
		return instance;
	}
	
	public static boolean isExistInstance() {
		return (instance != null);
	}
	
	public void put(String url,Drawable drawable) {
		
		if(bitmapCache == null) {
			ActivityManager am = (ActivityManager)MyApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
			// getMemoryClass is in megabytes; for 64 this gives 1024*1024*64/8 = 8,388,608 bytes.
			int lruTempCacheSize = 1024*1024*am.getMemoryClass()/8;

			MLog.getInstance().d("**************cacheSize:"+lruTempCacheSize);
			
			bitmapCache = new LruCache<String, Bitmap>(lruTempCacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					
					super.sizeOf(key, bitmap);
					
					int byteLen = 0;
					if(bitmap == null) {
						return 0;
					}
					
					// Sizes are counted in bytes to match the limit; before Honeycomb MR1 a
					// bitmap's size is its row width in bytes times its height.
					if(SystemInfo.getPhoneSdkVersion() >= Build.VERSION_CODES.HONEYCOMB_MR1) {
						byteLen = bitmap.getByteCount();
					}else {
						byteLen = bitmap.getRowBytes()*bitmap.getHeight();
					}
					
					return byteLen;
				}
			};
		}
		
		if(url != null && url.trim().length() > 0) {
			if(drawable != null) {
				// The drawable must be a BitmapDrawable, or the cast throws; blank URLs and null
				// drawables are skipped.
				bitmapCache.put(url, ((BitmapDrawable)drawable).getBitmap());
			}
		}
		
	}
	
	public Drawable get(String url) {
		
		Drawable drawable = null;
		
		if(url != null && url.trim().length() > 0) {
			
			if(bitmapCache != null) {
				
				Bitmap bmp = bitmapCache.get(url);
				if(bmp != null) {
					drawable = new BitmapDrawable(MyApplication.getInstance().getResources(), bmp);
				}
			}
		}
		
		return drawable;
	}
	
	public void clear() {
		
	}
}
