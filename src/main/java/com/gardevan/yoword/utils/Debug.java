/*
 * Writes a debug-level Android log line; a null msg is logged as the text null.
 */
package com.gardevan.yoword.utils;

public class Debug {
	public static void Log(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}
}
