/*
 * Deletes one item of the current user on the server, choosing among three endpoints by a type
 * index. The constructor fixes the item id and the type, and both getUrl and paras branch on that
 * type, so each deletion kind needs its own task.
 */
package com.gardevan.yoword.net;

import android.content.Context;

import com.gardevan.yoword.utils.GlobalConstants;

import org.json.JSONObject;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

public class IfaceDelWord extends BaseIfaceDataTask{

	
	/**
	 * Indexed by mType, so 0 selects DelWordCompose, 1 DelLike and 2 DelWordBuy. Any other value
	 * makes getUrl throw ArrayIndexOutOfBoundsException.
	 */
	private String []IFACE_URL = new String []{"DelWordCompose","DelLike","DelWordBuy"} ;
	private int mType;
	private int mId;
	
	
	public IfaceDelWord( int id ,int type){
		this.mId =id;
		this.mType = type;
	}
	
	@Override
	protected int getMethod() {
		return IFACE_GET_CONTENT;
	}

	@Override
	protected String getUrl(Context mContext, Object... paras) {
		StringBuffer buf = new StringBuffer("http://203.0.113.10/GoodLyric.asmx/"+IFACE_URL[mType]);
		buf.append("?").append("key").append("=").append(GlobalConstants.SERVER_KEY).append("&")
				.append("phone").append("=").append(GlobalConstants.phoneNum).append("&")
				.append("id").append("=").append(mId);
		return buf.toString();
	}

	@Override
	public Object paras(Context mContext, Object responseObj) {
		String jsonStr = responseObj.toString();
		if ( null == jsonStr ) return "";
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(jsonStr);
			// Each endpoint reports in its own field, matched by the same index as the URL. A type
			// outside 0 to 2 returns null.
			if(mType == 0){
				return readString(jsonObj, "delword");
			}else if(mType==1){
				return readString(jsonObj, "dellike");
			}else if(mType==2){
				return readString(jsonObj, "delbuy");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


}
