/*
 * Fetches one page of reward offers for the stored user phone number and converts each JSON object
 * into an OfferData. getUrl sends the phone, the id given at construction, a page size of 10 and
 * the isNew flag. paras then reads the fields, merging the IsOver and IsReward flags into
 * progress.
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

public class IfaceGetMineReward extends BaseIfaceDataTask{

	
	private final static String IFACE_URL = "http://203.0.113.10/GoodLyric.asmx/GetMeRewardList";
	private final int pageNum = 10;
	private int mIsNew =0;
	private int mID = 0;
	
	public IfaceGetMineReward(int id,int isNew){
		 this.mID = id;
		 this.mIsNew = isNew; 
	}
	
	@Override
	protected int getMethod() {
		return IFACE_GET_CONTENT;
	}

	@Override
	protected String getUrl(Context mContext, Object... paras) {
		StringBuffer buf = new StringBuffer(IFACE_URL);
		buf.append("?").append("key").append("=").append(GlobalConstants.SERVER_KEY).append("&")
				.append("phone").append("=").append(GlobalConstants.phoneNum).append("&")
				.append("id").append("=").append(mID).append("&")
				.append("pageNum").append("=").append(pageNum).append("&")
				.append("isNew").append("=").append(mIsNew);
		return buf.toString();
	}

	private List<OfferData> mOfferList;
	@Override
	public Object paras(Context mContext, Object responseObj) {
		String jsonStr = responseObj.toString();
		if ( null == jsonStr ) return "";
		
		// Rebuilt on each call, so an error partway through returns only the offers read before
		// it.
		mOfferList = new ArrayList<OfferData>();
		try {
			JSONArray jsonArr;
			JSONObject jsonObj;
			jsonArr = new JSONArray(jsonStr);
			if(null == jsonArr) return mOfferList;
			for (int i = 0; i < jsonArr.length(); i++) {
				OfferData offdt = new OfferData();
				jsonObj = (JSONObject) jsonArr.get(i);
				
				
				offdt.id = readInt(jsonObj, "Id");
				// getDouble throws JSONException when Money is missing or not numeric, which ends
				// the loop and returns the offers read so far. The double is narrowed to float.
				offdt.money = (float) jsonObj.getDouble("Money");
				// Both times are read as long and stored as their decimal text, so 1500 becomes
				// "1500".
				offdt.startTime = String.valueOf(readLong(jsonObj, "Sttime"));
				offdt.endTime = String.valueOf(readLong(jsonObj, "edtime"));
				offdt.type = readString(jsonObj, "Type");
				
				int isReward = readInt(jsonObj, "IsReward");
				offdt.progress = readInt(jsonObj, "IsOver");
				// progress is forced to 1 when either flag is 1. IsOver 0 with IsReward 1 gives 1,
				// IsOver 0 with IsReward 0 keeps 0, and IsOver 2 with IsReward 0 keeps 2.
				if(offdt.progress == 1 || isReward == 1){
					offdt.progress = 1; 
				}
				
				offdt.detail = readString(jsonObj, "Discription");
				offdt.visible = readInt(jsonObj, "Visible");
				offdt.joinNum = readInt(jsonObj, "JoinNumber");
				
				mOfferList.add(offdt);
			}
			return mOfferList ;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mOfferList;
	}

}
