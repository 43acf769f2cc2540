/*
 * Converts a string to uppercase hex text: UTF-8 bytes, two table characters per byte, high nibble
 * first.
 */
package com.jalrevan.android.tool;

import java.io.UnsupportedEncodingException;

// BCD 编码
public class BCDCoding {
	private static String table = "0123456789ABCDEF";
	
	
	/**
	 * BCD编码
	 */
	public static String encode(String value) {
		String result = "";
		byte c = 0;
		try {
			byte[] bytes = value.getBytes("utf-8");
			for (int i = 0; i < bytes.length; i++) {
				c = bytes[i];
				// The mask clears sign bits that >> copies into negative bytes, keeping the index
				// within 0 to 15.
				result += table.charAt((c >> 4) & 0x0F);
				result += table.charAt(c & 0x0F);
			}
		} catch (UnsupportedEncodingException e) {
			// this will never occur
		}
		return result;
	}
}
