/*
 * Fetches one page of replies for the current user and converts each array element into a
 * ReplyData holding the replier, the word the reply belongs to, and the reply text. getUrl sends
 * the shared key, the user's phone as number, the paging id as replyid, a page size of 10 and the
 * isnew flag. paras builds a new list on each call.
 */
package com.gardevan.yoword.net;

import android.content.Context;

import com.gardevan.yoword.data.ReplyData;
import com.gardevan.yoword.utils.GlobalConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

public class IfaceGetReply extends BaseIfaceDataTask {

	private static final String IFACE_URL = "http://203.0.113.10/GoodLyric.asmx/getReplyList";
	private final int pageNum = 10;
	private List<ReplyData> mRepliList;
	private int mIsNew = 0;
	private int mID = 0;

	public IfaceGetReply(int id,int isnew) {
		mIsNew = isnew;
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
		.append("number").append("=").append(GlobalConstants.phoneNum).append("&")
		.append("replyid").append("=").append(mID).append("&")
		.append("pagenum").append("=").append(pageNum).append("&")
		.append("isnew").append("=").append(mIsNew);
		return sb.toString();
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		String result = obj.toString();
		if (result == null) {
			return "";
		}
		mRepliList = new ArrayList<ReplyData>();
		try {
			JSONArray jsonArray = new JSONArray(result);
			if(jsonArray == null)
			{
				return mRepliList;
			}
			for (int i = 0; i < jsonArray.length(); i++) {

				ReplyData wdata = new ReplyData();
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				wdata.id = readInt(jsonObject,"replyid");
				wdata.number = readString(jsonObject,"replynum");
				wdata.name = readString(jsonObject,"replyname");
				wdata.photo = readString(jsonObject,"replyphoto");
				// getLong throws JSONException when replytime is missing or not numeric, and the
				// loop then stops with the list holding only the earlier replies.
				wdata.time = jsonObject.getLong("replytime");	
				// The key "wordId" is mixed case while the others are lower case, and it must
				// match the reply as written.
				wdata.wordId = readInt(jsonObject,"wordId");				
				wdata.wordTitle = readString(jsonObject,"title");
				wdata.content = readString(jsonObject,"replycontent");
				wdata.type = readString(jsonObject,"type");
				wdata.descrip = readString(jsonObject,"descrip");
				
				mRepliList.add(wdata);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A reply that does not parse as an array returns an empty list, not null.
		return mRepliList;
	}


}
