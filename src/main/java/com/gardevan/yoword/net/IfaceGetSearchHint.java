/*
 * Fetches the hot search hint. getUrl sends only the server key, and paras reads the hintword
 * field from the JSON object reply and returns it as a String.
 */
package com.gardevan.yoword.net;

import android.content.Context;

import com.gardevan.yoword.utils.GlobalConstants;

import org.json.JSONObject;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

/** 
 * @ClassName: IfaceGetSearchHint 
 * @Description: 获取热门搜索
 */
public class IfaceGetSearchHint extends BaseIfaceDataTask{

	private static final String IFACE_URL = "http://203.0.113.5/GoodLyric.asmx/GetSearchHint";
	
	@Override
	protected int getMethod() {
		return IFACE_GET_CONTENT;
	}
	
	@Override
	protected String getUrl(Context mContext, Object... params) {
		StringBuffer sb = new StringBuffer(IFACE_URL);
		sb.append("?")
			.append("key").append("=")
			.append(GlobalConstants.SERVER_KEY);
		return sb.toString();
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		String result = obj.toString();
		if (result == null) {
			return "";
		}
		// Stays empty when building the JSONObject throws, because the catch handles any Exception
		// and falls through to return this value.
		String content = "";
		try {
			JSONObject jsonObj = new JSONObject(result);
			content = readString(jsonObj, "hintword");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}

}
