/*
 * Sends HTTP GET and POST requests through HttpURLConnection and hands back the response as text,
 * raw bytes, a saved file, a Bitmap or a Drawable. Most request methods first reject a blank URL
 * and check connectivity through checkNetworkIsAvailable, then apply the shared timeouts; all but
 * downProgress call APNTool.setProxyHost, and the image methods skip setHttpHead. The text and
 * byte methods decode or collect the body and rethrow failures as plain Exceptions whose message
 * is a localized string resource, while the file and image variants mostly swallow errors and
 * return false or null. The two cancelable methods keep their connection in one instance field
 * that closeConnect reads, and they clear it when done, so an instance tracks at most one
 * cancelable request at a time.
 */
package com.jalrevan.android.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalrevan.android.R;
import com.jalrevan.android.context.MyApplication;
import com.jalrevan.android.exception.NetErrorException;
import com.jalrevan.android.tool.APNTool;
import com.jalrevan.android.tool.FileUtils;
import com.jalrevan.android.tool.MLog;
import com.jalrevan.android.tool.SystemInfo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 网络通讯时用到的工具类
 * 
 * */
public class NetworkManager {
	/**
	 * Both timeouts are in milliseconds and are public, static and non-final, so a change affects
	 * every later connection made by any instance. The file downloads in sendGet(url, path) and
	 * downProgress use a fixed 30000 ms read timeout instead of READ_TIME_OUT.
	 */
	public static int CONN_TIME_OUT = 10000;
	public static int READ_TIME_OUT = 10000;
	/**
	 * Constant: download success.
	 */
	public static final int DOWNLOAD_SUCC = 1;
	/**
	 * Constant: SD do not exist.
	 */
	public static final int DOWNLOAD_NO_SDCARD = 2;
	/**
	 * Constant : file do not exist.
	 */
	public static final int DOWNLOAD_FILE_NOT_EXIST = 3;
	/**
	 * Constant : download fail.
	 */
	public static final int DOWNLOAD_FAIL = 4;
	/**
	 * 用户主动停止了异步任务
	 */
	public static final String STOP_EXCEPTION = "STOP_EXCEPTION";
	
	/**
	 * Host connection,来及时关闭
	 */
	private HttpURLConnection httpURLConnectionCancelable = null;

	/**
	 * Returns the body decoded as UTF-8, or null for a blank URL or an empty body. It throws an
	 * Exception carrying net_error when offline or on any IO failure, and request_no_url_info for
	 * an unparsable URL.
	 */
	public String sendGet(String url) throws Exception {
		MLog.getInstance().d("***********************sendGet url:"+ url);
		String result = null;
		if (url == null || url.trim().length() <= 0) {
			return result;
		}
		// Connectivity is checked before the URL is parsed, so a malformed URL while offline is
		// reported as net_error, not request_no_url_info.
		if (!checkNetworkIsAvailable()) {
			throw new Exception(MyApplication.getInstance().getResources()
					.getString(R.string.net_error));
		}

		InputStream is = null;
		try {
			URL urls;
			try {
				urls = new URL(url);
				APNTool.setProxyHost();
				try {
					HttpURLConnection conn = (HttpURLConnection) urls
							.openConnection();
					conn.setConnectTimeout(CONN_TIME_OUT);
					conn.setReadTimeout(READ_TIME_OUT);
					// Headers must be added before getInputStream, which sends the request; adding
					// them after the connection is made throws IllegalStateException.
					setHttpHead(conn);
					is = conn.getInputStream();

					BufferedReader in = new BufferedReader(
							new InputStreamReader(is, "UTF-8"));
					StringBuffer sb = new StringBuffer();
					String line = in.readLine();
					// Lines are joined with "\n" until the body ends, however it arrives. Line
					// endings are dropped, and an empty body gives null.
					while (line != null) {
						sb.append(line);
						if ((line = in.readLine()) != null) {
							sb.append("\n");
						} else {
							break;
						}
					}
					if (sb.length() > 0) {
						result = sb.toString();
					}
					// Closing the reader also closes is; the finally block covers the case where
					// readLine throws before this line.
					in.close();

				} catch (IOException e) {
					// This branch also catches HTTP error statuses, because getInputStream throws
					// an IOException for 4xx and 5xx responses.
					e.printStackTrace();
					// Only the localized message reaches the caller; the IOException is printed
					// and not attached as a cause.
					throw new Exception(MyApplication.getInstance()
							.getResources().getString(R.string.net_error));
				}
			} catch (MalformedURLException e) {
				// MalformedURLException is an IOException, but new URL sits outside the inner try,
				// so only a parse failure lands here.
				e.printStackTrace();
				throw new Exception(MyApplication.getInstance().getResources()
						.getString(R.string.request_no_url_info));
			}

		} finally {
			if (is != null) {
				is.close();
			}
		}
		MLog.getInstance().d("*****************result:"+ result);
		return result;
	}

