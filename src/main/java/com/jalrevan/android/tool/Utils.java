/*
 * Static helpers: string lookup through the application, and a length-prefixed binary encoding of
 * POST parameters.
 */
package com.jalrevan.android.tool;

import android.graphics.Bitmap;

import com.jalrevan.android.context.MyApplication;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class Utils {

	// 地区列表类型：城市
	public static final int TYPE_CITY = 1;

	/**
	 * 获取字符串资源
	 */
	public static String getResourcesString(int resId) {
		return MyApplication.getInstance().getString(resId);
	}

	/**
	 * 把参数列表拼成POST数据：每个参数先写4字节长度(大端)，再写内容。
	 * String写UTF-8字节，Bitmap写PNG图片，null只写长度0
	 */
	public static byte[] getParameOfPost(ArrayList<Object> list) {
		ArrayList<ParameByteInfo> infos = new ArrayList<ParameByteInfo>();
		int total = 0;
		for (Object obj : list) {
			byte[] content = new byte[0];
			if (obj instanceof String) {
				content = ((String) obj).getBytes(Charset.forName("UTF-8"));
			} else if (obj instanceof Bitmap) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				((Bitmap) obj).compress(Bitmap.CompressFormat.PNG, 100, baos);
				content = baos.toByteArray();
			}
			// Example: the list ["ab", null] gives 0,0,0,2 plus two bytes, then 0,0,0,0, for 10
			// bytes in all. Any object that is neither a String nor a Bitmap also writes only
			// length 0.
			int len = content.length;
			byte[] lenByte = new byte[] { (byte) (len >>> 24), (byte) (len >>> 16),
					(byte) (len >>> 8), (byte) len };
			infos.add(new ParameByteInfo(lenByte, content));
			total += lenByte.length + len;
		}
		// The first pass builds and totals the pieces so the output array is allocated once at its
		// exact size. The second pass then copies them in list order.
		byte[] datas = new byte[total];
		int pos = 0;
		for (ParameByteInfo info : infos) {
			System.arraycopy(info.getLenByte(), 0, datas, pos, info.getLenByte().length);
			pos += info.getLenByte().length;
			System.arraycopy(info.getContentByte(), 0, datas, pos, info.getContentByte().length);
			pos += info.getContentByte().length;
		}
		return datas;
	}
}
