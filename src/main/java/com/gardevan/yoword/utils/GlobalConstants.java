/*
 * Holds app-wide static values shared by all screens: the request key, the logged-in phone number,
 * the screen density and the screen that Back returns to.
 */
package com.gardevan.yoword.utils;

import com.gardevan.yoword.ui.AbstractUI;

public class GlobalConstants {
	/** 接口key: sent as key= on every request; CreateWordActivity.publicNewWord gives the service the same key. */
	public static final String SERVER_KEY = "YOUR_SERVICE_KEY";
	/** 当前登录用户的手机号 (the user id) */
	public static String phoneNum = "";
	public static float density = 1.0f;
	/** The screen that Back returns to. */
	public static AbstractUI retLayoutInstance;
}
