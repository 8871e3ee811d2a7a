/*
 * Reports whether the device has an active network that is currently connected; having no active
 * network gives false.
 */
package com.gardevan.yoword.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 极光推送用的工具
 */
public class JGPushUtil {

	/** 当前是否有已连接的网络 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
