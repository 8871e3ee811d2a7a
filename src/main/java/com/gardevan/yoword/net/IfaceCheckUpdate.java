/*
 * Asks the server for the latest app version and turns its JSON reply into a VersionInfo. The base
 * task calls getUrl to build a query carrying the server key and type 0, fetches the content, then
 * hands the reply to paras for parsing.
 */
package com.gardevan.yoword.net;

import android.content.Context;

import com.gardevan.yoword.data.VersionInfo;
import com.gardevan.yoword.utils.GlobalConstants;

import org.json.JSONException;
import org.json.JSONObject;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

public class IfaceCheckUpdate extends BaseIfaceDataTask{

	
	private final static String IFACE_URL = "http://203.0.113.10/GoodLyric.asmx/getVersion";
	
	@Override
	protected int getMethod() {
		return IFACE_GET_CONTENT;
	}

	@Override
	protected String getUrl(Context mContext, Object... paras) {
		StringBuffer buf = new StringBuffer(IFACE_URL);
		buf.append("?").append("key").append("=").append(GlobalConstants.SERVER_KEY).append("&")
				.append("type").append("=").append(0);
		return buf.toString();
	}

	/**
	 * Returns a VersionInfo filled from versionCode, versionName and url, or null when the reply
	 * cannot be parsed as a JSON object.
	 */
	@Override
	public Object paras(Context mContext, Object responseObj) {
		String jsonStr = responseObj.toString();
		if ( null == jsonStr ) return null ;
		VersionInfo verInfo = new VersionInfo();
		
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(jsonStr);
			verInfo.version = readInt(jsonObj, "versionCode");
			verInfo.verName = readString(jsonObj, "versionName");
			verInfo.url = readString(jsonObj, "url");
			return verInfo;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected boolean isGet() {
		return false;
	}
	

}
