/*
 * Fetches one page of push messages and converts them into BuyData entries. Each array element
 * carries its payload as a JSON string under "Message", so paras parses twice: once for the outer
 * array, and once for each message. getUrl sends the shared key, the user's phone, the paging id
 * and a fixed page size of 10.
 */
package com.gardevan.yoword.net;

import android.content.Context;

import com.gardevan.yoword.data.BuyData;
import com.gardevan.yoword.utils.GlobalConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

/**
 * 获取推送消息
 * @return 一些BuyData数组。
 */

public class IfaceGetPushMsg extends BaseIfaceDataTask {

	private static final String IFACE_URL = "http://203.0.113.10/GoodLyric.asmx/GetPushMsg";
	private final int pageNum = 10;
	private List<BuyData> mBuyList;
	private int mID = 0;

	public IfaceGetPushMsg(int id) {
		mID = id;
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
		  .append("Pagenum").append("=").append(pageNum);
		return sb.toString();
	}


	@Override
	public Object paras(Context mContext, Object obj) {
		String result = obj.toString();
		if (result == null) {
			return "";
		}
		mBuyList = new ArrayList<BuyData>();
		try {
		    JSONArray jsonArray = new JSONArray(result);
		    if(jsonArray == null)
		    {
		    	return mBuyList;
		    }
            for (int i = 0; i < jsonArray.length(); i++) {
                BuyData wdata = new BuyData();
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                // 每条消息的内容是嵌套的JSON字符串
                String jsonTemp = readString(jsonObject,"Message");
                // An element whose Message is null is skipped and adds nothing to the list.
                if(jsonTemp != null)
                {
                	JSONObject jObj = new JSONObject(jsonTemp);
                	wdata.id = readInt(jObj,"id");
                	wdata.wordId = readInt(jObj,"wordid");
                	// getLong throws JSONException when time is missing or not a number, which
                	// ends the loop, and the list then holds only the messages before it.
                	wdata.time = jObj.getLong("time");
                	wdata.buyNum = readString(jObj,"buynum");
                	wdata.buyName = readString(jObj,"buyname");
                	wdata.type = readInt(jObj,"type");
                	wdata.rewardId = readInt(jObj, "Rewardid");
                	mBuyList.add(wdata);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mBuyList;

	}

}
