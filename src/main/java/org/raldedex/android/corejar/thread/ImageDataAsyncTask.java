/*
 * Downloads one image in the background and shows it unchanged in an ImageView. execute takes a
 * URL and a placeholder drawable id; the id is republished so onProgressUpdate can show the
 * placeholder. The image comes from HttpClientWrap or, when isADImg is set, from a plain
 * URLConnection, and both paths store a decoded bitmap under the URL in the global cache and the
 * optional ImageCache. onPostExecute sets a Bitmap result and passes the view to the callback; an
 * Integer error code or null goes to the callback directly.
 */
package org.raldedex.android.corejar.thread;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

public class ImageDataAsyncTask extends AsyncTask<Object, Integer, Object>
		implements IDataTask {
	protected final String TAG = getClass().getSimpleName();
	protected AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack;
	private Context mContext = null;
	protected ImageView mImageView;
	protected boolean mTagCheckable;
	protected byte _responseBuffer[];
	protected String url;
	protected Bitmap mBitmap;
	protected int loadingImageResId = 0;
	private ImgCacheMap<String, Bitmap> ImageCache = null;

	/**
	 * Chooses the URLConnection path in doInBackground; the four-argument constructor leaves it
	 * false.
	 */
	private boolean isADImg = false;

	public ImageDataAsyncTask(Activity mActivity,
			AbsOnAnyTimeCallBack mAbsCallBack, ImageView mImageView, ImgCacheMap<String, Bitmap> ImageCache, boolean isADImg) {
		// Stores only the Activity's application context, which later goes to HttpClientWrap and
		// UIUtils.
		mContext = mActivity.getApplicationContext();
		this.mImageView = mImageView;
		mTagCheckable = false;
		this.ImageCache = ImageCache;

		this.setmAbsOnAnyTimeCallBack(mAbsCallBack);
		this.isADImg = isADImg;
	}

	public ImageDataAsyncTask(Context context,
			AbsOnAnyTimeCallBack mAbsCallBack, ImageView mImageView, ImgCacheMap<String, Bitmap> ImageCache) {
		mContext = context;
		this.mImageView = mImageView;
		mTagCheckable = false;
		this.ImageCache = ImageCache;
		this.setmAbsOnAnyTimeCallBack(mAbsCallBack);
	}
	
	public ImageDataAsyncTask(Context context, AbsOnAnyTimeCallBack mAbsCallBack, ImageView mImageView, ImgCacheMap<String, Bitmap> ImageCache, boolean isADImg) {
		mContext = context;
		this.mImageView = mImageView;
		mTagCheckable = false;
		this.ImageCache = ImageCache;
		this.setmAbsOnAnyTimeCallBack(mAbsCallBack);
		this.isADImg = isADImg;
	}

	public void setmAbsOnAnyTimeCallBack(AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack) {
		this.mAbsOnAnyTimeCallBack = mAbsOnAnyTimeCallBack;
	}

	protected Object doInBackground(Object... params) {
		if(mContext == null || StringUtils.isEmptyArray(params, 2)) {
			return -1;
		}
		url = String.valueOf(params[0]);
		if (StringUtils.isEmpty(url)) {
			return -1;
		}
		// params[1] must be an Integer; a null or another type throws here.
		loadingImageResId = (Integer) params[1];
		// onPreExecute ran before the id was known, so onProgressUpdate runs it again to show it
		publishProgress(loadingImageResId);
		return isADImg ? getBitmapStream_AD(url) : getBitmapStream(url);
	}

	@Override
	protected void onPreExecute() {
		// The first call usually sees loadingImageResId still 0; the call from onProgressUpdate
		// shows the placeholder unless tag checking is on.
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
		// On success the callback gets the ImageView rather than the bitmap, and on failure it
		// gets the Integer code or null. A bitmap whose URL no longer matches the view's tag
		// triggers neither.
		if (mImageView != null && result instanceof Bitmap) {
			// With tag checking on, the bitmap is applied only if the view's tag still equals the
			// URL this task fetched.
			if(!mTagCheckable || (result != null && url != null && (url.equals(mImageView.getTag())))) {
				mImageView.setImageBitmap((Bitmap) result);
				if (mAbsOnAnyTimeCallBack != null) {
					mAbsOnAnyTimeCallBack.onPostExecuteCallBack(mImageView);
				}
			}
		} else {
			if (mAbsOnAnyTimeCallBack != null) {
				mAbsOnAnyTimeCallBack.onPostExecuteCallBack(result);
			}
		}
	}

	private Object getBitmapStream(String url) {
		HttpClientWrap httpClient = null;
		try {
			httpClient = new HttpClientWrap(mContext);
			int errorCode = httpClient.wrapHttpGet(url,
					new ByteArrayResponseHandler());
			// Error results are -21 for no response, -22 for a non-200 status (checked before
			// errorCode), the nonzero wrapHttpGet code, -24 for an empty body, and null on an
			// exception.
			HttpResponse httpResponse = httpClient.getHttpResponse();
			if(httpResponse == null) {
				return -21;
			}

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
				// Both caches get the same unmodified bitmap that is returned.
				QYVedioLib.mImageCacheManager.putCache(url, mBitmap);
				if(ImageCache != null)
					ImageCache.put(url, mBitmap);
			}
			return mBitmap;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}  finally {
			if (httpClient != null) {
				httpClient.release();
			}
		}
	}

	/**
	 * Has no status check; an undecodable body makes decodeStream return null, so nothing is
	 * cached and null reaches the callback.
	 */
	private Object getBitmapStream_AD(String ImageUrl) {
		Bitmap bitmap = null;
        try {
            URL url = new URL(ImageUrl) ;
            URLConnection conn = url.openConnection() ;
            conn.connect() ;
            InputStream ism = conn.getInputStream() ;
            try {
            	bitmap = BitmapFactory.decodeStream(ism);
			} catch (Throwable e) {
			}
            
            if(bitmap != null) {
            	// Uses putCache_AD rather than the putCache used on the HTTP path.
            	QYVedioLib.mImageCacheManager.putCache_AD(ImageUrl, bitmap);
    			if(ImageCache != null)
    				ImageCache.put(ImageUrl, bitmap);
    		}
            ism.close() ;
        } catch (Exception e) {
            bitmap = null;
        }

        return bitmap;
	}

	/**
	 * onPreExecute reads this flag, so set it before execute to suppress the placeholder.
	 */
	public void setTagCheckable(boolean checkable) {
		mTagCheckable = checkable;
	}
}
