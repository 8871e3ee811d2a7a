/*
 * Static helpers that read device, telephony, storage, audio and screen state, and that format
 * times, check input strings and serialize objects. Several lookups keep their first non-empty
 * answer in static fields (IMEI, hashed MAC, country and operator codes, user agent), so later
 * calls return that value whatever context is passed. The country and operator codes are filled
 * together by getCountryProvider. getUserAgent only hands back what setUserAgent stored, so
 * setUserAgent must run first. The screen helpers read through QYVedioLib.s_globalContext, which
 * must already be set.
 */
package org.raldedex.android.corejar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.oldcache.Utils;
import org.raldedex.android.corejar.thread.IParamName;

public class Utility implements IParamName {
	protected static final String TAG = Utility.class.getSimpleName();

	protected static final String REGEX_EMAIL = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
	/**
	 * Used with find(), but the ^ and $ anchors still make it accept only a string of exactly
	 * eleven digits.
	 */
	protected static final String REGEX_PHONE_NUMBER = "^[0-9]{11}$";
	/**
	 * Accepts six to sixteen ASCII letters or digits and nothing else.
	 */
	protected static final String REGEX_PWD = "^[a-zA-Z0-9]{6,16}$";
	protected static final String RESOLUTION_SPLIT = "*";

	protected static final String mDefaultDatePattern = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Shared by formatDate() and formatDate(String, String): the first formats the current time
	 * with it, the second uses it to parse its input.
	 */
	protected static final SimpleDateFormat mDefaultFomatter = new SimpleDateFormat(
			mDefaultDatePattern);
	private static int mCpuClock = 0;

	protected static Time mDefaultTime = null;
	private static String tsTypeFormatFromHF=null;
	public static String resolution; // 手机屏幕分辨率
	/**
	 * Holds the first non-empty device identifier from getIMEI, so the telephony and Wi-Fi lookups
	 * happen until one of them succeeds and never after.
	 */
	private static String mIMEI = null;
	/**
	 * Holds the hashed MAC from getMacAddress once it is non-empty.
	 */
	private static String mMacAddress = null;
	private static String mccCounty = null;
	private static String providerName = null;
	private static String userAgent = null;

	public static String getResolution() {
		WindowManager wm = (WindowManager) QYVedioLib.s_globalContext.getSystemService(Context.WINDOW_SERVICE);
		// Builds width, then "*", then height, for example "1080*1920", and stores it in the
		// public field as a side effect.
		resolution = wm.getDefaultDisplay().getWidth() + RESOLUTION_SPLIT + wm.getDefaultDisplay().getHeight();
		return resolution;
	}


	public static Date str2Date(String value) {
		if (StringUtils.isEmpty(value)) {
			return null;
		}

		// java.sql.Date.valueOf accepts only the year-month-day form with dashes and throws
		// IllegalArgumentException for anything else. The result is an instance of the
		// java.util.Date subclass.
		return java.sql.Date.valueOf(value);
	}

	public static String formatDate() {
		return mDefaultFomatter.format(new Date());
	}

	public static String formatDate(String dateStr, String pattern) {
		String result = null;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(pattern);
			// The input must follow the default pattern yyyy-MM-dd HH:mm:ss. It is parsed, then
			// reprinted, so a time part of 12:30:45 with pattern "HH:mm" gives "12:30". A parse
			// failure leaves the result null.
			result = formatter.format(mDefaultFomatter.parse(dateStr));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public static String formatDate(String pattern) {
		if (StringUtils.isEmpty(pattern)) {
			return formatDate();
		}

		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		return formatter.format(new Date());
	}

	/**
	 * Returns the host address of the first non-loopback address found over all interfaces.
	 * Depending on interface order this can be an IPv6 or an IPv4 address, and it is null when
	 * none is found or enumeration throws.
	 */
	public static String getLocalIpAddress() {
		try {

			try {
				for (Enumeration<NetworkInterface> en = NetworkInterface
						.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = intf
							.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						if (!inetAddress.isLoopbackAddress()) {
							return inetAddress.getHostAddress().toString();
						}
					}
				}
			} catch (Exception ex) {
			}
			return null;
		} finally {

		}
	}

	public static String array2String(Object[] objects) {
		return Arrays.toString(objects);
	}

