/*
 * Finds a file's character encoding name by running BytesEncodingDetect, and logs the result.
 */
package com.jalrevan.android.tool;

public class EncodingDetect {

	public static final int TYPE_ASSETS_FILE = 1;
	public static final int TYPE_SDCARD_FILE = 2;
	
	public static String getFileEncode(String filePath,int fileSource) {
		BytesEncodingDetect bytesEncodingDetect = new BytesEncodingDetect();  
		  
		// detectEncoding returns an index into javaname; the two TYPE constants above are the
		// source values defined here.
		String fileCode = BytesEncodingDetect.javaname[bytesEncodingDetect.detectEncoding(filePath,fileSource)];
		
		System.out.println("********************fileCode:"+fileCode);
		
		return fileCode;
	}
}
