/*
 * Keeps API response text in files named by the MD5 of the key, inside the app's data-file
 * directory. setDataCache writes a key's text and getDataCache reads it back, both as UTF-8. IO
 * errors are printed and swallowed, so a failed read looks the same as having no cache (null).
 */
package com.gardevan.yoword.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 接口数据的文件缓存: 以请求地址(可带手机号)为key, 文件名为key的MD5
 */
public class DataCacheUtil {

	private static File getCacheFile(String key) {
		return new File(Utils.getInstance().getDataFileDir() + Utils.getInstance().getStrMD5(key));
	}

	public static void setDataCache(String data, String key) {
		OutputStream out = null;
		try {
			// The file is opened without append, so each save replaces the whole previous entry
			// for the key.
			out = new FileOutputStream(getCacheFile(key));
			out.write(data.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}
	}

	/** 没有缓存时返回null */
	public static String getDataCache(String key) {
		File file = getCacheFile(key);
		if (!file.exists()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) > 0) {
				bos.write(buf, 0, len);
			}
			return bos.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
		}
	}
}
