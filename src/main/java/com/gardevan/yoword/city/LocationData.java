/*
 * Plain holder for a location's code, name and pinyin string.
 */
package com.gardevan.yoword.city;

public class LocationData {
	public String code;
	public String name;
	public String pinyin;
}
