/*
 * Places a purchase of one lyric for the phone number in GlobalConstants and returns the order id
 * the server assigns. The lyric id and reward id are read from the WordInfoData when the URL is
 * built, not at construction. Any change to that object before the task runs therefore shows up in
 * the request. paras accepts the reply only when its buy field is "sucess", and then extracts
 * orderid.
 */
package com.gardevan.yoword.net;

import android.content.Context;
import android.util.Log;

import com.gardevan.yoword.data.WordInfoData;
import com.gardevan.yoword.utils.GlobalConstants;
import com.gardevan.yoword.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

public class IfaceBuyWord extends BaseIfaceDataTask {

    public IfaceBuyWord(WordInfoData info, int isReward) {
        mWordInfo = info;

        mIsReward = isReward;
    }

    @Override
    protected int getMethod() {
        return IFACE_GET_CONTENT;
    }

    private static final String IFACE_ADD_URL = "http://203.0.113.10/GoodLyric.asmx/buyWord";

    @Override
    protected String getUrl(Context mContext, Object... paras) {

        // The time parameter is obtained anew each time the URL is built, not fixed in the
        // constructor.
        String time = Utils.getInstance().getSystemSecond(0L);
        // Rewardid is taken from mWordInfo.offerId, while IsReward comes from the constructor
        // argument, so the two are set independently.
        return new StringBuffer(IFACE_ADD_URL)
                .append("?")
                .append("key").append("=").append(GlobalConstants.SERVER_KEY).append("&")
                .append("phone").append("=").append(GlobalConstants.phoneNum).append("&")
                .append("id").append("=").append(mWordInfo.lyricId).append("&")
                .append("IsReward").append("=").append(mIsReward).append("&")
                .append("Rewardid").append("=").append(mWordInfo.offerId).append("&")
                .append("time").append("=").append(time).toString();

    }


    private WordInfoData mWordInfo;
    private int mIsReward;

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

					String result = readString(jObject, "buy");
					if (!"sucess".equals(result)) {
						return str;
					}

					// The order id is logged at warn level under the devtrace tag before it is
					// returned. A null str past this point means buy matched "sucess" but no
					// orderid value was read.
					str = readString(jObject, "orderid");

					Log.w("devtrace", "number=" + str);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } finally {

            }
        }

        return str;
    }

}
