/*
 * Asks the server to mark a lyric's order as rewarded under a given reward id, and reports whether
 * the server's pay field confirmed it. getUrl builds the query from the two ids passed to the
 * constructor plus the shared server key. paras then reduces the JSON reply to "sucess", null or
 * an empty string.
 */
package com.gardevan.yoword.net;

import android.content.Context;

import com.gardevan.yoword.utils.GlobalConstants;

import org.json.JSONException;
import org.json.JSONObject;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

public class IfaceAssignReward extends BaseIfaceDataTask {

	public IfaceAssignReward(int lyricsId, int Rewardid) {
		mRewardId = Rewardid;
		mLyricsId = lyricsId;
	}

	@Override
	protected int getMethod() {
		return IFACE_GET_CONTENT;
	}

	private static final String IFACE_URL = "http://203.0.113.10/GoodLyric.asmx/changeOrderZD";

	@Override
	protected String getUrl(Context mContext, Object... paras) {
		// IsReward is fixed at 1, and no phone number is sent. Example: new IfaceAssignReward(12,
		// 7) yields ...changeOrderZD?key=<SERVER_KEY>&LyricId=12&IsReward=1&Rewardid=7.
		return new StringBuffer(IFACE_URL)
                .append("?")
                .append("key").append("=").append(GlobalConstants.SERVER_KEY).append("&")
                .append("LyricId").append("=").append(mLyricsId).append("&")
                .append("IsReward").append("=").append(1).append("&")
                .append("Rewardid").append("=").append(mRewardId).toString();
	}


    private int mRewardId;
	private int mLyricsId;

    /**
     * deal receive data for specific case,need override subclass.
     *
	 * @param data
	 *            : receive data
     * @return Object
     */
    @Override
    public Object paras(Context mContext, Object data) {
        String str = null;
        String strSucc = data.toString(); // 需要对返回的数据做校验
        if (null != strSucc) {
            JSONObject jObject = null;

            try {
                try {
                    jObject = new JSONObject(strSucc);

					if (jObject == null) {
						return str;
					}

					// There are three outcomes. The method returns "sucess" when pay equals that
					// literal, and null when pay differs or the JSON fails to parse. It returns an
					// empty string only if data.toString() itself returned null.
					String result = readString(jObject, "pay");
					if (!"sucess".equals(result)) {
						return str;
					}

                    return "sucess";

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } finally {

            }
            return str;
        }

        return "";
    }
}
