/*
 * Fetches the lyric categories for the current phone number and stores the unparsed reply text
 * through SharePrefer. paras returns the marker "sucess" after storing, so callers receive a
 * status string rather than the categories themselves.
 */
package com.gardevan.yoword.net;

import android.content.Context;

import com.gardevan.yoword.utils.GlobalConstants;
import com.gardevan.yoword.utils.SharePrefer;

import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

/** 
 * @ClassName: IfaceGetWordType 
 * @Description: 获取歌词类别
 */
public class IfaceGetWordType extends BaseIfaceDataTask{

	private static final String IFACE_URL = "http://203.0.113.5/GoodLyric.asmx/GetWordType";
	private String mNumber;
	
	@Override
	protected int getMethod() {
		return IFACE_GET_CONTENT;
	}
	
	@Override
	protected String getUrl(Context mContext, Object... params) {
		StringBuffer sb = new StringBuffer(IFACE_URL);
		sb.append("?")
			.append("key").append("=")
			.append(GlobalConstants.SERVER_KEY)
			.append("&")
			.append("phone").append("=")
			.append(GlobalConstants.phoneNum);
		return sb.toString();
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		String result = obj.toString();
		if (result == null) {
			return "";
		}
		// The whole reply is kept as a raw string, and any later reader must parse it itself.
		SharePrefer.getInstance(mContext).setWordType(result);
		// The returned value is this fixed marker regardless of what the reply contained.
		return "sucess";
	}

}
