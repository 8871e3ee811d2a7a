package org.raldedex.android.corejar.oldcache;

import android.content.Context;

public class CacheFactory {
	/**
	 * The app asks only for type 2, the bitmap cache. It lives in memory, so ctx is not used.
	 */
	public static ICacheManager creator(byte type, Context ctx) {
		return new ICacheManager() {
			private final ImgCacheMap<String, Object> cache = new ImgCacheMap<String, Object>();
			private final ImgCacheMap<String, Object> adCache = new ImgCacheMap<String, Object>();

			@Override
			public Object getCache(String key) {
				Object bmp = cache.get(key);
				return bmp != null ? bmp : adCache.get(key);
			}

			@Override
			public void putCache(String key, Object bmp) {
				cache.put(key, bmp);
			}

			@Override
			public void putCache_AD(String key, Object bmp) {
				adCache.put(key, bmp);
			}
		};
	}
}
