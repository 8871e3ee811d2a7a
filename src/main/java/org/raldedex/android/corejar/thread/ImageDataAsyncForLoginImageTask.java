/*
 * Downloads one image in the background and shows it in an ImageView cropped to a circle. execute
 * takes a URL and a placeholder drawable id; doInBackground checks them and republishes the id so
 * onProgressUpdate can show the placeholder. The image then comes through HttpClientWrap, with
 * caching, or through a plain URLConnection when isADImg is set. onPostExecute rounds a Bitmap
 * result and sets it, adding padding unless hasPadd is false; any other result (an Integer error
 * code or null) goes to the callback instead. setTagCheckable(true) hides the placeholder and
 * applies the bitmap only while the view's tag still equals the URL.
 */
package org.raldedex.android.corejar.thread;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.engine.http.ByteArrayResponseHandler;
import org.raldedex.android.corejar.engine.http.HttpClientWrap;
import org.raldedex.android.corejar.oldcache.ImgCacheMap;
import org.raldedex.android.corejar.utils.StringUtils;
import org.raldedex.android.corejar.utils.UIUtils;

public class ImageDataAsyncForLoginImageTask extends AsyncTask<Object, Integer, Object>
		implements IDataTask {
	protected final String TAG = getClass().getSimpleName();
	protected AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack;
	private Context mContext = null;
	protected ImageView mImageView;
	protected boolean mTagCheckable;
	/**
	 * Holds the raw body of the HTTP fetch; the URLConnection path never sets it.
	 */
	protected byte _responseBuffer[];
	protected String url;
	protected Bitmap mBitmap;
	/**
	 * 0 means no placeholder; no constructor sets it, so it normally gets its value from params[1]
	 * in doInBackground.
	 */
	protected int loadingImageResId = 0;
	private ImgCacheMap<String, Bitmap> ImageCache = null;

	private boolean isADImg = false;
	/**
	 * Defaults to true, so only the six-argument constructor can turn off the padding added in
	 * onPostExecute.
	 */
	private boolean hasPadd = true;

	public ImageDataAsyncForLoginImageTask(Activity mActivity,
			AbsOnAnyTimeCallBack mAbsCallBack, ImageView mImageView, ImgCacheMap<String, Bitmap> ImageCache, boolean isADImg) {
		mContext = mActivity.getApplicationContext();
		this.mImageView = mImageView;
		mTagCheckable = false;
		this.ImageCache = ImageCache;

		this.setmAbsOnAnyTimeCallBack(mAbsCallBack);
		this.isADImg = isADImg;
	}

	public ImageDataAsyncForLoginImageTask(Activity mActivity,
			AbsOnAnyTimeCallBack mAbsCallBack, ImageView mImageView, ImgCacheMap<String, Bitmap> ImageCache, boolean isADImg, boolean hasPadd) {
		mContext = mActivity.getApplicationContext();
		this.mImageView = mImageView;
		mTagCheckable = false;
		this.ImageCache = ImageCache;

		this.setmAbsOnAnyTimeCallBack(mAbsCallBack);
		this.isADImg = isADImg;
		this.hasPadd = hasPadd;
	}

	/**
	 * Leaves isADImg false and hasPadd true, so this form always fetches through HttpClientWrap
	 * and adds padding.
	 */
	public ImageDataAsyncForLoginImageTask(Context context,
			AbsOnAnyTimeCallBack mAbsCallBack, ImageView mImageView, ImgCacheMap<String, Bitmap> ImageCache) {
		mContext = context;
		this.mImageView = mImageView;
		mTagCheckable = false;
		this.ImageCache = ImageCache;
		this.setmAbsOnAnyTimeCallBack(mAbsCallBack);
	}

	public void setmAbsOnAnyTimeCallBack(AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack) {
		this.mAbsOnAnyTimeCallBack = mAbsOnAnyTimeCallBack;
	}

	protected Object doInBackground(Object... params) {
		// A -1 result is an Integer, not a Bitmap, so onPostExecute hands it to the callback.
		if(mContext == null || StringUtils.isEmptyArray(params, 2)) {
			return -1;
		}
		url = String.valueOf(params[0]);
		if (StringUtils.isEmpty(url)) {
			return -1;
		}
		// params[1] must be an Integer; a null throws when unboxed and any other type throws
		// ClassCastException.
		loadingImageResId = (Integer) params[1];
		// onPreExecute ran before the id was known, so onProgressUpdate runs it again to show it
		publishProgress(loadingImageResId);
		return isADImg ? getBitmapStream_AD(url) : getBitmapStream(url);
	}

	@Override
	protected void onPreExecute() {
		// Runs twice: AsyncTask calls it first, while loadingImageResId is normally still 0 and
		// nothing happens, then onProgressUpdate calls it again once the id is set.
		if(!mTagCheckable && loadingImageResId != 0 && mImageView != null) {
			mImageView.setImageResource(loadingImageResId);
			mImageView.setAdjustViewBounds(true);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		onPreExecute();
	}

	protected void onPostExecute(Object result) {
		// A Bitmap whose URL no longer matches the view's tag is dropped without calling the
		// callback, and a shown bitmap does not call it either.
		if (mImageView != null && result instanceof Bitmap) {
			if(!hasPadd) {
				// With tag checking on, a view that has been retagged for another URL keeps its
				// current image.
				if(!mTagCheckable || (result != null && url != null && (url.equals(mImageView.getTag())))) {
					mImageView.setImageBitmap(toRoundBitmap((Bitmap)result));
				}
			} else {
				if(!mTagCheckable || (result != null && url != null && (url.equals(mImageView.getTag())))) {
					// Left, top, right and bottom padding of 5, 4, 5 and 5.5 dp, converted to
					// pixels for the device.
					mImageView.setPadding(UIUtils.dip2px(mContext, 5), UIUtils.dip2px(mContext, 4), UIUtils.dip2px(mContext, 5), UIUtils.dip2px(mContext, 5.5f));
					mImageView.setImageBitmap(toRoundBitmap((Bitmap)result));
				}
			}
		} else {
			if (mAbsOnAnyTimeCallBack != null) {
				mAbsOnAnyTimeCallBack.onPostExecuteCallBack(result);
			}
		}
	}

	// Crops the bitmap to a centered square and masks it to a circle
	private Bitmap toRoundBitmap(Bitmap bitmap) {

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left,top,right,bottom,dst_left,dst_top,dst_right,dst_bottom;

		// Portrait or square input keeps the top width by width region; for example 200×300 gives
		// src (0,0,200,200) and radius 100.
		if (width <= height) {
			// Integer division happens before the float conversion, so an odd side of 201 gives
			// radius 100.
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			// Landscape input trims clip from each side; for example 300×200 gives clip 50, src
			// (50,0,250,200), dst (0,0,200,200) and radius 100.
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}

		// Width and height were made equal above, so the output is a square with the shorter input
		// side.
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);//设置画笔无锯齿
		canvas.drawARGB(0, 0, 0, 0);//填充整个Canvas
		paint.setColor(color);//设置paint的颜色
		// A radius of half the side makes the rounded rectangle a full circle; its color serves
		// only as a mask and does not show in the output.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);//画圆角
		// SRC_IN keeps bitmap pixels only where the circle was drawn, leaving the corners
		// transparent, so it must come after drawRoundRect.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));//设置两张图片相交时的模式
		canvas.drawBitmap(bitmap, src, dst, paint); //以mPaint的描述，从src区域画bitmap到dst区域
		return output;
	    }

	private Object getBitmapStream(String url) {
		HttpClientWrap httpClient = null;
		try {
			httpClient = new HttpClientWrap(mContext);
			int errorCode = httpClient.wrapHttpGet(url,
					new ByteArrayResponseHandler());
			// Error results are -21 for no response, -22 for a status other than 200, the
			// wrapHttpGet code when nonzero, -24 for an empty body, and null on an exception.
			HttpResponse httpResponse = httpClient.getHttpResponse();
			if(httpResponse == null) {
				return -21;
			}

			// A missing response or a non-200 status takes precedence over the errorCode from
			// wrapHttpGet.
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				return -22;
			} else if (errorCode != 0) {
				return errorCode;
			}

			_responseBuffer = (byte[]) httpClient.getResponseData();
			if (_responseBuffer == null || _responseBuffer.length < 1) {
				return -24;
			}

			mBitmap = UIUtils.byteArray2ImgBitmap(mContext, _responseBuffer);
			if(mBitmap != null) {
				// The global cache gets the circular copy, while ImageCache and the return value
				// get the unrounded bitmap, which onPostExecute rounds again.
				QYVedioLib.mImageCacheManager.putCache(url, toRoundBitmap(mBitmap));
				if(ImageCache != null)
					ImageCache.put(url, mBitmap);
			}
			return mBitmap;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}  finally {
			// Runs on every return path, including the early error codes.
			if (httpClient != null) {
				httpClient.release();
			}
		}
	}

	/**
	 * Has no status check and no caching; a failed connection or an undecodable body gives null,
	 * which reaches the callback.
	 */
	private Object getBitmapStream_AD(String ImageUrl) {
		Bitmap bitmap = null;
        try {
            URL url = new URL(ImageUrl) ;
            URLConnection conn = url.openConnection() ;
            conn.connect() ;
            InputStream ism = conn.getInputStream() ;
            // Catching Throwable also covers errors such as OutOfMemoryError during decoding, so
            // the stream is still closed and the bitmap stays null.
            try {
            	bitmap = BitmapFactory.decodeStream(ism);
			} catch (Throwable e) {
			}
            ism.close() ;
        } catch (Exception e) {
            bitmap = null;
        }

        return bitmap;
	}

	/**
	 * onPreExecute and onPostExecute read this flag, so it needs to be set before execute for the
	 * placeholder rule to apply.
	 */
	public void setTagCheckable(boolean checkable) {
		mTagCheckable = checkable;
	}
}
