/*
 * Application start-up. Records the installed versionCode, puts the application context and a new
 * image cache into QYVedioLib's static fields, then starts JPush with debug logging in debug
 * builds.
 */
package com.gardevan.yoword;

import android.app.Application;
import android.content.pm.PackageManager;

import cn.jpush.android.api.JPushInterface;

import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.oldcache.CacheFactory;

/**
 * Sets up what the screens expect before the first one: the library context, the image cache and
 * push. Keeps the installed and the server's version numbers for the update check.
 */
public class YowordApplication extends Application {
	/**
	 * Stays 0 if the package lookup fails.
	 */
	public static int localVersion = 0;
	/**
	 * Not set in this class; starts at 0.
	 */
	public static int serverVersion = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			localVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		QYVedioLib.s_globalContext = getApplicationContext();
		if (QYVedioLib.mImageCacheManager == null) {
			QYVedioLib.mImageCacheManager = CacheFactory.creator((byte) 2, getApplicationContext());
		}
		JPushInterface.setDebugMode(BuildConfig.DEBUG);
		JPushInterface.init(this);
	}
}