	/**
	 * 格式化时间
	 */
	public static String formatLongToTimeStr(long second) {
		int hour = 0;
		int minute = 0;

		// Trace for 3725: minute becomes 62 and second 5, then hour becomes 1 and minute 2, giving
		// "01:02:05". Hours above 99 simply print wider.
		if (second >= 60)// 如果秒数不少于1分钟，则拆分出分钟
		{
			minute = (int) (second / 60); // 取整
			second = second % 60; // 取余
		}
		if (minute >= 60)// 如果分钟数不少于1小时，则拆分出小时
		{
			hour = minute / 60; // 取整
			minute = minute % 60;// 取余
		}

		return String.format("%02d:%02d:%02d", hour, minute, second);

	}

	/**
	 * Uses standard Java serialization, so obj must be Serializable. Any failure is printed and
	 * yields null, as does a null obj.
	 */
	public static byte[] object2ByteArray(Object obj) {
		byte[] bytes = null;
		if (obj == null) {
			return null;
		}

		ByteArrayOutputStream byteOut = null;
		ObjectOutputStream objOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			objOut = new ObjectOutputStream(byteOut);
			objOut.writeObject(obj);
			bytes = byteOut.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (objOut != null) {
				try {
					objOut.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}

			if (byteOut != null) {
				try {
					byteOut.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		return bytes;
	}

	/**
	 * Reverses object2ByteArray. A null or malformed array, or an unknown class, makes it print
	 * the exception and return null.
	 */
	public static Object byteArray2Object(byte[] bytes) {

		Object obj = null;

		ByteArrayInputStream byteIn = null;
		ObjectInputStream objIn = null;
		try {
			byteIn = new ByteArrayInputStream(bytes);
			objIn = new ObjectInputStream(byteIn);
			obj = objIn.readObject();

			objIn.close();
			byteIn.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (objIn != null) {
				try {
					objIn.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}

			if (byteIn != null) {
				try {
					byteIn.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}

		return obj;
	}

	/**
	 * Acts as a field filter: the value passes through when no filter list or field name is given,
	 * or when the field is in the list. Otherwise it is blanked to "". For example, field "name"
	 * with list {"id"} yields "".
	 */
	public static String valueFromField(String _value, String[] needFieldArray,
			String field) {
		if (needFieldArray == null || StringUtils.isEmpty(field)) {
			return _value;
		}

		for (int i = 0; i < needFieldArray.length; i++) {
			if (field.equals(needFieldArray[i])) {
				return _value;
			}
		}
		return "";
	}

	/**
	 * Same filter as the String overload, with 0 as the blanked value.
	 */
	public static int valueFromField(int _value, String[] needFieldArray,
			String field) {
		if (needFieldArray == null || StringUtils.isEmpty(field)) {
			return _value;
		}

		for (int i = 0; i < needFieldArray.length; i++) {
			if (field.equals(needFieldArray[i])) {
				return _value;
			}
		}
		return 0;
	}

	public static String getDeviceName2() {
		// 系统：制造商
		return android.os.Build.MANUFACTURER + "-" + android.os.Build.PRODUCT;
	}

	public static String md5(String input) {
		String md5 = input;
		if (null == input) {
			return md5;
		}

		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(input.getBytes("UTF-8"));
			byte[] byteArray = messageDigest.digest();
			StringBuilder md5StrBuff = new StringBuilder();
			for (int i = 0; i < byteArray.length; i++) {
				// Pads single-digit hex so each byte gives exactly two characters; byte 0x0A
				// becomes "0a". The result is 32 lowercase characters.
				if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
					md5StrBuff.append("0").append(
							Integer.toHexString(0xFF & byteArray[i]));
				} else {
					md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
				}
			}
			// On any exception this assignment is skipped and the method returns its input
			// unchanged.
			md5 = md5StrBuff.toString();
		} catch (Exception ex) {

		}
		return md5;
	}

	public static String getIMEI(Context _mContext) {
		String IMEI="";
		if (!StringUtils.isEmpty(mIMEI)) {
			return mIMEI;
		} else {
			IMEI = getTelephonyManager(_mContext).getDeviceId();
			// A missing or "0" device id falls back to the MD5 of the Wi-Fi MAC address. If that
			// is unavailable too, "" or null is returned and nothing is cached, so the next call
			// tries again.
			if (StringUtils.isEmpty(IMEI) || "0".equals(IMEI)) {
					WifiManager wifiManager = (WifiManager) _mContext
							.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					if (wifiInfo != null) {
						String macAddress = wifiInfo.getMacAddress();
						if (!StringUtils.isEmpty(macAddress)) {
							IMEI = md5(macAddress);
						}
					}
			}

			if (!StringUtils.isEmpty(IMEI)) {
				mIMEI = IMEI;
			}
		}
		return IMEI;
	}

	public static String getMacAddress(Context _mContext) {
		if (!StringUtils.isEmpty(mMacAddress)) {
			return mMacAddress;
		} else {
			String macAddress = null;
			WifiManager wifiManager = (WifiManager) _mContext
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null) {
				if (!StringUtils.isEmpty(wifiInfo.getMacAddress())) {
					// The MAC is uppercased before hashing so the digest does not depend on the
					// letter case the system reports. If Wi-Fi info or its MAC is missing, null is
					// returned and nothing is cached.
					String inputMac = wifiInfo.getMacAddress().toUpperCase();

					if (!StringUtils.isEmpty(inputMac)) {
						macAddress = md5(inputMac).toLowerCase();
					} else {
						macAddress = "0";
					}
				}
			}
			if (!StringUtils.isEmpty(macAddress)) {
				mMacAddress = macAddress;
			}
			return macAddress;
		}
	}

	public static String getMSISDN(Context _mContext) {
		return getTelephonyManager(_mContext).getLine1Number();
	}

	public static String getIMSI(Context _mContext) {
		String imsi = getTelephonyManager(_mContext).getSubscriberId();
		// A null subscriber id, for example with no SIM, falls back to getIMEI, so the value may
		// be an IMEI or a hashed MAC rather than an IMSI.
		if (imsi == null) {
			imsi = getIMEI(_mContext);
		}

		return imsi;
	}

	private static TelephonyManager getTelephonyManager(Context _mContext) {
		return (TelephonyManager) _mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 获取手机型号
	 */
	public static String getMobileModel() {
		return android.os.Build.MODEL;
	}

	public static String getVersionName(Context activity) {
		if (activity == null) {
			return "";
		}
		try {
			PackageInfo packInfo = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
			return packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * 获取系统版本号
	 */
	public static String getOSVersionInfo() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 获取设备商家和类型
	 */
	public static String getUserAgentInfo() {
		// Concatenates release, manufacturer-product and model. Release "10" gives "Android10-"
		// followed by manufacturer, "-", product and the model in parentheses.
		return "Android" + getOSVersionInfo() + "-" + getDeviceName2() + "("
				+ getMobileModel() + ")";
	}

	public static String[] getSDCard2Size() {
		// Index 0 holds the total size and index 1 the available size, both as text from
		// StringUtils.byte2XB. An entry stays null when that text is empty.
		String[] arr = new String[2];

		long totalSize = 0;
		String XB = null;
		long availSize = StorageCheckor.getAvailableSDCard2MemorySize();

		XB = StringUtils.byte2XB(availSize);
		if (!StringUtils.isEmpty(XB)) {
			arr[1] = XB;
		}

		totalSize = StorageCheckor.getTotalSDCard2MemorySize();

		XB = StringUtils.byte2XB(totalSize);
		if (!StringUtils.isEmpty(XB)) {
			arr[0] = XB;
		}

		return arr;
	}

	public static String[] getSdCard() {
		// Same layout as getSDCard2Size, measured on the primary external storage.
		String[] arr = new String[2];

		long totalSize = 0;
		String XB = null;
		long availSize = StorageCheckor.getAvailableExternalMemorySize();

		XB = StringUtils.byte2XB(availSize);
		if (!StringUtils.isEmpty(XB)) {
			arr[1] = XB;
		}

		totalSize = StorageCheckor.getTotalExternalMemorySize();

		XB = StringUtils.byte2XB(totalSize);
		if (!StringUtils.isEmpty(XB)) {
			arr[0] = XB;
		}

		return arr;
	}

	public static long getMemorySize() {
		return Runtime.getRuntime().maxMemory();
	}

	public static long getAllocatedMemorySize() {
		return Runtime.getRuntime().totalMemory();
	}

	public static long getAvailableMemorySize() {
		// Maximum heap minus the heap the runtime has currently reserved. This is how far the heap
		// can still grow, not how much reserved memory is free.
		return getMemorySize() - getAllocatedMemorySize();
	}

	// / ///////////////////////////////Audio Operation
	private static AudioManager getAudioManager(Context ctx) {
		return (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
	}

	public static boolean isSlience(Context ctx) {
		return getAudioManager(ctx).getStreamVolume(
				AudioManager.STREAM_MUSIC) == 0;
	}

	public static int getMaxVolume(Context ctx) {
		return getAudioManager(ctx)
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	public static int getCurrentVolume(Context ctx) {
		return getAudioManager(ctx).getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public static void setVolume(Context ctx, int value) {
		// Flags 0 changes the music stream volume without showing the system volume UI.
		getAudioManager(ctx).setStreamVolume(AudioManager.STREAM_MUSIC, value,
				0);
	}

	public static String getDuration(String duration) {
		if (StringUtils.isEmpty(duration)) {
			duration = "00:00";
		} else {
			// Text already containing ":" keeps its form except for a leading "00:" hour, so
			// "00:05:30" becomes "05:30". Plain text is read as seconds with StringUtils.toLong
			// (second argument 0), so "330" becomes "00:05:30" and then "05:30".
			if (duration.indexOf(":") > -1) {
				if (duration.startsWith("00:")) {
					duration = duration.substring("00:".length());
				}
			} else {
				long s = StringUtils.toLong(duration, 0);
				duration = convertSecondsToDuration(s);
				if (duration.startsWith("00:")) {
					duration = duration.substring("00:".length());
				}
			}
		}
		return duration;
	}

	private static String convertSecondsToDuration(long seconds) {
		long day = 24 * 60 * 60;
		long hour = 60 * 60;
		long min = 60;

		// Splits seconds into days, hours, minutes and seconds. 90061 gives 1 day, 1 hour, 1
		// minute and 1 second, so "1d 01:01:01". 86465 takes the day-with-zero-hours branch and
		// gives "1d 00:01:05".
		long dayF = seconds / day;
		long hourF = dayF != 0 ? (seconds - day * dayF) / hour
				: seconds / hour;
		long minF = (dayF == 0 && hourF == 0) ? seconds / min
				: ((dayF != 0 && hourF == 0) ? (seconds - dayF * day) / min
						: (hourF != 0 ? (seconds - dayF * day - hourF * hour)
								/ min : 0));
		// When days, hours and minutes are all zero, the remainder is the whole input. Otherwise
		// it is what is left after removing the larger units.
		long secondF = (dayF == 0 && hourF == 0 && minF == 0) ? seconds
				: (seconds - dayF * day - hourF * hour - minF * min);
		StringBuffer sb = new StringBuffer();

		if (hourF < 10) {
			sb.append("0");
		}
		sb.append(hourF);
		sb.append(":");
		if (minF < 10) {
			sb.append("0");
		}
		sb.append(minF);
		sb.append(":");
		if (secondF < 10) {
			sb.append("0");
		}
		sb.append(secondF);
		String time = dayF > 0 ? (dayF + "d " + sb.toString()) : ("" + sb
				.toString());

		return time;
	}

	/**
	 * 如果获取的当前时间只需要根据24小时（00：00）这中格式时
	 */
	public static String getCurrentTimeBy24Hour() {
		// A single Time instance is created lazily and reused by every call.
		if (mDefaultTime == null) {
			mDefaultTime = new Time();
		}
		mDefaultTime.setToNow();
		// Only minutes are zero-padded, so 9:05 prints "9:05" and 14:30 prints "14:30".
		return mDefaultTime.minute >= 10 ? mDefaultTime.hour + ":"
				+ mDefaultTime.minute :mDefaultTime.hour + ":0"
				+ mDefaultTime.minute;
	}

	/**
	 * 获取系统当前的时间的格式为: 12：00am
	 * 
	 * @return 返回时间的格式为: 12：00am
	 */
	public static String getCurrentTImeBy12Hour() {
		// 如果按照12小时方式进行显示
		// 得到当前日期时间
		Calendar mCalendar = Calendar.getInstance();

		// Calendar.HOUR runs from 0 to 11, so noon and midnight are mapped to 12.
		int mHour = mCalendar.get(Calendar.HOUR);
		if (mHour == 0) {
			mHour = 12;
		}

		// Hour and minute are both padded to two digits, so 13:07 becomes "01:07pm" and 00:05
		// becomes "12:05am".
		String tempHour = null;
		if (mHour < 10) {
			tempHour = "0" + mHour;
		} else {
			tempHour = String.valueOf(mHour);
		}

		int mMinuts = mCalendar.get(Calendar.MINUTE);
		String tempMinuts = null;

		if (mMinuts < 10) {
			tempMinuts = "0" + mMinuts;
		} else {
			tempMinuts = String.valueOf(mMinuts);
		}

		int mIntAmOrPm = mCalendar.get(Calendar.AM_PM);

		String AmOrPm = null;
		if (mIntAmOrPm == (Calendar.PM)) {
			AmOrPm = "pm";
		} else {
			AmOrPm = "am";
		}

		return tempHour + ":" + tempMinuts + AmOrPm;

	}

	/**
	 * 验证是否为横屏
	 */
	public static boolean ifLandscape(Context mContext) {
		if (mContext != null) {
			if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				return true;
			} else {
				return false;
			}
		}

		return false;
	}

	public static String getCurrentTimeWithFormat(String format) { // 以制定格式获取当前时间

		SimpleDateFormat sDateFormat;
		try {
			// An invalid pattern makes the constructor throw, and the method returns null instead
			// of a time string.
			sDateFormat = new SimpleDateFormat(format);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return sDateFormat.format(new Date());
	}

	/**
	 * 判断当前日期是否在当前日期范围之内
	 * 
	 * @param currentDay
	 *            当前日期
	 * @param startDay
	 *            开始日期
	 * @param endDay
	 *            结束日期
	 */
	public static boolean checkCurrentDay(String currentDay, String startDay,
			String endDay) {
		boolean daykey = false;
		if (!StringUtils.isEmpty(currentDay) && !StringUtils.isEmpty(startDay)
				&& !StringUtils.isEmpty(endDay)) {

			// Compares the strings character by character, so the check follows date order only
			// when all three share one fixed-width, zero-padded format such as yyyy-MM-dd. Both
			// bounds are inclusive, and any empty argument gives false.
			if (currentDay.compareTo(startDay) == 0
					|| currentDay.compareTo(startDay) > 0) {
				// 当前日期不早于开始日期
				if (currentDay.compareTo(endDay) == 0
						|| currentDay.compareTo(endDay) < 0) {
					// 当前日期不晚于结束日期
					daykey = true;
				}
			}
		}
		return daykey;
	}

	/**
	 * 校验邮箱
	 */
	public static boolean verifyEmail(String mEmail) {
		boolean isEmail = false;
		if (!StringUtils.isEmpty(mEmail)) {
			Pattern p = Pattern.compile(REGEX_EMAIL);

			// matches() takes the whole string, as the phone and password patterns do with ^ and $,
			// so a string that merely contains an address fails.
			Matcher m = p.matcher(mEmail);
			isEmail = m.matches();
		}
		return isEmail;

	}

	/**
	 * 验证手机号码
	 */
	public static boolean verifyPhoneNumber(String mPhoneNumber) {
		boolean isEmail = false;
		if (!StringUtils.isEmpty(mPhoneNumber)) {
			Pattern p = Pattern.compile(REGEX_PHONE_NUMBER);

			Matcher m = p.matcher(mPhoneNumber);
			isEmail = m.find();
		}
		return isEmail;
	}

	/**
	 * 校验密码
	 */
	public static boolean verifyPwd(String mPwd) {
		boolean isPwd = false;
		if (!StringUtils.isEmpty(mPwd)) {
			Pattern p = Pattern.compile(REGEX_PWD);
			Matcher m = p.matcher(mPwd);
			isPwd = m.find();
		}
		return isPwd;
	}

	/**
	 * 获取返回域名地址信息
	 */
	public static String getAddr(final String host) {
		String addr = "";
		// Requires "http" anywhere in the text. The host is the part after "://" up to the first
		// "/". The DNS lookup returns its address, and any exception from it falls back to the raw
		// host segment, so "host:8080" stays as written.
		if (!StringUtils.isEmpty(host) && host.indexOf("http") != -1) {
			String[] domainame = host.substring(host.indexOf("://") + 3).split(
					"/");
			try {
				InetAddress add = InetAddress.getByName(domainame[0]);
				addr = add.getHostAddress();
			} catch (Exception ex) {
				ex.printStackTrace();
				addr = domainame[0];
			}
		}
		return addr;
	}

	public static boolean createDirFromExternalStorage(String fileDir) {
		// Returns true when the directory already exists or mkdirs creates it. It returns false
		// when external storage is not mounted or creation fails.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		boolean result = true;
		if (sdCardExist) {

			File sdDir = null;
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录

			File file = new File(sdDir + "/" + fileDir);

			if (!file.exists()) {
				if (!file.mkdirs()) {
					result = false;
				}
			}
		} else {
			result = false;
		}
		return result;

	}

	public static float getScreenSize() {
		 DisplayMetrics dm = new DisplayMetrics();
		    DisplayMetrics displayMetrics = QYVedioLib.s_globalContext.getResources().getDisplayMetrics();
		    
		    // 固定使用'.'作小数点，保证 Float.valueOf 能解析
		    DecimalFormat   df=new   java.text.DecimalFormat("#.0", new DecimalFormatSymbols(Locale.US));  
		    
		    int    w   =displayMetrics.widthPixels;  
		    int    h   =displayMetrics.heightPixels;  
		    float dpi=displayMetrics.densityDpi;
		    
		    // The diagonal in pixels divided by dots per inch gives inches. Trace for 1080x1920 at
		    // 480 dpi: the square root of 4852800 is about 2202.9, divided by 480 that is about
		    // 4.59, which formats to "4.6".
		    double   screenInches   =   Math.sqrt(w*w+h*h)/dpi;  
		    return  Float.valueOf(df.format(screenInches));
	}
	public static float getScreenDensity(){
		DisplayMetrics dm = new DisplayMetrics();
	    DisplayMetrics displayMetrics = QYVedioLib.s_globalContext.getResources().getDisplayMetrics();
	    float   density   =displayMetrics.density;  
	    return density;
	}

	public static int getCpuClock() {
		return mCpuClock;
	}

	public static String getTSTypeFormat()
		{
		return getTSTypeFormatHF();
		}
	public static String getTSTypeFormatHF()
		{
		// Null until setTSTypeFormatHF stores a value; getTSTypeFormat returns the same field.
		return tsTypeFormatFromHF;
		}
	
	public static void setTSTypeFormatHF(String input)
	{
		Log.d(TAG, "In the setTSTypeFormatHF, and the input:"+input);
		tsTypeFormatFromHF=input;
	}

	public static String getAndroid_id(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }
	public static String getDevice_id(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }
	public static String getSystem_time() {
        // Whole seconds since the Unix epoch, as a decimal string.
        return System.currentTimeMillis()/1000+"";
    }

	public static String getProcessor() {
        String processor = "";
        try (FileReader fr = new FileReader("/proc/cpuinfo");
                BufferedReader reader = new BufferedReader(fr)) {
            String firstLine = reader.readLine();
            // Keeps the text after the first colon and the whitespace following it on the first
            // line of /proc/cpuinfo. A missing file, an empty file or a line without that
            // separator throws, the exception is swallowed, and "" is returned.
            String[] parts = firstLine.split(":\\s+", 2);
            processor = parts[1];
        } catch (Exception e) {
        }
        return processor;
    }
	public static String getPlatform_client() {
        return "android";
    }
	public static String getIpArea(Context _mContext){
		// Reads the cached code and fills it through getCountryProvider only while it is empty, so
		// a value once set is kept for the life of the process.
		if(!Utils.isEmpty(mccCounty)){
			return mccCounty;
		}else{
			getCountryProvider(_mContext);
			return mccCounty;
		}
	}
	
	public static String getOperator(Context _mContext){
		if(!Utils.isEmpty(providerName)){
			return providerName;
		}else{
			getCountryProvider(_mContext);
			return providerName;
		}
	}
	
	public static void getCountryProvider(Context _mContext){
		TelephonyManager mTelephonyManager;
		String IMSI;
		try{
			mTelephonyManager=(TelephonyManager) _mContext.getSystemService(Context.TELEPHONY_SERVICE);  
			IMSI=mTelephonyManager.getSubscriberId();
			// The first three characters of the subscriber id become the country code and the next
			// two the operator code. A null or too short id throws and falls through to the fixed
			// values below.
			mccCounty=IMSI.substring(0, 3);
			providerName=IMSI.substring(3,5);
		}catch(Exception e){
			mccCounty="460";
			providerName="01";
		}
	}
	
	/**
	 * 判断是否已经Root
	 */
	public static boolean isJailBreak() {
		boolean iscovered = false;
		String[] paths = new String[] { "/system/bin/", "/system/xbin/",
				"/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/" };
		// Stops at the first of the five directories that holds an "su" file.
		for (String path : paths) {
			File f = new File(path + "su");
			if (f.exists()) {
				iscovered = true;
				break;
			}
		}

		return iscovered;
	}
	
	public static String setUserAgent(Context context){
		try{
			// The context must be an Activity. Otherwise the cast throws, the exception is caught,
			// and the stored user agent is reset to null.
			WebView webView = new WebView((Activity)context);
			WebSettings settings = webView.getSettings();
			if(null!=settings){
				userAgent = settings.getUserAgentString();
			}
			
		}catch(Exception e){
			userAgent = null;
		}
		return userAgent;
	}
	public static String getUserAgent(Context context){
		// Ignores its argument and returns whatever setUserAgent last stored, null before its
		// first run.
		return userAgent;
	}
	
	public static String sysTime(){
		String time = "";
		try {
			Date dateobj = new Date(System.currentTimeMillis());
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			// Formats the current day as eight digits, year, month, day.
			time = format.format(dateobj);
		} catch (Exception e) {
		}
		return time;
	}
	
	public static String getMacAdd(Context context) {
        String macAddress = "";
        try {
            // Returns the raw MAC text, unlike getMacAddress, which hashes it. The result is "" if
            // any call in the chain throws.
            macAddress = ((WifiManager) context.getSystemService("wifi")).getConnectionInfo().getMacAddress();
        } catch (Exception e) {
        }
        return macAddress;
    }
	//对 mac地址进行sha1加密
	private static String codingMac(String input) {
		String s = "null";
		if (null!=input&&input.length()!=0) {
			try {
				MessageDigest messageDigest = MessageDigest
						.getInstance("SHA-1");
				messageDigest.update(input.getBytes());
				byte[] mac = messageDigest.digest();
				// 十六进制串接在摘要对象的文本描述之后
				String result = String.valueOf(messageDigest);
				for (int i = 1; i < mac.length; i++) {
					String sTemp = Integer.toHexString(0xFF & mac[i]);
					if (sTemp.length() == 1) {
						result = result + "0" + sTemp;
					} else {
						result = result + sTemp;
					}
				}
				s = result.toString().substring(20);
			} catch (Exception e) {
			}
		}
		return s;
	}

	public static String getBaseInfo(Context _mContext) {
		int cellid, lac;
		TelephonyManager telMgr = (TelephonyManager) _mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
        try{

                // On a phone whose cell location is not a GsmCellLocation the cast throws
                // ClassCastException, and the catch reads the location as CDMA instead.
                GsmCellLocation gc = (GsmCellLocation) telMgr.getCellLocation();  
                if (gc != null) {  
                    cellid = gc.getCid();  
                    lac = gc.getLac();  
                } else {  
                    return "0" + '_' + "0";  
                }  
                
        }catch (Exception e) {
                CdmaCellLocation cdmaLocation = (CdmaCellLocation) telMgr.getCellLocation();  

                if (cdmaLocation != null) {  
                    lac = cdmaLocation.getNetworkId();  
                    // For CDMA, the network id is used in place of the area code and the base
                    // station id divided by 16 in place of the cell id.
                    cellid = (cdmaLocation.getBaseStationId()) / 16;  
                } else {  
                    return "0" + '_' + "0";  
                }  
        }  
        // Formats the location as area code, underscore, cell id. A missing location in either
        // branch yields "0_0".
        return lac + "_" + cellid; 
	}
	public static String getTimeArea() {
		Date curDate = new Date();
		DateFormat dateform = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
		TimeZone time = dateform.getTimeZone();
		// The default zone's offset from UTC in seconds at the current instant, including any
		// daylight saving. A zone at UTC+8 gives "28800".
		int min = (time.getOffset(curDate.getTime())) / 1000;
		return min+"";
	}
}
