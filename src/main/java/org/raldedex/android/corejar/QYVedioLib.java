package org.raldedex.android.corejar;

import android.content.Context;

import org.raldedex.android.corejar.oldcache.ICacheManager;
import org.raldedex.android.corejar.syncRequest.SyncRequestManager;

/**
 * The library's globals. No init method: the screens set s_globalContext (the application
 * context) before they call into the library.
 */
public class QYVedioLib {
	public static Context s_globalContext;
	/** Set here, since no code assigns it and every finished request notifies it. */
	public static SyncRequestManager mSyncRequestManager = SyncRequestManager.getInstance();
	/** Null until a screen creates it with CacheFactory.creator. */
	public static ICacheManager mImageCacheManager;
}
