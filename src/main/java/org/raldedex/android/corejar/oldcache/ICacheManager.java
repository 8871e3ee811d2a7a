package org.raldedex.android.corejar.oldcache;

/**
 * The shared image cache (QYVedioLib.mImageCacheManager), keyed by the image URL. Safe from any
 * thread.
 */
public interface ICacheManager {
	/** The cached bitmap, or null on a miss. */
	Object getCache(String key);

	void putCache(String key, Object bmp);

	/** Advert images, kept apart so that list images do not push them out. */
	void putCache_AD(String key, Object bmp);
}
