/*
 * Requests one page of reward offers and turns the JSON array reply into a list of OfferData.
 * getUrl builds a query from the server key, the current phone number, the paging id and isNew set
 * in the constructor, and a fixed page size. paras then converts the reply text element by element
 * into a fresh list.
 */
package com.gardevan.yoword.net;

import android.content.Context;

import com.gardevan.yoword.data.OfferData;
import com.gardevan.yoword.utils.GlobalConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

/** 
 * @ClassName: IfaceGetRewardList 
 * @Description: 获取悬赏列表
 */
public class IfaceGetRewardList extends BaseIfaceDataTask{

	private static final String IFACE_URL = "http://203.0.113.5/GoodLyric.asmx/GetRewardList";
	/**
	 * Sent as the id query parameter to select which page of offers comes back.
	 */
	private int mID;
	private int mIsNew;
	
	private List<OfferData> mOfferList;
	/**
	 * Fixed page size sent as pageNum, so each request asks for 10 offers.
	 */
	private static final int PAGE_NUM = 10;
	
	public IfaceGetRewardList(int id,int isNew) {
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
		sb.append("?")
			.append("key").append("=")
			.append(GlobalConstants.SERVER_KEY)
			.append("&")
			.append("phone").append("=")
			.append(GlobalConstants.phoneNum)
			.append("&")
			.append("id").append("=")
			.append(mID)
			.append("&")
			.append("pageNum").append("=")
			.append(PAGE_NUM)
			.append("&")
			.append("isNew").append("=")
			.append(mIsNew);
		return sb.toString();
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		String result = obj.toString();
		if (result == null) {
			return null;
		}
		// A new list is created on every parse, so the returned list holds only the latest reply.
		mOfferList = new ArrayList<OfferData>();
		try {
			JSONArray jsonArr = new JSONArray(result);
			if (jsonArr == null) {
				return null;
			}

			for (int i = 0; i < jsonArr.length(); i++) {
			      OfferData offDt = new OfferData();
			      // Each array element must be a JSON object carrying the keys read below.
			      JSONObject jsonObj = (JSONObject) jsonArr.get(i);
			      offDt.id = readInt(jsonObj, "Id");
			      offDt.phoneNum= readString(jsonObj, "Number");
			      offDt.name= readString(jsonObj, "Nickname");
			      offDt.photoUrl= readString(jsonObj, "Photo");
			      // getDouble throws JSONException when Money is missing or not numeric. The catch
			      // then ends the loop, so if the third entry lacks Money the returned list holds
			      // only the first two offers.
			      offDt.money= (float) jsonObj.getDouble("Money");
			      // Both times are read as long and stored as decimal strings; for example,
			      // 1500000000 becomes "1500000000".
			      offDt.startTime= String.valueOf(readLong(jsonObj, "Sttime"));
			      offDt.endTime= String.valueOf(readLong(jsonObj, "edtime"));
			      offDt.type= readString(jsonObj, "Type");
			      offDt.progress= readInt(jsonObj, "IsOver");
			      offDt.detail= readString(jsonObj, "Discription");
			      mOfferList.add(offDt);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns the list as filled so far, including after a JSONException.
		return mOfferList;
	}

}
