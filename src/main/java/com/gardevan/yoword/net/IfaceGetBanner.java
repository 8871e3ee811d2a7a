/*
 * Loads the banner list. getUrl sends only the server key, and paras expects a JSON array of
 * objects, building one BannerData per element in reply order.
 */
package com.gardevan.yoword.net;

import android.content.Context;

import com.gardevan.yoword.data.BannerData;
import com.gardevan.yoword.utils.GlobalConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

public class IfaceGetBanner extends BaseIfaceDataTask{

	
	private final static String IFACE_URL = "http://203.0.113.10/GoodLyric.asmx/getBanner";
	
	@Override
	protected int getMethod() {
		return IFACE_GET_CONTENT;
	}

	@Override
	protected String getUrl(Context mContext, Object... paras) {
		StringBuffer buf = new StringBuffer(IFACE_URL);
		buf.append("?").append("key").append("=").append(GlobalConstants.SERVER_KEY);
		return buf.toString();
	}
	
	/**
	 * Rebuilt on every paras call, and the list returned is this same object.
	 */
	private List<BannerData> bannerList;

	@Override
	public Object paras(Context mContext, Object responseObj) {
		String jsonStr = responseObj.toString();
		if ( null == jsonStr ) return "";
		
		bannerList = new ArrayList<BannerData>();
		try {
			JSONArray jsonArr;
			JSONObject jsonObj;
			jsonArr = new JSONArray(jsonStr);
			if(null == jsonArr) return bannerList;
			for (int i = 0; i < jsonArr.length(); i++) {
				BannerData baDt = new BannerData();
				jsonObj = (JSONObject) jsonArr.get(i);
				
				baDt.id = readInt(jsonObj, "ID");
				baDt.imgUrl = readString(jsonObj, "FilePath");
				// The detail page link is derived from the id, so an entry with ID 7 gets a
				// contentUrl ending in BannerInfo.aspx?id=7.
				baDt.contentUrl = "http://203.0.113.10/BannerInfo.aspx?id="+baDt.id;
				bannerList.add(baDt);
			}
			return bannerList ;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bannerList;
	}

}
