/*
 * Asks the SendMessage endpoint to send a message of a given type to a phone number, and returns
 * the reply's "messages" field as a string. Any exception while parsing the reply returns an empty
 * string.
 */
package com.gardevan.yoword.net;

import android.content.Context;

import com.gardevan.yoword.utils.GlobalConstants;

import org.json.JSONObject;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

public class IfaceGetRegisterMsg extends BaseIfaceDataTask{
	private static final String IFACE_URL = "http://203.0.113.10/GoodLyric.asmx/SendMessage";
	public String mPhoneNum = null;
	public String mType = null;
	public IfaceGetRegisterMsg(String phoneNum,String type){		
		mPhoneNum = phoneNum;
		mType = type;
	}
	
	@Override
	protected int getMethod() {
		return IFACE_GET_CONTENT;
	}

	@Override
	protected String getUrl(Context mContext, Object... params) {
		StringBuffer sb = new StringBuffer(IFACE_URL);
		
		// Unlike the other requests, the phone sent here is the constructor argument rather than
		// GlobalConstants.phoneNum, and the key comes last.
		sb.append("?").append("phone").append("=").append(mPhoneNum).append("&")
		.append("type").append("=").append(mType).append("&")
		.append("key").append("=").append(GlobalConstants.SERVER_KEY);
		
		return sb.toString();
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		String result = obj.toString();
		if (result != null) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(result);
				return  readString(jsonObject, "messages");
				
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}
		return "";
	}


}
