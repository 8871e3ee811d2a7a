package org.raldedex.android.corejar.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Sizes in bytes, -1 when the storage is missing or not mounted.
 */
public class StorageCheckor {
	public static long getAvailableExternalMemorySize() {
		return size(external(), true);
	}

	public static long getTotalExternalMemorySize() {
		return size(external(), false);
	}

	public static long getAvailableSDCard2MemorySize() {
		return size(sdCard2(), true);
	}

	public static long getTotalSDCard2MemorySize() {
		return size(sdCard2(), false);
	}

	private static File external() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Environment.getExternalStorageDirectory() : null;
	}

	// 第二张SD卡: the system names it in SECONDARY_STORAGE (the first entry of a ':' list)
	private static File sdCard2() {
		String path = System.getenv("SECONDARY_STORAGE");
		return StringUtils.isEmpty(path) ? null : new File(path.split(":")[0]);
	}

	private static long size(File dir, boolean available) {
		if (dir == null || !dir.canRead())
			return -1;
		StatFs fs = new StatFs(dir.getPath());
		return available ? fs.getAvailableBytes() : fs.getTotalBytes();
	}
}
