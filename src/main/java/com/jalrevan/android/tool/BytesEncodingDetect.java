package com.jalrevan.android.tool;

import com.jalrevan.android.context.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/**
 * 从文件内容判断编码(UTF-8或GBK)
 */
public class BytesEncodingDetect {

	private static final int UTF8 = 0;
	private static final int GBK = 1;
	private static final int OTHER = 2;

	// 与上面的编号对应的java编码名
	public static String[] javaname = { "UTF-8", "GBK", "ISO-8859-1" };

	/**
	 * @param filePath 文件路径
	 * @param fileSource EncodingDetect.TYPE_ASSETS_FILE(assets中的文件)或TYPE_SDCARD_FILE(本地文件)
	 * @return javaname中的编号
	 */
	public int detectEncoding(String filePath, int fileSource) {
		byte[] data;
		try {
			InputStream is;
			if (fileSource == EncodingDetect.TYPE_ASSETS_FILE) {
				is = MyApplication.getInstance().getAssets().open(filePath);
			} else {
				is = new FileInputStream(filePath);
			}
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buff = new byte[1024];
				int read;
				while ((read = is.read(buff)) != -1) {
					baos.write(buff, 0, read);
				}
				data = baos.toByteArray();
			} finally {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return OTHER;
		}
		if (canDecode(data, javaname[UTF8])) {
			return UTF8;
		}
		if (canDecode(data, javaname[GBK])) {
			return GBK;
		}
		return OTHER;
	}

	private boolean canDecode(byte[] data, String charsetName) {
		try {
			Charset.forName(charsetName).newDecoder()
					.onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(data));
			return true;
		} catch (CharacterCodingException e) {
			return false;
		}
	}
}
