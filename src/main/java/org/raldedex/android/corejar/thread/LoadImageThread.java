/*
 * Runs a single background thread that loads images for ImageViews whose tag holds the URL. It
 * tries the global cache first, falls back to an HTTP download, and posts the bitmap to the main
 * thread. loadImage pushes each view to the front of a queue capped at 30, so the newest requests
 * run first and the oldest are dropped. run takes one view per pass and waits on mLock when the
 * queue is empty or loading is paused. stopLoadImage and startLoadImage toggle that pause.
 */
package org.raldedex.android.corejar.thread;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.NoSuchElementException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.engine.http.ByteArrayResponseHandler;
import org.raldedex.android.corejar.engine.http.HttpClientWrap;
import org.raldedex.android.corejar.utils.StringUtils;
import org.raldedex.android.corejar.utils.UIUtils;

/**
 * 每次异步请求都会保留最新的30个请求<br>
 */
public class LoadImageThread extends Thread {
	private static final String TAG = "LoadImageThread";
	private static LoadImageThread mLoadImageThread = null;
	private Context mContext = null;
	private volatile boolean mBreak = false;
	private Handler mMainHandler = new Handler(Looper.getMainLooper());
	private LinkedList<ImageView> mQueue = new LinkedList<ImageView>();
	private Object mLockForQueue = new Object();
	private Object mLock = new Object();
	private volatile boolean mWait = false;
	private volatile boolean mStart = true;

	private LoadImageThread(String name, Context context) {
		super(name);
		mContext = context;
	}

	/**
	 * Creates and starts the thread on the first call only; later calls ignore their context.
	 */
	public static LoadImageThread getInstance(Context context) {
		if (mLoadImageThread == null) {
			mLoadImageThread = new LoadImageThread("LoadImageThread", context);
			mLoadImageThread.start();
		}
		return mLoadImageThread;
	}

	public void loadImage(ImageView im) {
		synchronized (mLockForQueue) {
			// Adding at the front and trimming the back keeps the 30 most recent views. A view
			// added twice is processed twice.
			mQueue.addFirst(im);
			if (mQueue.size() > 30) {
				mQueue.removeLast();
			}
		}
		synchronized (mLock) {
			mLock.notifyAll();
		}
	}

	/**
	 * Only raises the flag. The worker finishes its current view, and run then sees mWait and goes
	 * to wait.
	 */
	public void stopLoadImage() {
		if (mStart) {
			mStart = false;
			mWait = true;
		}
	}

	public void startLoadImage() {
		if (!mStart) {
			mStart = true;
			mWait = false;
			synchronized (mLock) {
				mLock.notifyAll();
			}
		}
	}

	@Override
	public void run() {
		while (mBreak == false) {
			process();
			int size;
			synchronized (mLockForQueue) {
				size = mQueue.size();
			}
			// While items remain and loading is not paused, the loop goes straight to the next
			// view.
			if(size == 0 || mWait)
				waitForNotify();
		}
	}

	/**
	 * 先尝试本地缓存获取,失败,再从网络获取
	 */
	private void process() {
		Bitmap bm = null;
		ImageView img;
		synchronized (mLockForQueue) {
			try {
				img = mQueue.removeFirst();
			} catch (NoSuchElementException e) {
				return;
			}
		}
		final ImageView img2 = img;
		// The tag is the URL and serves as the cache key.
		final String tag = (String) img.getTag();
		if (tag != null) {
			bm = (Bitmap) QYVedioLib.mImageCacheManager.getCache(tag);
		}
		if (bm == null && tag != null) {
			bm = (Bitmap) getBitmapStream(tag);
		}
		if (bm != null) {
			final Bitmap bmm = bm;
			// The tag is checked again because the view may have received another URL during the
			// download. setImageBitmap runs on the main thread through mMainHandler.
			if (tag.equals(img2.getTag())) {
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						img2.setImageBitmap(bmm);
					}
				});
			}
		}
		try {
			// Spaces successive loads at least 50 ms apart.
			sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void waitForNotify() {
		synchronized (mLock) {
			try {
				// Checked under mLock, which loadImage and startLoadImage take to notify, so a
				// request made after run's check is not missed while the worker goes to wait.
				while (mWait || isQueueEmpty()) {
					mLock.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private boolean isQueueEmpty() {
		synchronized (mLockForQueue) {
			return mQueue.isEmpty();
		}
	}

	/**
	 * Returns null on an empty URL, a missing response, a non-200 status, an error code, empty
	 * data, a failed decode or an exception. A decoded bitmap is put in the global cache, and the
	 * wrapper is always released.
	 */
	private Bitmap getBitmapStream(String url) {
		Bitmap bitmap = null;
		if(StringUtils.isEmpty(url)) return null;
		HttpClientWrap wrap = null;
		try {
			wrap = new HttpClientWrap(mContext.getApplicationContext());
			int errorCode = wrap.wrapHttpGet(url, new ByteArrayResponseHandler());
			HttpResponse httpResponse = wrap.getHttpResponse();
			if (httpResponse == null) {
				return null;
			}
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				if (errorCode != 0) {
					return null;
				} else {
					byte[] data = (byte[]) wrap.getResponseData();
					if (data == null || data.length < 1) {
						return null;
					} else {
						bitmap = UIUtils.byteArray2ImgBitmap(mContext.getApplicationContext(), data);
						if (bitmap == null) {
							return null;
						}else{
							QYVedioLib.mImageCacheManager.putCache(url, bitmap);
						}
					}
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (wrap != null)
				wrap.release();
		}
		return bitmap;
	} 
	
}