	/**
	 * Same request and error mapping as sendGet, but returns the body as raw bytes; a blank URL or
	 * a zero-length body gives null, not an empty array.
	 */
	public byte[] sendGetOfByte(String url) throws Exception {
		MLog.getInstance().d("sendGetOfByte url:"+ url);
		byte[] value = null;
		if (url == null || url.trim().length() <= 0) {
			return value;
		}
		if (!checkNetworkIsAvailable()) {
			throw new Exception(MyApplication.getInstance().getResources()
					.getString(R.string.net_error));
		}

		InputStream is = null;
		try {
			URL urls;
			try {
				urls = new URL(url);
				APNTool.setProxyHost();
				try {

					HttpURLConnection conn = (HttpURLConnection) urls
							.openConnection();
					conn.setConnectTimeout(CONN_TIME_OUT);
					conn.setReadTimeout(READ_TIME_OUT);
					setHttpHead(conn);
					is = conn.getInputStream();

					// content length is -1 when unknown
					ByteArrayBuffer baf = new ByteArrayBuffer(
							Math.max(conn.getContentLength(), 0));
					int current = 0;
					byte[] buffer = new byte[4096];
					// Chunks of up to 4096 bytes are appended until end of stream; ByteArrayBuffer
					// grows as needed, so the initial capacity is only a hint.
					while ((current = is.read(buffer)) != -1) {
						baf.append(buffer, 0, current);
					}
					if (baf != null && baf.length() > 0) {
						value = baf.toByteArray();
					}

				} catch (IOException e) {
					e.printStackTrace();
					throw new Exception(MyApplication.getInstance()
							.getResources().getString(R.string.net_error));
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				throw new Exception(MyApplication.getInstance().getResources()
						.getString(R.string.request_no_url_info));
			}

		} finally {
			if (is != null) {
				is.close();
			}
		}
		return value;
	}

	/**
	 * Saves the response body to path and never throws: a blank URL, no network or any exception
	 * gives false, and true means the whole stream was copied.
	 */
	public boolean sendGet(String url, String path) {
		MLog.getInstance().d("*******************get url:"+ url + ",path:" + path);
		if (url == null || url.trim().length() <= 0) {
			return false;
		}

		if (!checkNetworkIsAvailable()) {
			return false;
		}

		InputStream is = null;
		OutputStream os = null;
		try {
			URL urls;
			try {
				urls = new URL(url);
				APNTool.setProxyHost();
				HttpURLConnection conn = (HttpURLConnection) urls
						.openConnection();
				conn.setConnectTimeout(CONN_TIME_OUT);
				conn.setReadTimeout(30000);
				setHttpHead(conn);
				is = conn.getInputStream();

				// The existing file at path is replaced only after getInputStream has succeeded,
				// so a request that fails to connect leaves the earlier file untouched.
				FileUtils.createFileDir(path);
				File f = new File(path);
				// 如果文件已经存在，先删除
				if (f.exists()) {
					f.delete();
				}
				// 再重新创建
				f.createNewFile();
				os = new FileOutputStream(f);
				byte[] buff = new byte[1024];
				int read = 0;
				while ((read = is.read(buff)) != -1) {
					os.write(buff, 0, read);
				}
				os.flush();

				// The finally block still runs and closes both streams before this value is
				// returned.
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Downloads fileurl to path and reports to callBack: startDownLoad once, downLoadProgress
	 * whenever the whole percentage rises, and downComplete at the end. Only the offline case
	 * throws NetErrorException; every other failure, including a null callBack or an exception
	 * thrown by it, is printed and swallowed with no further callback.
	 */
	public void downProgress(String fileurl, String path, long fileSize,
			DownSingTaskListener callBack) throws NetErrorException {
		if (!checkNetworkIsAvailable()) {
			throw new NetErrorException();
		}
		URL url;
		// count is a double so that count / fileSize is floating-point division; with integers it
		// would truncate to 0 until the download finished.
		double count = 0;
		int current = 0;
		// fileSize arrives in units of 1024 bytes and is turned into bytes here. For example, 200
		// becomes 204800, so after 102400 bytes are read the reported percentage is 50.
		fileSize *= 1024;
		InputStream is = null;
		OutputStream os = null;
		try {
			url = new URL(fileurl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(CONN_TIME_OUT);
			conn.setReadTimeout(30000);
			setHttpHead(conn);
			is = conn.getInputStream();

			FileUtils.createFileDir(path);
			File f = new File(path);
			// 如果文件已经存在，先删除
			if (f.exists()) {
				f.delete();
			}
			// 再重新创建
			f.createNewFile();
			os = new FileOutputStream(f);
			byte[] buff = new byte[1024];
			int read = 0;
			// Called only after the connection and the target file are ready, so connection
			// failures never reach the listener.
			callBack.startDownLoad();
			while ((read = is.read(buff)) != -1) {
				os.write(buff, 0, read);
				count += read;
				// This is double division. If fileSize is 0, the first chunk gives Infinity, which
				// casts to Integer.MAX_VALUE and is reported once.
				int progress = (int) ((count / fileSize) * 100);

				// report only when the percentage grows
				if (progress > current) {
					callBack.downLoadProgress(progress);
					current = progress;

				}

			}

			os.flush();
			// Completion needs at least fileSize * 1024 bytes; with fileSize 200, a stream that
			// ends after 204000 bytes gets no downComplete call even though it ended normally.
			if (count >= fileSize)
				callBack.downComplete();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Posts content and returns the UTF-8 response text. A blank URL, or null or empty content,
	 * returns null; the content check comes after the connectivity check, so empty content while
	 * offline still throws net_error.
	 */
	public String sendPost(String url, byte[] content) throws Exception {
		MLog.getInstance().d("****************sendpost:" + url);
		String result = null;
		if (url == null || url.trim().length() <= 0) {
			return result;
		}
		if (!checkNetworkIsAvailable()) {
			throw new Exception(MyApplication.getInstance().getResources()
					.getString(R.string.net_error));
		}
		if (content == null || content.length <= 0) {
			return result;
		}
		InputStream is = null;
		OutputStream os = null;
		try {
			URL urls;
			try {
				urls = new URL(url);
				APNTool.setProxyHost();
				try {
					HttpURLConnection conn = (HttpURLConnection) urls
							.openConnection();
					// With doOutput set, HttpURLConnection turns the default GET into POST once
					// getOutputStream is requested.
					conn.setDoOutput(true);
					conn.setConnectTimeout(CONN_TIME_OUT);
					conn.setReadTimeout(READ_TIME_OUT);
					setHttpHead(conn);
					if (content != null) {
						// The body is written and flushed before getInputStream, which completes
						// the request and starts reading the response.
						conn.setRequestProperty("Content-length",
								"" + content.length);
						os = conn.getOutputStream();
						os.write(content);
						os.flush();
					}
					is = conn.getInputStream();

					BufferedReader in = new BufferedReader(
							new InputStreamReader(is, "UTF-8"));
					StringBuffer sb = new StringBuffer();
					String line = in.readLine();
					while (line != null) {
						sb.append(line);
						if ((line = in.readLine()) != null) {
							sb.append("\n");
						} else {
							break;
						}
					}
					if (sb.length() > 0) {
						result = sb.toString();
					}
					in.close();

				} catch (IOException e) {
					e.printStackTrace();
					throw new Exception(MyApplication.getInstance()
							.getResources().getString(R.string.net_error));
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				throw new Exception(MyApplication.getInstance().getResources()
						.getString(R.string.request_no_url_info));
			}

		} finally {
			if (is != null) {
				is.close();
			}
			if (os != null) {
				os.close();
			}
		}
		return result;
	}
	
	/**
	 * 可以关闭的连接
	 * @param url
	 */
	public String sendGetOfCancelable(String url) throws Exception {
		// Behaves like sendGet, but the connection is kept in httpURLConnectionCancelable for the
		// length of the call so closeConnect can disconnect it.
		MLog.getInstance().d("***********************sendGet url:"+ url);
		String result = null;
		if (url == null || url.trim().length() <= 0) {
			return result;
		}
		if (!checkNetworkIsAvailable()) {
			throw new Exception(MyApplication.getInstance().getResources()
					.getString(R.string.net_error));
		}

		InputStream is = null;
		try {
			URL urls;
			try {
				urls = new URL(url);
				APNTool.setProxyHost();
				try {
					// The field is assigned before connecting, so closeConnect can act during the
					// connect or the read; a read cut off that way fails with an IOException and
					// is reported as net_error.
					httpURLConnectionCancelable = (HttpURLConnection) urls
							.openConnection();
					httpURLConnectionCancelable.setConnectTimeout(CONN_TIME_OUT);
					httpURLConnectionCancelable.setReadTimeout(READ_TIME_OUT);
					setHttpHead(httpURLConnectionCancelable);
					is = httpURLConnectionCancelable.getInputStream();

					BufferedReader in = new BufferedReader(
							new InputStreamReader(is, "UTF-8"));
					StringBuffer sb = new StringBuffer();
					String line = in.readLine();
					while (line != null) {
						sb.append(line);
						if ((line = in.readLine()) != null) {
							sb.append("\n");
						} else {
							break;
						}
					}
					if (sb.length() > 0) {
						result = sb.toString();
					}
					in.close();

				} catch (IOException e) {
					e.printStackTrace();
					throw new Exception(MyApplication.getInstance()
							.getResources().getString(R.string.net_error));
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				throw new Exception(MyApplication.getInstance().getResources()
						.getString(R.string.request_no_url_info));
			}

		} finally {
			if (is != null) {
				is.close();
			}
			// Cleared in finally on every exit path, so a later closeConnect finds nothing to
			// disconnect once this request has ended.
			httpURLConnectionCancelable = null;
		}
		return result;
	}
	
	/**
	 * 可以关闭的连接
	 * @param url
	 * @param content
	 */
	public String sendPostOfCancelable(String url, byte[] content) throws Exception {
		// Behaves like sendPost, sharing the same cancelable field as sendGetOfCancelable.
		MLog.getInstance().d("****************sendpost:" + url);
		String result = null;
		if (url == null || url.trim().length() <= 0) {
			return result;
		}
		if (!checkNetworkIsAvailable()) {
			throw new Exception(MyApplication.getInstance().getResources()
					.getString(R.string.net_error));
		}
		if (content == null || content.length <= 0) {
			return result;
		}
		InputStream is = null;
		OutputStream os = null;
		try {
			URL urls;
			try {
				urls = new URL(url);
				APNTool.setProxyHost();
				try {
					httpURLConnectionCancelable = (HttpURLConnection) urls
							.openConnection();
					httpURLConnectionCancelable.setDoOutput(true);
					httpURLConnectionCancelable.setConnectTimeout(CONN_TIME_OUT);
					httpURLConnectionCancelable.setReadTimeout(READ_TIME_OUT);
					setHttpHead(httpURLConnectionCancelable);
					if (content != null) {
						httpURLConnectionCancelable.setRequestProperty("Content-length",
								"" + content.length);
						os = httpURLConnectionCancelable.getOutputStream();
						os.write(content);
						os.flush();
					}
					is = httpURLConnectionCancelable.getInputStream();

					BufferedReader in = new BufferedReader(
							new InputStreamReader(is, "UTF-8"));
					StringBuffer sb = new StringBuffer();
					String line = in.readLine();
					while (line != null) {
						sb.append(line);
						if ((line = in.readLine()) != null) {
							sb.append("\n");
						} else {
							break;
						}
					}
					if (sb.length() > 0) {
						result = sb.toString();
					}
					in.close();

				} catch (IOException e) {
					e.printStackTrace();
					throw new Exception(MyApplication.getInstance()
							.getResources().getString(R.string.net_error));
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				throw new Exception(MyApplication.getInstance().getResources()
						.getString(R.string.request_no_url_info));
			}

		} finally {
			if (is != null) {
				is.close();
			}
			if (os != null) {
				os.close();
			}
			// Cleared only after both streams are closed, so closeConnect still reaches the
			// connection during cleanup.
			httpURLConnectionCancelable = null;
		}
		return result;
	}
	
	/**
	 * 关闭连接
	 */
	public void closeConnect(){
		// Reads the field once into a local, so the null check and disconnect use the same
		// connection even if the request thread clears the field between them.
		HttpURLConnection connection = httpURLConnectionCancelable;
		if(connection != null){
			connection.disconnect();
			// With no cancelable request running the field is null and the call does nothing.
			httpURLConnectionCancelable = null;
		}
	}

	/**
	 * Posts content and writes the response body to path. Unlike sendPost(url, content), null
	 * content is allowed: the Content-length header and body are skipped and the request still
	 * goes out.
	 */
	public void sendPost(String url, byte[] content, String path)
			throws Exception {
		if (url == null || url.trim().length() <= 0) {
			return;
		}
		if (!checkNetworkIsAvailable()) {
			throw new Exception(MyApplication.getInstance().getResources()
					.getString(R.string.net_error));
		}
		InputStream is = null;
		OutputStream os = null;
		OutputStream os2 = null;
		try {
			URL urls;
			try {
				urls = new URL(url);
				APNTool.setProxyHost();
				try {

					HttpURLConnection conn = (HttpURLConnection) urls
							.openConnection();
					conn.setDoOutput(true);
					conn.setConnectTimeout(CONN_TIME_OUT);
					conn.setReadTimeout(READ_TIME_OUT);
					setHttpHead(conn);
					if (content != null) {
						conn.setRequestProperty("Content-length",
								"" + content.length);
						os = conn.getOutputStream();
						os.write(content);
						os.flush();
					}
					is = conn.getInputStream();

					// As in sendGet(url, path), the old file is deleted only after the response
					// stream is open.
					FileUtils.createFileDir(path);
					File f = new File(path);
					// 如果文件已经存在，先删除
					if (f.exists()) {
						f.delete();
					}
					// 再重新创建
					f.createNewFile();
					os2 = new FileOutputStream(f);
					byte[] buff = new byte[1024];
					int read = 0;
					while ((read = is.read(buff)) != -1) {
						os2.write(buff, 0, read);
					}
					os2.flush();

				} catch (IOException e) {
					e.printStackTrace();
					throw new Exception(MyApplication.getInstance()
							.getResources().getString(R.string.net_error));
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				throw new Exception(MyApplication.getInstance().getResources()
						.getString(R.string.request_no_url_info));
			}

		} finally {
			// Streams are closed in order: file, response input, request output.
			if (os2 != null) {
				os2.close();
			}
			if (is != null) {
				is.close();
			}
			if (os != null) {
				os.close();
			}
		}
	}

	/**
	 * 通过给定的网络地址获取 bitmap
	 * 
	 * @param path
	 */
	public Bitmap getNetBitmap(String path) {
		// Decodes the response with BitmapFactory; returns null for a blank path, no network, any
		// exception, or data that decodeStream cannot decode. No setHttpHead headers are sent.
		InputStream is = null;
		HttpURLConnection connection = null;
		Bitmap bitmap = null;
		if (path == null || path.trim().length() <= 0) {
			return null;
		}
		if (!checkNetworkIsAvailable()) {
			return null;
		}
		try {
			URL url;
			try {
				url = new URL(path);
				APNTool.setProxyHost();
				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(CONN_TIME_OUT);
				connection.setReadTimeout(READ_TIME_OUT);
				is = connection.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The connection is disconnected here, after the stream is closed.
			if (connection != null) {
				connection.disconnect();
			}
		}
		return bitmap;
	}

	/**
	 * 通过给定的网络地址获取 Drawable
	 * 
	 * @param path
	 */
	public Drawable getNetDrawable(String path) throws Exception {
		// Same flow as getNetBitmap but builds a Drawable with createFromStream, passing "src" as
		// the source name. Errors are caught inside, so failures come back as null rather than as
		// the declared Exception.
		InputStream is = null;
		HttpURLConnection connection = null;
		Drawable bitmap = null;
		if (path == null || path.trim().length() <= 0) {
			return null;
		}
		if (!checkNetworkIsAvailable()) {
			return null;
		}
		try {
			URL url;
			try {
				url = new URL(path);
				APNTool.setProxyHost();
				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(CONN_TIME_OUT);
				connection.setReadTimeout(READ_TIME_OUT);
				is = connection.getInputStream();
				bitmap = Drawable.createFromStream(is, "src");

			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return bitmap;
	}

	/**
	 * 根据网络利用输入输出流来获得图片资源
	 * 
	 * @param strPath
	 * @param savePath
	 */
	public boolean getNetDrawable(String strPath, String savePath)
			throws Exception {
		// savePath is the URL that is fetched and strPath is the local file that is written.
		// Returns true when the file already exists or was written, and false on bad input, no
		// network or any exception.
		InputStream is = null;
		boolean result = true;

		if (savePath == null || savePath.trim().length() <= 0) {
			return false;
		}
		// A strPath ending in "/" would name a directory, not a file, so it is rejected.
		if (strPath == null || strPath.endsWith("/")) {
			return false;
		}
		if (!checkNetworkIsAvailable()) {
			return false;
		}
		try {
			URL url;
			try {
				url = new URL(savePath);
				APNTool.setProxyHost();
				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				connection.setConnectTimeout(CONN_TIME_OUT);
				connection.setReadTimeout(READ_TIME_OUT);
				is = connection.getInputStream();
				File f = new File(strPath);
				// The existence check comes after the connection has been opened, so the request
				// is made even when the file is already present; the finally block closes the
				// stream on this early return.
				if(f.exists()){
					return true;
				}
				byte[] buff = new byte[1024];
				int length;
				// The whole body is buffered in memory and written only after a complete read, so
				// a failed download writes nothing to strPath.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				while ((length = is.read(buff)) != -1) {
					baos.write(buff, 0, length);
				}
				baos.close();
				byte[] data = baos.toByteArray();

				FileUtils.writeFileOfNODelExists(strPath, data);

			} catch (Exception e) {
				result = false;
				e.printStackTrace();
			}
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 检查是否有网络
	 * 
	 * @return true--有网络 false--无网络
	 * 
	 */
	public static boolean checkNetworkIsAvailable() {
		// Returns true only when an active network exists and reports isAvailable; it does not
		// show that any server can be reached.
		ConnectivityManager connectivityManager = (ConnectivityManager) MyApplication
				.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
		boolean flag = (activeInfo != null && activeInfo.isAvailable());
		return flag;
	}

	/**
	 * Adds four headers taken from SystemInfo: version, client_token from getIMEI, platform and
	 * channel_id. addRequestProperty appends, so calling this twice on one connection sends
	 * duplicate values; a null connection is ignored.
	 */
	private void setHttpHead(HttpURLConnection conn) {
		if (conn != null) {
			conn.addRequestProperty("version",SystemInfo.getVersionChars());
			conn.addRequestProperty("client_token",SystemInfo.getIMEI());
			conn.addRequestProperty("platform",String.valueOf(SystemInfo.getPlatForm()));
			conn.addRequestProperty("channel_id",String.valueOf(SystemInfo.getChannelId()));
		}
	}

}
