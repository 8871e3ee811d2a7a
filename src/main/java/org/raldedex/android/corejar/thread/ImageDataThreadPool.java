/*
 * Downloads images on a shared thread pool, decodes them to bitmaps and shows them in an ImageView
 * on the thread that created the request. doTask wraps the view and URL in a TaskHandler and
 * submits a TaskWithResult to a static pool. The worker runs getBitmapStream, which downloads,
 * decodes and caches the bitmap, then sends it to the handler as a message. The handler sets the
 * image only if the view's tag still equals the URL, cropping it to a circle first when the flag
 * is 1.
 */
package org.raldedex.android.corejar.thread;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.engine.http.ByteArrayResponseHandler;
import org.raldedex.android.corejar.engine.http.HttpClientWrap;
import org.raldedex.android.corejar.oldcache.ImgCacheMap;
import org.raldedex.android.corejar.utils.StringUtils;
import org.raldedex.android.corejar.utils.UIUtils;

/**
 * 网络获取的图片数据转bitmap的线程池
 *
 */
public class ImageDataThreadPool {

	/**
	 * Optional cache for this caller. It is filled alongside the global cache on each successful
	 * decode and stays null with the no-argument constructor.
	 */
	private ImgCacheMap<String,Bitmap> ImageCache = null;
    private final static int queueNum = 2;
    private final static int maxThreadNum = 10;
    private final static int minThreadNum = 1;
    private static final int aliveThreadTime = 1;
    private Context mContext = null;
    
    private static final BlockingQueue<Runnable> sWorkQueue = new LinkedBlockingQueue<Runnable>(queueNum);
    /**
     * Shared by all instances: one core thread, and up to ten threads once the two-slot queue is
     * full. With ten threads busy and two tasks queued, DiscardPolicy drops further tasks
     * silently, so those images never appear.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(minThreadNum, maxThreadNum, aliveThreadTime,TimeUnit.SECONDS, sWorkQueue, new ThreadPoolExecutor.DiscardPolicy());

    /**
     * 默认上下文为qyvediolib调用者的上下文
     */
    public ImageDataThreadPool(){
    	mContext = QYVedioLib.s_globalContext;
    }
    
    public ImageDataThreadPool(Activity mActivity,ImgCacheMap<String,Bitmap> mImageCacheMap){
    	mContext = mActivity.getApplicationContext();
    	ImageCache = mImageCacheMap;
    }
    
    /**
     * isPeron travels as the message's arg1; a value of 1 asks for a circular crop.
     */
    public void doTask(String url,ImageView img,int isPeron){
        try {
            loadImage(url,img,isPeron);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 以任务方式执行图像转换
     */
    private void loadImage(String url,ImageView im,int isPerson) {
    	try {
    		 // The no-argument Handler constructor binds to the calling thread's Looper, so
    		 // results are delivered there. A caller thread without a Looper makes this throw, and
    		 // the exception is swallowed.
    		 threadPool.execute(new TaskWithResult(new TaskHandler(url,im), url,isPerson));
    	} catch (Exception e) {
    		
    	}
    }
    
    /**
     * 转圆角的bitmap
     * @param bitmap 原图
     * @return 按最短边裁剪后的圆形bitmap
     */
    public Bitmap toRoundBitmap(Bitmap bitmap,int width,int hight) {

		int w;
		int h;
		int r;
		int left = 0;
		int top = 0;
		int right = width;
		int bottom = width;

		w = bitmap.getWidth();
		h = bitmap.getHeight();
		// 取最短边做边长
		if (w <= h) {
			r = w/2;
			top = 0;
			right = w;
			bottom = w;
			hight = width = w;
			left = 0;
		} else {
			//计算出左上角的坐标
			r = h/2;
			// For a 300x200 bitmap, clip is 50, src is (50,0,250,200), and the output is 200x200
			// with radius 100. A portrait image keeps its top square instead.
			int clip = (w - h) / 2;
			left = clip;
			right = w - clip;
			top = 0;
			bottom = h;
			width = h;
			hight = h;
		}

		Bitmap output = Bitmap.createBitmap(width, hight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect(left, top, right, bottom);
		final Rect dst = new Rect(0, 0, width, hight);
		final RectF rectF = new RectF(dst);
        paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
        canvas.drawRoundRect(rectF, r, r, paint);
        // SRC_IN keeps bitmap pixels only inside the circle, so the corners stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}
    
    /**
     * Returns null on an empty URL, no response, a non-200 status, a nonzero error code, empty
     * data, a failed decode or any exception. finally releases the wrapper on every path.
     */
    private Object getBitmapStream(String url) {
    	Bitmap bitmap = null;
    	if(StringUtils.isEmpty(url)) return null;
		HttpClientWrap wrap = null;
		try {
			wrap = new HttpClientWrap(mContext);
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
							if(ImageCache != null){
								ImageCache.put(url,bitmap);
							}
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

		//收到线程处理完后将bitmap返回给handlemessage
    	return bitmap;
    }
    
    private class TaskWithResult  implements Runnable{
        private String url;
        private Handler handler;
        private int isPerson;
        public TaskWithResult(Handler handler,String url,int isPerson){
            this.url = url;
            this.handler = handler;
            this.isPerson = isPerson;
        }

        @Override
        public void run() {
            try {
                android.os.Message msg = new android.os.Message();
                msg.obj = getBitmapStream(url);
                if(msg.obj != null){
                	msg.arg1 = isPerson;
                	handler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    
    private class TaskHandler extends Handler{
        public String url;
        public ImageView img;
        public TaskHandler(String url,ImageView img){
            this.url = url;
            this.img = img;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
        	// Results for a view that was rebound to another URL during the download are dropped.
        	if(img != null && url.equals(img.getTag()) && msg.obj != null){
        		Bitmap bitmap = (Bitmap) msg.obj;
        		if(msg.arg1 == 1){//转成圆形
        			bitmap = toRoundBitmap(bitmap,bitmap.getWidth(),bitmap.getHeight());
        			img.setPadding(1, 1, 1, 1);
        		}
        		img.setImageBitmap(bitmap);
        	}
        }
    }
  }
