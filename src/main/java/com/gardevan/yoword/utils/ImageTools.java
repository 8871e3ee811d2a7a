/*
 * Shows pictures in ImageViews and turns camera or gallery results into local image files.
 * loadImage uses the view's tag as the picture address and tries, in order, the shared memory
 * cache, a file in the image directory, then a background download. onTakePhotoResult takes the
 * camera path or resolves the gallery Uri through getRealFilePath. Both decode through decodeFile
 * at about 800 pixels on the long side and round the bitmap for avatars.
 */
package com.gardevan.yoword.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.oldcache.CacheFactory;
import org.raldedex.android.corejar.thread.ImageDataAsyncForLoginImageTask;
import org.raldedex.android.corejar.thread.ImageDataAsyncTask;
import org.raldedex.android.corejar.thread.ImageDataThreadPool;
import org.raldedex.android.corejar.utils.StringUtils;

/**
 * 图片工具: 按ImageView的tag(图片地址)加载图片, 拍照和相册选图的结果
 */
public class ImageTools {
	/** DialogUtils.showImgTakeDlg启动拍照和相册用的请求码 */
	public static final int REQUEST_CAMERA = 1001;
	/**
	 * The two request codes must differ so onTakePhotoResult can tell the sources apart.
	 */
	public static final int REQUEST_GALLERY = 1002;
	/** 拍照时照片保存的路径 */
	public static String cameraPath = null;

	/**
	 * 加载iv的tag里的图片地址: 先查缓存和本地文件(getImgeFileDir()+去掉http://的地址+.jpg), 再从网络下载。
	 * isPerson为true时裁成圆形头像, isBig为大图(按比例), isAD为广告图。
	 */
	public static void loadImage(Activity activity, ImageView iv, boolean isPerson, boolean isBig, boolean isAD) {
		Object tag = iv.getTag();
		if (!(tag instanceof String) || StringUtils.isEmpty((String) tag)) {
			return;
		}
		String url = (String) tag;
		if (QYVedioLib.mImageCacheManager == null) {
			// The memory cache lives in a static field of the library and is created once, on
			// first use, from the application context.
			QYVedioLib.mImageCacheManager = CacheFactory.creator((byte) 2, activity.getApplicationContext());
		}
		if (isBig) {
			iv.setAdjustViewBounds(true);
		}
		Bitmap bm = (Bitmap) QYVedioLib.mImageCacheManager.getCache(url);
		if (bm == null) {
			File file = new File(Utils.getInstance().getImgeFileDir() + url.replace("http://", "") + ".jpg");
			if (file.exists() && (bm = decodeFile(file.getPath(), 800)) != null) {
				// The decoded file is cached, so the next call for this address skips the disk.
				QYVedioLib.mImageCacheManager.putCache(url, bm);
			}
		}
		if (bm != null) {
			// The cache keeps the square bitmap, and avatars get a new round copy each time they
			// are shown.
			iv.setImageBitmap(isPerson ? toRound(bm) : bm);
			return;
		}
		// 下载完成时tag仍是这个地址才显示(列表行会被复用)
		AsyncTask<Object, Integer, Object> task;
		if (isPerson) {
			ImageDataAsyncForLoginImageTask t = new ImageDataAsyncForLoginImageTask(activity, null, iv, null, isAD, false);
			t.setTagCheckable(true);
			task = t;
		} else {
			ImageDataAsyncTask t = new ImageDataAsyncTask(activity, null, iv, null, isAD);
			t.setTagCheckable(true);
			task = t;
		}
		// The thread-pool executor lets many list images download in parallel rather than one
		// after another.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, 0);
	}

	/** 相册返回的Uri转为本地文件路径; 取不到路径时把内容复制到图片目录 */
	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		if (scheme == null || "file".equals(scheme)) {
			return uri.getPath();
		}
		String path = null;
		try {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (path == null || !new File(path).exists()) {
			// The fallback copy is named by the MD5 of the Uri, so picking the same item again
			// overwrites the same file.
			path = Utils.getInstance().getImgeFileDir() + Utils.getInstance().getStrMD5(uri.toString()) + ".jpg";
			try {
				InputStream in = context.getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(path);
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				out.close();
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
				// A failed copy gives null, which onTakePhotoResult treats as no result.
				return null;
			}
		}
		return path;
	}

	/** 预览用的缩小图(长边不超过480) */
	public static Bitmap zoomBitmap(Bitmap bitmap) {
		// This only shrinks images. A 1920x1080 image gets scale 0.25 and becomes 480x270, while a
		// 300x200 image keeps its size. Math.max(1, …) keeps very thin images from getting a
		// zero-length side.
		float scale = Math.min(1f, 480f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
	}

	/**
	 * 处理showImgTakeDlg启动的拍照或相册的结果: 图片显示到target(isPerson为true时为圆形), 返回要上传的本地路径; 不是这两个请求时返回null。
	 */
	public static String onTakePhotoResult(Activity activity, int requestCode, int resultCode, Intent data,
			ImageView target, boolean isPerson) {
		String path = null;
		if (requestCode == REQUEST_CAMERA) {
			path = cameraPath;
		} else if (requestCode == REQUEST_GALLERY && data != null) {
			path = getRealFilePath(activity, data.getData());
		}
		// Success is judged by whether the file exists, so a missing photo or an unresolved
		// gallery item returns null.
		if (path == null || !new File(path).exists()) {
			return null;
		}
		Bitmap bm = decodeFile(path, 800);
		if (bm != null) {
			// 换掉tag, 还在下载的旧图就不会盖住新图
			target.setTag(path);
			target.setImageBitmap(isPerson ? toRound(bm) : bm);
		}
		// The path is returned even when decoding failed and the view was left unchanged.
		return path;
	}

	/** 按长边不超过maxSide缩小采样读图 */
	private static Bitmap decodeFile(String path, int maxSide) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		decodeStream(path, opts);
		opts.inSampleSize = 1;
		// Doubles the sample size until the long side fits. For 3000x2000 with maxSide 800, it
		// goes 1 (3000), 2 (1500), then 4 (750), so the image is read at 750x500.
		while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > maxSide) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		return decodeStream(path, opts);
	}

	private static Bitmap decodeStream(String path, BitmapFactory.Options opts) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			return BitmapFactory.decodeStream(in, null, opts);
		} catch (Throwable e) {
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
		}
	}

	private static Bitmap toRound(Bitmap bm) {
		return new ImageDataThreadPool().toRoundBitmap(bm, bm.getWidth(), bm.getHeight());
	}
}
