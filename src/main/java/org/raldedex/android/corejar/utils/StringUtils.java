package org.raldedex.android.corejar.utils;

import java.text.DecimalFormat;

public class StringUtils {
	/**
	 * True for null, "" and "null", the text String.valueOf and optString give for a missing value.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0 || "null".equals(s);
	}

	/**
	 * Looks only at the array, never at its elements.
	 */
	public static boolean isEmptyArray(Object[] a) {
		return a == null || a.length == 0;
	}

	public static boolean isEmptyArray(Object[] a, int minLen) {
		return a == null || a.length < minLen;
	}

	public static String maskNull(String s) {
		return isEmpty(s) ? "" : s;
	}

	public static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static long toLong(String s, long def) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * 1536 gives "1.5KB". Null for sizes of 0 or less (no storage).
	 */
	public static String byte2XB(long bytes) {
		if (bytes <= 0)
			return null;
		String[] units = { "B", "KB", "MB", "GB", "TB" };
		double v = bytes;
		int i = 0;
		while (v >= 1024 && i < units.length - 1) {
			v /= 1024;
			i++;
		}
		return new DecimalFormat("0.##").format(v) + units[i];
	}
}
