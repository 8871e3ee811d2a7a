/*
 * Fetches one page of the lyricists who have submitted work to a single reward offer and maps each
 * JSON element to a WordInfoData. The constructor fixes the paging id, the offer id and isNew.
 * getUrl sends these with the server key, the phone number and a page size of 10. paras parses the
 * reply into a new mWordList and returns it.
 */
package com.gardevan.yoword.net;

import android.content.Context;

import com.gardevan.yoword.data.WordInfoData;
import com.gardevan.yoword.utils.GlobalConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

/** 
 * @ClassName: IfaceGetRewardPerson 
 * @Description:获取已投稿作词人的列表
 */
public class IfaceGetRewardPerson extends BaseIfaceDataTask{

	private static final String IFACE_URL = "http://203.0.113.5/GoodLyric.asmx/GetRewardPerson";
	private List<WordInfoData> mWordList; 
	private final int pageNum = 10;
	private int mID = 0;
	/**
	 * Sent as offerid; it selects the reward offer whose entrants are listed.
	 */
	private int mOfferId;
	private int mIsNew;
	
	public IfaceGetRewardPerson(int id,int offerId,int isNew) {
		mID = id;
		mOfferId = offerId;
		mIsNew = isNew;
	}
	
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
			.append("id").append("=")
			.append(mID)
			.append("&")
			.append("phone").append("=")
			.append(GlobalConstants.phoneNum)
			.append("&")
			.append("offerid").append("=")
			.append(mOfferId)
			.append("&")
			.append("pageNum").append("=")
			.append(pageNum)
			.append("&")
			.append("isNew").append("=")
			.append(mIsNew);
		return sb.toString();
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		String result = obj.toString();
		if (result == null) {
			return "";
		}
		mWordList = new ArrayList<WordInfoData>();
		try {
			JSONArray jsonArr = new JSONArray(result);
			if (jsonArr == null) {
				return mWordList;
			}
			for (int i = 0; i < jsonArr.length(); i++) {
				WordInfoData wordDt = new WordInfoData();
			      JSONObject jsonObj = (JSONObject) jsonArr.get(i);
			      wordDt.phoneNum= readString(jsonObj, "Number");
			      wordDt.name= readString(jsonObj, "Nickname");
			      wordDt.photo= readString(jsonObj, "Photo");
			      // Wordid goes to lyricId while the record's own Id goes to rewardId, so the two
			      // identifiers stay separate.
			      wordDt.lyricId = readInt(jsonObj, "Wordid");
			      // getLong throws JSONException when Time is missing or not numeric, which ends
			      // the loop early.
			      wordDt.time = jsonObj.getLong("Time");
			      wordDt.wordName = readString(jsonObj, "Wordname");
			      wordDt.type = readString(jsonObj, "Type");
			      wordDt.rewardId = readInt(jsonObj, "Id");
				mWordList.add(wordDt);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// On a parse error, the entries added before the failure are still returned.
		return mWordList;
	}

}
