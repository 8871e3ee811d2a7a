/*
 * Fetches one page of people from the GetPerson endpoint and turns the JSON array reply into
 * WordInfoData entries. The constructor fixes the paging id and isNew flag. getUrl puts them in
 * the query along with the shared key and the user's phone number from GlobalConstants. paras then
 * parses the reply and, when the id is 0, also caches the raw text.
 */
package com.gardevan.yoword.net;

import android.content.Context;

import com.gardevan.yoword.data.WordInfoData;
import com.gardevan.yoword.utils.DataCacheUtil;
import com.gardevan.yoword.utils.GlobalConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

/**
 * 查找人脉： 查找有缘人
 * @return 一些WordInfoData数组。
 */


public class IfaceGetPerson extends BaseIfaceDataTask {

	public static final String IFACE_URL = "http://203.0.113.10/GoodLyric.asmx/GetPerson";
	private final int pageNum = 10;
	String requestUrl = null;
	private List<WordInfoData> mWordList;
	/**
	 * mIsNew and mID are sent as isNew and id, and mID being 0 also decides whether paras caches
	 * the reply.
	 */
	private int mIsNew = 0;
	private int mID = 0;

	public IfaceGetPerson(int id, int isNew) {
		mID = id;
		mIsNew = isNew;
	}


	@Override
	protected int getMethod() {
		return IFACE_GET_CONTENT;
	}

	@Override
	protected String getUrl(Context mContext, Object... params) {
        StringBuffer sb = new StringBuffer(IFACE_URL);
		
		// For id 3 and isNew 0 the query ends with "&id=3&pageNum=10&isNew=0", with the key and
		// phone before them.
		sb.append("?").append("key").append("=").append(GlobalConstants.SERVER_KEY).append("&")
		  .append("phone").append("=").append(GlobalConstants.phoneNum).append("&")
		  .append("id").append("=").append(mID).append("&")
		  .append("pageNum").append("=").append(pageNum).append("&")
		  .append("isNew").append("=").append(mIsNew);
		return sb.toString();
	}


	@Override
	public Object paras(Context mContext, Object obj) {
		String result = obj.toString();
		if (result == null) {
			return "";
		}
		if (mID == 0) {
			// Only a reply fetched with id 0 is cached, keyed by the phone number followed by
			// IFACE_URL, so each user keeps a separate copy for this endpoint.
			DataCacheUtil.setDataCache(result, GlobalConstants.phoneNum + IFACE_URL);
		}
		// A new list is made on every call, so entries from an earlier call on this task are not
		// carried over.
		mWordList = new ArrayList<WordInfoData>();

		try {
		    JSONArray jsonArray = new JSONArray(result);
		    if(jsonArray == null)
		    {
		    	return mWordList;
		    }
            for (int i = 0; i < jsonArray.length(); i++) {
                WordInfoData wdata = new WordInfoData();
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                wdata.orderId = readInt(jsonObject,"Num");
                wdata.phoneNum = readString(jsonObject,"Number");
                wdata.name = readString(jsonObject,"nickname");
                wdata.photo = readString(jsonObject,"photo");
                wdata.type = readString(jsonObject,"type");
                wdata.wordName = readString(jsonObject,"wordname");
                wdata.time = readLong(jsonObject,"time");
                wdata.isRecom = readInt(jsonObject,"isrecom"); 
                
                // This reply has no relation field, so every entry starts at 0.
                wdata.relation = 0;
                mWordList.add(wdata);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mWordList;
	}
}
