package org.raldedex.android.corejar.oldcache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * A thread-safe in-memory image cache that drops the least recently used entries once the bitmaps
 * pass an eighth of the heap. Dropped bitmaps are never recycled: views and the other cache may
 * still show them.
 */
public class ImgCacheMap<K, V> extends LruCache<K, V> {
	public ImgCacheMap() {
		super((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE));
	}

	@Override
	protected int sizeOf(K key, V value) {
		return value instanceof Bitmap ? ((Bitmap) value).getByteCount() : 1;
	}
}
