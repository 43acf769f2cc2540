/*
 * Guesses a file's charset by reading it fully into memory and trying strict decoders in order,
 * then returns the index in javaname of the first one that succeeds. UTF-8 is tried before GBK.
 * ISO-8859-1 is never tried, because it is the result both when both decodes fail and when the
 * file cannot be read.
 */
package com.jalrevan.android.tool;

import com.jalrevan.android.context.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

/**
 * 从文件内容判断编码(UTF-8或GBK)
 */
public class BytesEncodingDetect {

	// detectEncoding返回的编号对应的java编码名，最后一个能解任何字节，也是读不出文件时的结果
	public static String[] javaname = { "UTF-8", "GBK", "ISO-8859-1" };

	/**
	 * @param filePath 文件路径
	 * @param fileSource EncodingDetect.TYPE_ASSETS_FILE(assets中的文件)或TYPE_SDCARD_FILE(本地文件)
	 * @return javaname中第一个能无错解码文件内容的编号
	 */
	public int detectEncoding(String filePath, int fileSource) {
		try {
			InputStream is = fileSource == EncodingDetect.TYPE_ASSETS_FILE
					? MyApplication.getInstance().getAssets().open(filePath) : new FileInputStream(filePath);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				byte[] buff = new byte[1024];
				int read;
				while ((read = is.read(buff)) != -1) {
					baos.write(buff, 0, read);
				}
			} finally {
				is.close();
			}
			// Example: bytes that are valid UTF-8 return 0. Bytes that fail UTF-8 but decode as
			// GBK return 1. Otherwise the loop ends and 2 is returned.
			for (int i = 0; i < javaname.length - 1; i++) {
				try {
					// 解码器默认遇到错误的字节就抛异常
					Charset.forName(javaname[i]).newDecoder().decode(ByteBuffer.wrap(baos.toByteArray()));
					return i;
				} catch (CharacterCodingException e) {
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return javaname.length - 1;
	}
}
