/*
 * Loads images into ImageViews from a memory cache, then from a local file, and last by
 * downloading the URL to the local path. Downloads run on a pool of five threads that is created
 * only when first needed, and results go back to the main thread through a Handler. Each view is
 * tagged with its URL, and a result is shown only if the tag still matches. lock, unlock,
 * setLoadLimit and reset share lockState and the range fields with the ImageLoader tasks. While
 * locked, download tasks wait on LOCK; after unlock, only positions inside the widened range are
 * fetched.
 */
package com.jalrevan.android.tool;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.jalrevan.android.http.NetworkManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片异步加载类
 */
public class AsyncImageLoader {
	
	/**
	 * Size of the pool that createExecutorService builds.
	 */
	private final int			THREAD_NUM				= 5;
	private final Handler		handler					= new Handler();
	private final Object		LOCK					= new Object();
															
	// 加载状态-初始化
	private final int			LOCK_STATE_INIT			= 0;
															
	// 加载状态-加锁
	private final int			LOCK_STATE_LOCK			= 1;
															
	// 加载状态-解锁
	private final int			LOCK_STATE_UNLOCK		= 2;
															
	/**
	 * In INIT every download runs whatever its position. lock and unlock switch it to LOCK and
	 * UNLOCK, and reset returns it to INIT.
	 */
	private int					lockState				= LOCK_STATE_INIT;
																
	/**
	 * Inclusive lower bound on pos; it is checked only in the UNLOCK state.
	 */
	private int					startLoadLimit			= 0;
															
	/**
	 * Inclusive upper bound on pos, with the same rule as startLoadLimit.
	 */
	private int					stopLoadLimit			= 0;
															
	private ExecutorService		executorService			= null;
														
	// http的网络管理类
	private NetworkManager		networkManager			= null;
															
	
	/**
	 * 复位状态
	 */
	public void reset() {
		lockState = LOCK_STATE_INIT;
		startLoadLimit = 0;
		stopLoadLimit = 0;
	}
	
	/**
	 * 加载储存的图片文件,如果没有将图片异步下载保存
	 * 
	 * @param pos
	 *            加载的坐标位置
	 * @param defaultIconId
	 *            默认资源id，比如加载实例，R.drawable.ic_
	 * @param imagePath
	 *            图片保存的本地路径
	 * @param imageUrl
	 *            网络图片路径
	 * @param imageView
	 *            用于展示的Imageview
	 */
	public void loadDrawable(int pos,final int defaultIconId,final String imagePath,final String imageUrl, final ImageView imageView) {
		if (imageView == null)
			return;
		// A null or blank URL shows the default icon and returns before tagging, caching or
		// downloading.
		if (imageUrl == null || imageUrl.trim().length() <= 0) {
			imageView.setImageResource(defaultIconId);
			return;
		}
		// The tag is set before any lookup, so a slower task for a URL this view showed earlier
		// fails BitmapDisplayer's tag check.
		imageView.setTag(imageUrl);
		
		// 从缓存中获取图片资源
		Drawable drawable = getCacheDrawable(imagePath);
		if (drawable != null) {
			imageView.setImageDrawable(drawable);
		} else {
			// 从本地获取
			drawable = BitmapUtils.createDrawable(imagePath);
			if (drawable != null) {
				put(imagePath, drawable);
				imageView.setImageDrawable(drawable);
			} else {
				// An id of 0 means no default icon, so the view is cleared while the download
				// runs.
				if (defaultIconId == 0)
					imageView.setImageDrawable(null);
				else
					imageView.setImageResource(defaultIconId);
				// 异步加载
				if (imageUrl != null && imageUrl.trim().length() > 0) {
					createExecutorService();
					// pos goes with the task so the load range can be checked when the task
					// actually runs, not when it was queued.
					executorService.submit(new ImageLoader(pos,imageUrl,imagePath, imageView));
				}
			}
		}
	}
	

	/**
	 * 异步加载
	 * 
	 * @param imageUrl
	 *            网络图片地址
	 * @param imageCallback
	 *            回调接口
	 */
	public void loadDrawable(final String imageUrl,final ImageCallbackOfDrawable imageCallback) {
		// This variant skips the cache and the file. loadImageFromUrl returns null on failure, so
		// the callback is still posted, with a null drawable.
		createExecutorService();
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					final Drawable drawable = loadImageFromUrl(imageUrl);
					handler.post(new Runnable() {
						@Override
						public void run() {
							imageCallback.imageLoaded(drawable,imageUrl);
						}
					});
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}
	
