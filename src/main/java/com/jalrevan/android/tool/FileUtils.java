/*
 * File helpers for external storage: path queries, whole-file reads and writes, copying, renaming,
 * recursive size and delete, and cache file names taken from image URLs. readFileOfEncrypted
 * decrypts with Cryptor after reading, so the files it reads must have been written encrypted by
 * the caller. Several helpers only print IO errors and return normally.
 */
package com.jalrevan.android.tool;

import android.os.Environment;

import com.jalrevan.android.crypt.Cryptor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作。缓存文件由调用者加密后写入，readFileOfEncrypted读出时解密
 */
public class FileUtils {

	/**
	 * 外部存储根目录，以分隔符结尾
	 */
	public static String getStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}

	/**
	 * 外部存储是否可用(已挂载可写)
	 */
	public static boolean isExistsStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}

	/**
	 * 读出加密的文件并解密，失败时返回null
	 * 
	 * @param path 文件路径
	 * @param charsetName 解密后内容的编码
	 */
	public static String readFileOfEncrypted(String path, String charsetName) {
		try {
			// Any failure is caught and turned into null, whether it is a missing file, a decrypt
			// error or an unknown charset name.
			byte[] data = Cryptor.decrypt(readFile(path));
			return new String(data, charsetName);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 写文件，已存在的文件先删除
	 */
	public static void writeFileOfDelExists(String path, byte[] data) {
		File file = new File(path);
		// The old file is removed first. A write error is printed and not rethrown.
		if (file.exists()) {
			file.delete();
		}
		try {
			writeFileOfNODelExists(path, data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 写文件，不删除已存在的文件(直接覆盖)
	 */
	public static void writeFileOfNODelExists(String path, byte[] data) throws IOException {
		createFileDir(path);
		// FileOutputStream truncates an existing file, so older content longer than data does not
		// remain.
		FileOutputStream fos = new FileOutputStream(path);
		try {
			fos.write(data);
			fos.flush();
		} finally {
			fos.close();
		}
	}

	/**
	 * 创建文件所在的目录
	 */
	public static void createFileDir(String filePath) {
		// Only the parent directories are created. A bare file name has no parent, so nothing is
		// made.
		File dir = new File(filePath).getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
	}

	public static void renameFile(String oldPath, String newPath) {
		new File(oldPath).renameTo(new File(newPath));
	}

	/**
	 * 复制文件，源文件不存在时什么也不做
	 */
	public static void copyFile(String srcPath, String destPath) {
		File src = new File(srcPath);
		if (!src.exists()) {
			return;
		}
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new FileInputStream(src);
			os = new FileOutputStream(destPath);
			byte[] buff = new byte[1024];
			int read;
			while ((read = is.read(buff)) != -1) {
				os.write(buff, 0, read);
			}
			os.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 图片地址对应的缓存文件名：最后一段路径去掉扩展名，如"images/abc.png"为"abc"
	 */
	public static String getFileNameFromUrl(String url) {
		if (url == null) {
			return null;
		}
		// Example: a/b/c.jpg gives c. A name like .hidden is kept whole, because a dot at index 0
		// is not treated as an extension. A string without a slash is used whole.
		String name = url.substring(url.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		return name;
	}

	/**
	 * 本地路径中的文件名
	 */
	public static String getFileNameFromPath(String path) {
		return new File(path).getName();
	}

	/**
	 * 目录下所有文件的大小(字节)
	 */
	public static long getFileDirectorySize(String dirPath) {
		return getSize(new File(dirPath));
	}

	private static long getSize(File file) {
		// A file adds its length, a directory adds the sizes of its children, and a missing or
		// unreadable directory adds 0.
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getSize(f);
			}
		}
		return size;
	}

	/**
	 * 删除目录下的文件
	 * 
	 * @param dirPath 目录
	 * @param isDeleteDir true时子目录和目录本身也删除，false时只删除目录下的文件，保留目录
	 */
	public static void deleteFileOfDir(String dirPath, boolean isDeleteDir) {
		File dir = new File(dirPath);
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// With isDeleteDir false, subdirectories and their contents stay untouched. With
				// true, each subdirectory is emptied and removed before the directory itself,
				// because File.delete removes only empty directories.
				if (f.isFile()) {
					f.delete();
				} else if (isDeleteDir) {
					deleteFileOfDir(f.getPath(), true);
				}
			}
		}
		if (isDeleteDir) {
			dir.delete();
		}
	}

	private static byte[] readFile(String path) throws IOException {
		FileInputStream fis = new FileInputStream(path);
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int read;
			while ((read = fis.read(buff)) != -1) {
				baos.write(buff, 0, read);
			}
			return baos.toByteArray();
		} finally {
			fis.close();
		}
	}
}
