/*
 * Fetches one page of recommended words and builds a WordInfoData for each array element, holding
 * the author, price, counts, and the sale and recommend flags. The constructor fixes the paging id
 * and isNew flag. getUrl sends them with the shared key, the user's phone and a page size of 10,
 * and paras parses the reply. As with the person list, a request with id 0 also stores the raw
 * reply through DataCacheUtil.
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
 * 热推词:
 * @return 一些WordInfoData数组。
 */


public class IfaceGetRecomWord extends BaseIfaceDataTask {

	public static final String IFACE_URL = "http://203.0.113.10/GoodLyric.asmx/GetRecomWord";
	private final int pageNum = 10;
	private List<WordInfoData> mWordList;
	private int mIsNew = 0;
	private int mID = 0;
	String requestUrl = null;
	
	public IfaceGetRecomWord(int id,int isNew) {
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
			// The cache key is the phone number followed by this class's IFACE_URL, so this
			// endpoint and IfaceGetPerson use different keys for the same user.
			DataCacheUtil.setDataCache(result, GlobalConstants.phoneNum + IFACE_URL);
		}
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
                // Key case varies within this reply ("num", "Wordname", "Issell") and differs from
                // the person list, and each key must match the reply exactly as written.
                wdata.orderId = readInt(jsonObject,"num");
                wdata.lyricId = readInt(jsonObject,"id");
                wdata.phoneNum = readString(jsonObject,"number");
                wdata.name = readString(jsonObject,"nickname");
                wdata.photo = readString(jsonObject,"photo");
                // getDouble throws JSONException when money is missing or not numeric, which ends
                // the loop and keeps only the earlier entries. The double is narrowed to float.
                wdata.money = (float)jsonObject.getDouble("money");
                wdata.time = readLong(jsonObject,"time");
                wdata.type = readString(jsonObject,"type");
                
                wdata.wordImg = readString(jsonObject,"imgurl");
                wdata.wordName = readString(jsonObject,"Wordname");
                wdata.wordContent = readString(jsonObject,"Content");
                wdata.commentNum = readInt(jsonObject,"Comment");
                wdata.shareNum = readInt(jsonObject,"Share");
                wdata.likeNum = readInt(jsonObject,"Like"); 
                wdata.isSel = readInt(jsonObject,"Issell");
                wdata.isRecom = readInt(jsonObject,"isrecom");
                mWordList.add(wdata);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mWordList;
	}
}
