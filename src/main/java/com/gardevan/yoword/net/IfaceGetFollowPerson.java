/*
 * Fetches one page of person records for a given phone number from the follow-person endpoint and
 * maps them to PersonInfo objects. The constructor fixes the number and an id. getUrl sends both
 * with a page size of 10, and paras turns the JSON array reply into a list, taking each relation
 * from the server.
 */
package com.gardevan.yoword.net;

import android.content.Context;

import com.gardevan.yoword.data.PersonInfo;
import com.gardevan.yoword.utils.GlobalConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

public class IfaceGetFollowPerson extends BaseIfaceDataTask{

	
	private final static String IFACE_URL = "http://203.0.113.10/GoodLyric.asmx/GetFollowPerson";
	private String mNumber;//用户手机号
	private final int pageNum = 10;
	/**
	 * Sent unchanged as idnum with every request. The class never updates it, so a caller wanting
	 * other results creates a new task with another id.
	 */
	private int mID = 0;
	
	public IfaceGetFollowPerson(int id,String number){
		 this.mID = id;
		 this.mNumber = number; 
	}
	
	@Override
	protected int getMethod() {
		return IFACE_GET_CONTENT;
	}

	@Override
	protected String getUrl(Context mContext, Object... paras) {
		StringBuffer buf = new StringBuffer(IFACE_URL);
		// The number is appended without URL encoding, so it must already be a valid query value.
		buf.append("?").append("key").append("=").append(GlobalConstants.SERVER_KEY).append("&")
				.append("number").append("=").append(mNumber).append("&")
				.append("idnum").append("=").append(mID).append("&")
				.append("pagenum").append("=").append(pageNum);
		return buf.toString();
	}

	/**
	 * Rebuilt on each paras call. An error partway through returns the entries parsed so far, and
	 * an unparseable reply returns an empty list.
	 */
	private List<PersonInfo> mPersonList;
	@Override
	public Object paras(Context mContext, Object responseObj) {
		String jsonStr = responseObj.toString();
		if ( null == jsonStr ) return "";
		
		mPersonList = new ArrayList<PersonInfo>();
		try {
			JSONArray jsonArr;
			JSONObject jsonObj;
			jsonArr = new JSONArray(jsonStr);
			if(null == jsonArr) return mPersonList;
			for (int i = 0; i < jsonArr.length(); i++) {
				PersonInfo personDt = new PersonInfo();
				jsonObj = (JSONObject) jsonArr.get(i);
				
				personDt.phoneNum = readString(jsonObj, "Number");
				personDt.id = readInt(jsonObj, "Id");
				personDt.photoUrl = readString(jsonObj, "Photo");
				personDt.name = readString(jsonObj, "Name");
				personDt.description = readString(jsonObj, "Descrip");
				personDt.relation = readInt(jsonObj, "relation");
				mPersonList.add(personDt);
			}
			return mPersonList ;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mPersonList;
	}

}
