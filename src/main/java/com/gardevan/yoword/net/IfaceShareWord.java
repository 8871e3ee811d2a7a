/*
 * Records that a lyric was shared by calling the ShareWord endpoint with the key, phone number and
 * lyric id, then reduces the JSON reply to a flag. The base task builds the URL through getUrl,
 * and the caller later hands the raw response to paras.
 */
package com.gardevan.yoword.net;

import android.content.Context;

import com.gardevan.yoword.utils.GlobalConstants;

import org.json.JSONException;
import org.json.JSONObject;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

/**
 * 分享歌词接口
 *
 * 通过GoodLyric.asmx/ShareWord 接口, 记录歌词的分享
 *
 */
public class IfaceShareWord extends BaseIfaceDataTask {

	/**
	 * 接口地址
	 */
	private static final String IFACE_ADD_URL = "http://203.0.113.10/GoodLyric.asmx/ShareWord";
	
	/**
	 * Lyric id sent as lyricId. It is set once by the constructor.
	 */
	int mWordId;
    
	/**
	 * 构造方法
	 * 
	 * @param wordId
	 *            歌词id
	 */
	public IfaceShareWord(int wordId) {
		mWordId = wordId;
	}

	@Override
	protected int getMethod() {
		return IFACE_GET_CONTENT;
	}

	@Override
	protected String getUrl(final Context mContext, final Object... params) {
		// The int id is appended as plain decimal text without encoding, so 42 gives lyricId=42.
		StringBuffer request_url = new StringBuffer(
				IFACE_ADD_URL).append("?")
				.append("key").append("=").append(GlobalConstants.SERVER_KEY).append("&")
				.append("phone").append("=").append(GlobalConstants.phoneNum).append("&")
				.append("lyricId").append("=").append(mWordId);

		return request_url.toString();
	}

	@Override
	public Object paras(final Context mContext, final Object object) {
		String objectString = null ;
		objectString = object.toString();
		
		if(objectString != null) {
			JSONObject jsonObject = null ;
			try {	
				
				jsonObject = new JSONObject(objectString);
				if(jsonObject == null) {
					return null ;
				}
				objectString = readString(jsonObject, "share");
				// The result is "sucess" only when the "share" field holds exactly that literal.
				// Any other value, a missing field or malformed JSON ends in null, so callers see
				// only "sucess" or null.
				if("sucess".equals(objectString)) {
					return "sucess";
				}else {
					return null ;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		
		return null;
	}
}
