/*
 * Downloads the list of lyric templates. getUrl sends only the server key. paras turns each
 * element of the JSON array reply into a WordTemplet carrying its id, title, type, image URL, line
 * count and word-count field. It then returns the collected list.
 */
package com.gardevan.yoword.net;

import android.content.Context;

import com.gardevan.yoword.data.WordTemplet;
import com.gardevan.yoword.utils.GlobalConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

/** 
 * @ClassName: IfaceGetTemplet 
 * @Description:获取模版列表
 */
public class IfaceGetTemplet extends BaseIfaceDataTask{
	private static final String IFACE_URL = "http://203.0.113.5/GoodLyric.asmx/GetWordTemplet";
	/**
	 * Replaced with a new list on every parse.
	 */
	private List<WordTemplet> templetList; 
	
	@Override
	protected int getMethod() {
		return IFACE_GET_CONTENT;
	}
	
	@Override
	protected String getUrl(Context mContext, Object... params) {
		StringBuffer sb = new StringBuffer(IFACE_URL);
		sb.append("?")
			.append("key").append("=")
			.append(GlobalConstants.SERVER_KEY);
		return sb.toString();
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		String result = obj.toString();
		if (result == null) {
			return "";
		}
		templetList = new ArrayList<WordTemplet>();
		try {
			JSONArray jsonArr = new JSONArray(result);
			if (jsonArr == null) {
				return templetList;
			}
			for (int i = 0; i < jsonArr.length(); i++) {
				WordTemplet baDt = new WordTemplet();
			      JSONObject jsonObj = (JSONObject) jsonArr.get(i);
			      baDt.id= readInt(jsonObj, "Id");
			      baDt.title= readString(jsonObj, "Name");
			      baDt.type= readString(jsonObj, "Type");
			      baDt.imgUrl = readString(jsonObj, "Imgurl");
			      // Linenum is read as an int but Wordnum as a string, so any change to the
			      // WordTemplet field types must keep these two reads in step.
			      baDt.Linenum = readInt(jsonObj, "Linenum");
			      baDt.Wordnum = readString(jsonObj, "Wordnum");
			      templetList.add(baDt);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If a JSONException interrupts the loop, the partly filled list is returned.
		return templetList;
	}

}
