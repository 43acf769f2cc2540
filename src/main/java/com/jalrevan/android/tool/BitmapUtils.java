/*
 * Decodes local image files, either at full size into a Drawable or downsampled by a power of two
 * to fit a target box.
 */
package com.jalrevan.android.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.jalrevan.android.context.MyApplication;

import java.io.File;

/**
 * 图片解码
 */
public class BitmapUtils {

	/**
	 * 把本地图片文件解码为Drawable，文件不存在或不能解码时返回null
	 */
	public static Drawable createDrawable(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		// The bitmap is wrapped with the application's resources, so the drawable is scaled for
		// the device density.
		return new BitmapDrawable(MyApplication.getInstance().getResources(), bitmap);
	}

	/**
	 * 按采样率解码本地图片，使其不超过reqWidth x reqHeight
	 */
	public static Bitmap createDrawableOfSampleSize(String path, int reqWidth, int reqHeight) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 先只读图片的宽高
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// The sample size doubles until both sides fit. A 3000x2000 image with an 800x600 box
		// stops at 4 and decodes at 750x500. An image that already fits keeps size 1.
		while (options.outWidth / inSampleSize > reqWidth
				|| options.outHeight / inSampleSize > reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
