/*
 * Updates an existing order's state, type and reward details on the server, then reports whether
 * the reply's pay field equals "sucess". All five values come from the constructor and are written
 * into the query by getUrl. paras reduces the reply to "sucess", null or an empty string, the same
 * way IfaceAssignReward handles the pay field from its own endpoint.
 */
package com.gardevan.yoword.net;

import android.content.Context;

import com.gardevan.yoword.utils.GlobalConstants;

import org.json.JSONException;
import org.json.JSONObject;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

public class IfaceChangeOrder extends BaseIfaceDataTask {

	public IfaceChangeOrder(String order, int state, int type, int isReward, int Rewardid) {
		// The last four arguments are all positional ints, so swapping state, type, isReward or
		// Rewardid still compiles without complaint. Callers must keep this order.
		mOrderNo = order;

		mState = state;

		mType = type;

		mIsReward = isReward;

		mRewardId = Rewardid;
	}

	@Override
	protected int getMethod() {
		return IFACE_GET_CONTENT;
	}

	private static final String IFACE_URL = "http://203.0.113.10/GoodLyric.asmx/changeOrder";

	@Override
	protected String getUrl(Context mContext, Object... paras) {
		// Example: new IfaceChangeOrder("o1", 1, 2, 0, 5) yields
		// ...changeOrder?key=<SERVER_KEY>&order_no=o1&state=1&type=2&Rewardid=5&IsReward=0. The
		// order number is appended without URL encoding.
		return new StringBuffer(IFACE_URL)
                .append("?")
                .append("key").append("=").append(GlobalConstants.SERVER_KEY).append("&")
                .append("order_no").append("=").append(mOrderNo).append("&")
                .append("state").append("=").append(mState).append("&")
                .append("type").append("=").append(mType).append("&")
                .append("Rewardid").append("=").append(mRewardId).append("&")
                .append("IsReward").append("=").append(mIsReward).toString();
	}


    private String mOrderNo;
    private int mState;

    private int mType;

    private int mIsReward;

    private int mRewardId;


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

					// This is the same three-way result as the other pay checks: "sucess" on a
					// match, null on a mismatch or parse failure, and "" if data.toString() is
					// null.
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
