/*
 * Looks up one person's profile by phone number and returns it as a PersonInfo. It returns null
 * when the reply is not a JSON array, is empty, or its first element cannot be read. getUrl sends
 * the looked-up number as visitNum and the current user's phone as number. paras reads only the
 * first element of the array.
 */
package com.gardevan.yoword.net;

import android.content.Context;

import com.gardevan.yoword.data.PersonInfo;
import com.gardevan.yoword.utils.GlobalConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

public class IfaceGetPersonDetail extends BaseIfaceDataTask{
	private static final String IFACE_URL = "http://203.0.113.10/GoodLyric.asmx/getPersonDetail";
	private String mNumber;

	public IfaceGetPersonDetail(String number){
		mNumber = number;
	}

	@Override
	protected int getMethod() {
		return IFACE_GET_CONTENT;
	}

	@Override
	protected String getUrl(Context mContext, Object... params) {
		StringBuffer sb = new StringBuffer(IFACE_URL);
		sb.append("?").append("key").append("=").append(GlobalConstants.SERVER_KEY).append("&")
		.append("visitNum").append("=").append(mNumber).append("&")
		.append("number").append("=").append(GlobalConstants.phoneNum);
		return sb.toString();
	}

	@Override
	public Object paras(Context mContext, Object obj) {
	    String result = obj.toString();
	    if (result == null) {
	        return "";
	    }
	    PersonInfo mInfo = new PersonInfo();
	    try {
	    	JSONArray jsonArray;
	    	try {
	    		// A reply that does not parse as an array returns null here rather than an empty
	    		// PersonInfo.
	    		jsonArray = new JSONArray(result);
	    	} catch (JSONException e1) {
	    		e1.printStackTrace();

	    		return null;
	    	}
	    	if(jsonArray != null && jsonArray.length() > 0)
	    	{
	    		// Only the first element is used, and any further elements are ignored.
	    		JSONObject jObj = (JSONObject)jsonArray.get(0);

	    		mInfo.nickName = readString(jObj,"name");
	    		mInfo.description = readString(jObj, "description");
	    		mInfo.follower = readInt(jObj,"follower");
	    		mInfo.like = readInt(jObj,"interest"); 
	    		// The phone number comes from the constructor argument, not from the reply.
	    		mInfo.phoneNum = mNumber;
	    		mInfo.photoUrl = readString(jObj,"photo");
	    		mInfo.background = readString(jObj, "background");
	    		mInfo.city = readString(jObj, "city");
	    		mInfo.gender = readString(jObj, "gender");
	    		mInfo.birthday = readString(jObj, "birthday");
	    		mInfo.alipay = readString(jObj, "alipay");
	    		// Unlike the person list, which sets relation to 0, the relation here is read from
	    		// the reply.
	    		mInfo.relation = readInt(jObj, "relation");
	    		return mInfo;
	    	}
	    	else
	    	{
	    		return null;
	    	}
	    } catch (JSONException e) {
	        e.printStackTrace();
	        return null;
	    }

	}

}
