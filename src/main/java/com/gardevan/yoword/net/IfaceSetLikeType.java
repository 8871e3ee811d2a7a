/*
 * Sends the user's chosen lyric type to the server as a GET request and checks that the server
 * returns the same type. The base task calls getMethod and getUrl to issue the request, and the
 * caller then passes the raw response to paras. Both steps read mLikeType, so it must be set
 * before the task runs.
 */
package com.gardevan.yoword.net;

import android.content.Context;

import com.gardevan.yoword.utils.GlobalConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

/**
 * 设置用户喜欢的歌词类型
 *
 */
public class IfaceSetLikeType extends BaseIfaceDataTask {

	/**
	 * 接口地址
	 */
	private static final String IFACE_URL = "http://203.0.113.10/GoodLyric.asmx/SetLikeType";


	/**
	 * Sent as typeNames and compared against the response. It must be non-null, because getUrl
	 * URL-encodes it and paras calls equals on it.
	 */
	public String mLikeType;

	public IfaceSetLikeType(String likeType) {
		mLikeType = likeType;
	}

	@Override
	protected int getMethod() {
		return IFACE_GET_CONTENT;
	}

	@Override
	protected String getUrl(final Context mContext, final Object... params) {
		// Stays null if UTF-8 encoding throws, so the caller then receives a null URL.
		String real_url = null;
		try {
			// Only typeNames is URL-encoded with UTF-8, so a type of "a b" goes out as
			// typeNames=a+b. The phone and key values are appended exactly as they are.
			StringBuffer request_url = new StringBuffer(
					IFACE_URL).append("?")
					.append("phone").append("=").append(GlobalConstants.phoneNum).append("&")
					.append("typeNames").append("=").append(URLEncoder.encode(mLikeType, "UTF-8")).append("&")
					.append("key").append("=").append(GlobalConstants.SERVER_KEY);
			real_url = request_url.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return real_url;
	}

	@Override
	public Object paras(final Context mContext, final Object obj) {
		String result="";
		result=obj.toString();

		if (result != null) {
			JSONObject jsonObject=null;
			try {
				jsonObject= new JSONObject(result);

				// Success means the "type" field equals mLikeType exactly. Any other value, or a
				// JSONException while parsing, yields null.
				result= readString(jsonObject, "type");
				if(mLikeType.equals(result)){
					return result;
				}else
					return null;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
		return "";
	}
}
