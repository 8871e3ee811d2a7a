package org.raldedex.android.corejar.oldcache;

import org.raldedex.android.corejar.utils.StringUtils;

public class Utils {
	public static boolean isEmpty(String s) {
		return StringUtils.isEmpty(s);
	}
}
