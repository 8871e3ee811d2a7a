/*
 * Loads one page of visitor lyrics and converts each array element into a WordInfoData carrying
 * author details, reward money, counts and flags. The constructor fixes the paging id and isNew.
 * getUrl adds these to the server key and a page size of 10. paras caches the raw reply for the
 * first page, then builds a fresh mWordList.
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
 * @ClassName: IfaceGetVisitorWord 
 * @Description: 获取访客歌词列表
 */
public class IfaceGetVisitorWord extends BaseIfaceDataTask{

	/**
	 * Public, and also used as the cache key passed to DataCacheUtil.setDataCache.
	 */
	public static final String IFACE_URL = "http://203.0.113.5/GoodLyric.asmx/GetVisitorWord";
	private List<WordInfoData> mWordList; 
	private final int pageNum = 10;
	String requestUrl = null;
	/**
	 * A value of 0 requests the first page and makes paras write the cache.
	 */
	private int mID = 0;
	private int mIsNew;
	
	public IfaceGetVisitorWord(int id,int isNew) {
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
			.append("id").append("=")
			.append(mID)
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
		// only the first page is cached
		if (mID == 0) {
			// The cache is written before parsing, so the cached copy is the raw reply text
			// regardless of how the parse turns out.
			DataCacheUtil.setDataCache(result, IFACE_URL);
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
			      // The same id is stored in both orderId and lyricId; for example, id 42 sets
			      // both to 42.
			      wordDt.orderId = wordDt.lyricId = readInt(jsonObj, "id");
			      wordDt.phoneNum= readString(jsonObj, "number");
			      wordDt.name= readString(jsonObj, "nickname");
			      wordDt.photo= readString(jsonObj, "photo");
			      // getDouble throws JSONException when money is missing or not numeric. That ends
			      // the loop, and only the entries parsed before it are returned.
			      wordDt.money= (float) jsonObj.getDouble("money");
			      wordDt.time = readLong(jsonObj, "time");
			      wordDt.type = readString(jsonObj, "type");
			      wordDt.wordImg = readString(jsonObj, "imgurl");
			      // Key case changes here. The fields above are lowercase, while Wordname,
			      // Content, Comment, Share, Like and Issell are capitalised. Because org.json
			      // keys are case-sensitive, each one must match the reply exactly.
			      wordDt.wordName = readString(jsonObj, "Wordname");
			      wordDt.wordContent = readString(jsonObj, "Content");
			      wordDt.commentNum = readInt(jsonObj, "Comment");
			      wordDt.shareNum = readInt(jsonObj, "Share");
			      wordDt.likeNum = readInt(jsonObj, "Like");
			      wordDt.isSel = readInt(jsonObj, "Issell");
			      wordDt.isRecom = readInt(jsonObj, "isrecom");
				mWordList.add(wordDt);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mWordList;
	}

}