	/**
	 * 异步加载图片到本地
	 * 
	 * @param path
	 *             本地路径
	 * @param imageUrl
	 *            网络图片路径
	 */
	public void loadDrawable(final String path,final String imageUrl,final ImageCallbackOfPath imageCallback) {
		createExecutorService();
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					boolean res = loadImageFromUrl(path,imageUrl);
					// The callback is posted only on success; a failed download produces no call.
					if(res){
						handler.post(new Runnable() {
							@Override
							public void run() {
								imageCallback.imageLoaded(path,imageUrl);
							}
						});
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	/**
	 * 异步下载的回调 下载结束后调用该函数，失败时drawable为null
	 */
	public interface ImageCallbackOfDrawable {
		public void imageLoaded(Drawable drawable, String imageUrl);
	}

	/**
	 * 异步下载的回调 当异步图片下载成功后才会调用该函数
	 */
	public interface ImageCallbackOfPath {
		public void imageLoaded(String path, String imageUrl);
	}

	/**
	 * 设置加载范围
	 */
	public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		if (startLoadLimit <= stopLoadLimit) {
			// Widens the range by two on each side. For example, setLoadLimit(10, 20) stores 8 and
			// 22, so positions 8 to 22 load after unlock. If start is greater than stop, the old
			// limits stay.
			this.startLoadLimit = startLoadLimit - 2;
			this.stopLoadLimit = stopLoadLimit + 2;
		}
	}

	/**
	 * 加锁 如果加锁后,图片只能加载到缓存中，不能显示在控件上
	 */
	public void lock() {
		this.lockState = LOCK_STATE_LOCK;
	}

	/**
	 * 解锁
	 */
	public void unlock() {
		this.lockState = LOCK_STATE_UNLOCK;
		// The state is set before notifyAll, so woken tasks see UNLOCK when their wait loop checks
		// it again.
		synchronized (LOCK) {
			LOCK.notifyAll();
		}
	}

	/**
	 * 停止imageloader
	 */
	public void stopImageLoader() {
		if (executorService != null){
			// Nulling the field makes the next load call createExecutorService build a fresh pool.
			executorService.shutdownNow();
			executorService = null;
		}
		// DrawableLruCache is a singleton, so this clears cached images for every loader instance.
		DrawableLruCache.getInstance().clear();
	}

	/**
	 * 创建一个线程池
	 */
	private void createExecutorService() {
		if (executorService == null)
			executorService = Executors.newFixedThreadPool(THREAD_NUM);
	}

	/**
	 * 将Drawable存入缓存
	 */
	private void put(String key, Drawable drawable) {
		if (key != null && key.trim().length() > 0 && drawable != null) {
			DrawableLruCache.getInstance().put(key, drawable);
		}
	}

	/**
	 * 从缓存中获取Drawable
	 */
	private Drawable getCacheDrawable(String key) {
		if (key != null && key.trim().length() > 0)
			return DrawableLruCache.getInstance().get(key);
		return null;
	}
	
	/**
	 * 通过url获取网络Drawable
	 * @param url 网络路径
	 */
	private Drawable loadImageFromUrl(final String url) {
		if(networkManager == null)
			networkManager = new NetworkManager();
		Drawable drawable = null;
		try {
			drawable = networkManager.getNetDrawable(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return drawable;
	}
	
	/**
	 * 根据网络路径创建本地图片
	 * @param path 本地路径
	 * @param url 网络路径
	 */
	private boolean loadImageFromUrl(final String path,final String url) {
		if(networkManager == null)
			networkManager = new NetworkManager();
		boolean res = false;
		try {
			// res stays false if this throws, so callers treat an exception as a failed download.
			res = networkManager.getNetDrawable(path,url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}


	/**
	 * 用于在UI显示图像
	 */
	private class BitmapDisplayer implements Runnable {

		private Drawable	drawable	= null;
		private ImageView	imageView	= null;
		private String		url			= null;

		public BitmapDisplayer(String url, Drawable drawable, ImageView imageView) {
			this.url = url;
			this.drawable = drawable;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			// While locked nothing is shown, but ImageLoader has already cached the drawable under
			// its path, so a later loadDrawable for that path is served from the cache.
			if (lockState == LOCK_STATE_INIT || lockState == LOCK_STATE_UNLOCK) {
				if (imageView != null && imageView.getTag() != null && imageView.getTag().equals(url) && drawable != null)
					imageView.setImageDrawable(drawable);
			}
		}

	}

	private class ImageLoader implements Runnable {

		private int			pos			= 0;
		private String		url			= null;
		private String		iconPath	= null;
		private ImageView	imageView	= null;

		public ImageLoader(int pos,String url, String iconPath, ImageView imageView) {
			this.pos = pos;
			this.url = url;
			this.iconPath = iconPath;
			this.imageView = imageView;
		}

		@Override
		public void run() {

			if (lockState == LOCK_STATE_LOCK) {

				synchronized (LOCK) {
					try {
						// checked again under the lock, so an unlock() in between is not missed
						while (lockState == LOCK_STATE_LOCK) {
							LOCK.wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}

			// For example, after setLoadLimit(10, 20) and unlock, pos 5 is skipped and pos 15 is
			// downloaded. In INIT every position is downloaded.
			if (lockState == LOCK_STATE_INIT || (lockState == LOCK_STATE_UNLOCK && pos <= stopLoadLimit && pos >= startLoadLimit)) {
				boolean res = loadImageFromUrl(iconPath,url);
				if(res){
					// The drawable is decoded from the file just written, then cached under its
					// path before being posted for display.
					Drawable drawable = BitmapUtils.createDrawable(iconPath);
					if (drawable != null){
						put(iconPath,drawable);
						handler.post(new BitmapDisplayer(url,drawable, imageView));
					}
				}
			}
		}

	}


}
