package org.raldedex.android.corejar.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkTypeUtils {
	public enum NetworkStatus {
		OFF, WIFI, MOBILE, OTHER
	}

	/**
	 * OFF when there is no active network or it is not connected.
	 */
	public static NetworkStatus getNetworkStatus(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return NetworkStatus.OFF;
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return NetworkStatus.WIFI;
		case ConnectivityManager.TYPE_MOBILE:
			return NetworkStatus.MOBILE;
		default:
			return NetworkStatus.OTHER;
		}
	}
}
