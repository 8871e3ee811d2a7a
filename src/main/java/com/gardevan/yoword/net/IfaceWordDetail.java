/*
 * Fetches the details of one lyric by id and maps the JSON reply onto a WordInfoData. getUrl
 * builds a GET request from the server key, the phone number and mID. After the base task has run,
 * paras parses the response into a fresh WordInfoData field by field and keeps it in wordInfo.
 * Because wordInfo is an instance field, a later paras call on the same task replaces the earlier
 * result.
 */
package com.gardevan.yoword.net;

import android.content.Context;

import com.gardevan.yoword.data.WordInfoData;
import com.gardevan.yoword.utils.GlobalConstants;

import org.json.JSONException;
import org.json.JSONObject;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

/**
 * 歌词详情异步获取接口
 *
 * 通过GoodLyric.asmx/GetwordDetail 接口, 获取相应的歌词信息
 *
 */
public class IfaceWordDetail extends BaseIfaceDataTask {

	/**
	 * 接口地址
	 */
	private static final String IFACE_URL = "http://203.0.113.10/GoodLyric.asmx/GetwordDetail";

	/**
	 * Lyric id sent as the id query parameter; set by the constructor.
	 */
	private int mID = 0;
	/**
	 * Result of the latest paras call; null until a response has been parsed.
	 */
	private WordInfoData wordInfo;
    
	/**
	 * 构造方法
	 * 
	 * @param id
	 *            歌词id
	 */
	public IfaceWordDetail(int id) {
		super();
		mID = id;
	}

	@Override
	protected int getMethod() {
		return IFACE_GET_CONTENT;
	}

	@Override
	protected String getUrl(final Context mContext, final Object... params) {
		// Here the phone number goes out under the parameter name number, not phone as in the
		// share and like-type requests.
		StringBuffer request_url = new StringBuffer(
				IFACE_URL).append("?")
				.append("key").append("=").append(GlobalConstants.SERVER_KEY).append("&")
				.append("number").append("=").append(GlobalConstants.phoneNum).append("&")
				.append("id").append("=").append(mID);

		return request_url.toString();
	}

	@Override
	public Object paras(final Context mContext, final Object object) {
		String objectString = null ;
		objectString = object.toString();
		
		if (objectString == null) {
			return "";
		}
		
		if(objectString != null) {
			JSONObject jsonObject = null ;
			try {	

				jsonObject = new JSONObject(objectString);
				if(jsonObject == null) {
					return wordInfo;
				}

                // A new object is created for each parse, so old values never mix in. If a later
                // read throws, the object is still returned with only the fields set before the
                // failing line filled in.
                wordInfo = new WordInfoData();
                wordInfo.phoneNum =readString(jsonObject, "number");
                wordInfo.name = readString(jsonObject, "nickname");
                wordInfo.photo = readString(jsonObject, "photo");

                // getDouble and getLong throw JSONException when money or time is missing or not
                // numeric. That jumps to the catch and leaves every later field unset.
                wordInfo.money = (float) jsonObject.getDouble("money");
                wordInfo.time = jsonObject.getLong("time");

                wordInfo.type = readString(jsonObject, "type");

                wordInfo.wordImg = readString(jsonObject, "imgurl");
                wordInfo.wordName = readString(jsonObject, "wordname");
                wordInfo.wordContent = readString(jsonObject, "content");
                wordInfo.commentNum = readInt(jsonObject, "comment");
                wordInfo.shareNum = readInt(jsonObject, "share");
                wordInfo.likeNum = readInt(jsonObject, "like");
                // JSON keys are case-sensitive, so "issell" and "Isshare" must match the reply's
                // spelling exactly, including the capital I.
                wordInfo.isSel = readInt(jsonObject, "issell");
                wordInfo.isShare = readInt(jsonObject, "Isshare");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		
		return wordInfo;
	}
}
