/*
 * Looks up suggestion words for a typed keyword. getUrl URL-encodes the keyword as UTF-8 and sends
 * it with num set to 20. paras then collects the Yunzhe field of each object in the JSON array
 * reply into a list of strings.
 */
package com.gardevan.yoword.net;

import android.content.Context;

import com.gardevan.yoword.utils.GlobalConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

public class IfaceGetHintWord extends BaseIfaceDataTask{

	
	private final static String IFACE_URL = "http://203.0.113.10/GoodLyric.asmx/getHintWord";
	private String keyWord;
	
	public IfaceGetHintWord(String keyWd){
		this.keyWord = keyWd;
	}
	
	@Override
	protected int getMethod() {
		return IFACE_GET_CONTENT;
	}

	@Override
	protected String getUrl(Context mContext, Object... paras) {
		String tmp = null;
		try {
			// Encoding lets spaces, ampersands and non-ASCII keywords travel as one query value; a
			// keyword containing a space, for example, sends a plus sign in its place.
			tmp = URLEncoder.encode(keyWord, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		StringBuffer buf = new StringBuffer(IFACE_URL);
		buf.append("?").append("key").append("=").append(GlobalConstants.SERVER_KEY).append("&")
				.append("keyword").append("=")
				.append(tmp).append("&")
				.append("num").append("=")
				.append(20);
		return buf.toString();
	}
	
	private List<String> hintWordArr;
	@Override
	public Object paras(Context mContext, Object responseObj) {
		String jsonStr = responseObj.toString();
		if ( null == jsonStr ) return "";
		
		try {
			JSONArray jsonArr;
			JSONObject jsonObj;
			jsonArr = new JSONArray(jsonStr);
			// An empty array gives null rather than an empty list, so callers must check for null
			// before using the result.
			if(null == jsonArr || jsonArr.length() <= 0) return null;
			hintWordArr = new ArrayList<String>();
			for (int i = 0; i < jsonArr.length(); i++) {
				jsonObj = (JSONObject) jsonArr.get(i);
				hintWordArr.add(readString(jsonObj, "Yunzhe"));
			}
			return hintWordArr ;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hintWordArr;
	}

}
