/*
 * Requests replies for a lyric in pages of five and converts the JSON array reply into ChatData
 * messages. The constructor fixes the id, replyId and isNew. getUrl sends them with the server key
 * under the lowercase parameter names pagenum, isnew and replyid, unlike the pageNum and isNew
 * used by the other list tasks. paras builds a new replyList on each call.
 */
package com.gardevan.yoword.net;

import android.content.Context;

import com.gardevan.yoword.data.ChatData;
import com.gardevan.yoword.utils.GlobalConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

/** 
 * @ClassName: IfaceGetWordReply 
 * @Description: 获取歌词回复列表
 */
public class IfaceGetWordReply extends BaseIfaceDataTask{

	private static final String IFACE_URL = "http://203.0.113.5/GoodLyric.asmx/getRelyList";
	private int mId;
	private int mReplyId;
	private int mIsNew;
	
	private List<ChatData> replyList;
	/**
	 * Page size sent as pagenum; it is smaller than the 10 used by the other list requests.
	 */
	private static final int PageNum = 5; 
	public IfaceGetWordReply(int id,int replyId,int isNew) {
		mId = id;
		mReplyId = replyId;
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
			.append(mId)
			.append("&")
			.append("pagenum").append("=")
			.append(PageNum)
			.append("&")
			.append("isnew").append("=")
			.append(mIsNew)
			.append("&")
			.append("replyid").append("=")
			.append(mReplyId);
		return sb.toString();
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		String result = obj.toString();
		if (result == null) {
			return "";
		}
		replyList = new ArrayList<ChatData>();
		try {
			JSONArray jsonArr = new JSONArray(result);
			if (jsonArr == null) {
				return replyList;
			}

			for (int i = 0; i < jsonArr.length(); i++) {
				ChatData msg = new ChatData();
			      JSONObject jsonObj = (JSONObject) jsonArr.get(i);
			      msg.id = readInt(jsonObj, "id");
			      // The sender's number is read from replyNum rather than from a number key.
			      msg.number= readString(jsonObj, "replyNum");
			      msg.name= readString(jsonObj, "nickname");
			      msg.photo= readString(jsonObj, "photo");
			      msg.content= readString(jsonObj, "content");
			      // getLong throws JSONException when time is missing or not numeric. The loop
			      // then stops and the replies collected so far are returned.
			      msg.time = jsonObj.getLong("time");
			      replyList.add(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return replyList;
	}

}
