/*
 * Plain holder for a version number, its name and an update link.
 */
package com.gardevan.yoword.data;

public class VersionInfo {
	public int version; // 版本
	public String url; // 更新地址
	public String verName;
}
