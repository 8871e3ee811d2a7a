/*
 * Asks how many replies the current user has and returns the reply's "replynum" field as a string.
 * It returns null when the reply is not a JSON object.
 */
package com.gardevan.yoword.net;

import android.content.Context;

import com.gardevan.yoword.utils.GlobalConstants;
import com.gardevan.yoword.utils.SharePrefer;

import org.json.JSONException;
import org.json.JSONObject;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

public class IfaceGetReplyNum extends BaseIfaceDataTask {

	private static final String IFACE_URL = "http://203.0.113.10/GoodLyric.asmx/getReplyNum";
	private final int pageNum = 10;

	public IfaceGetReplyNum() {
	}


	@Override
	protected int getMethod() {
		return IFACE_GET_CONTENT;
	}

	@Override
	protected String getUrl(Context mContext, Object... params) {
		// The reply id is read from SharePrefer on every getUrl call, so the request uses whatever
		// id was stored last, and isnew is always sent as 0.
		int id = SharePrefer.getInstance(mContext).getReplyId();
		StringBuffer sb = new StringBuffer(IFACE_URL);
		sb.append("?").append("key").append("=").append(GlobalConstants.SERVER_KEY).append("&")
		.append("number").append("=").append(GlobalConstants.phoneNum).append("&")
		.append("replyid").append("=").append(id).append("&")
		.append("isnew").append("=").append(0);
		return sb.toString();
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		String result = obj.toString();
		if (result == null) {
			return "";
		}

		try {
			JSONObject jObj = new JSONObject(result);
			return readString(jObj,"replynum");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
