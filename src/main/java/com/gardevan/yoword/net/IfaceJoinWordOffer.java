/*
 * Submits an existing lyric to a reward offer. getUrl sends the server key, the phone number as
 * number, the lyric id as id and the offer id as offerid. paras reports "sucess" only when the
 * reply object's join field equals that exact string. Any other value, or a JSONException, yields
 * null.
 */
package com.gardevan.yoword.net;

import android.content.Context;

import com.gardevan.yoword.utils.GlobalConstants;

import org.json.JSONException;
import org.json.JSONObject;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

/** 
 * @ClassName: IfaceJoinWordOffer 
 * @Description:使用已有歌词投稿悬赏
 */
public class IfaceJoinWordOffer extends BaseIfaceDataTask{

	private static final String IFACE_ADD_URL = "http://203.0.113.5/GoodLyric.asmx/joinWordOffer";
	private int mWordId;
	private int mOfferId;
	public IfaceJoinWordOffer(int wordId,int offerId) {
		mWordId = wordId;
		mOfferId = offerId;
	}
	
	@Override
	protected int getMethod() {
		return IFACE_GET_CONTENT;
	}
	
	@Override
	protected String getUrl(Context mContext, Object... params) {
		StringBuffer sb = new StringBuffer(IFACE_ADD_URL);
		sb.append("?")
			.append("key").append("=")
			.append(GlobalConstants.SERVER_KEY)
			.append("&")
			.append("number").append("=")
			.append(GlobalConstants.phoneNum)
			.append("&")
			.append("id").append("=")
			.append(mWordId)
			.append("&")
			.append("offerid").append("=")
			.append(mOfferId);
		return sb.toString();
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		String result = obj.toString();
		if (result == null) {
			return null;
		}
		// Remains null unless the join check below matches.
		String content = null;
		try {
			JSONObject jsonObj = new JSONObject(result);
			if (jsonObj == null) {
				return null;
			}
			
			String ret = readString(jsonObj, "join");
			// Calling equals on the literal means a null ret simply fails the check. The match is
			// exact and case-sensitive, including the "sucess" spelling.
			if ("sucess".equals(ret)) {
				content = "sucess";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content;
	}

}
