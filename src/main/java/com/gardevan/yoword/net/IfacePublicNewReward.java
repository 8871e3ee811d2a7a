/*
 * Publishes a reward offer described by an OfferData. getUrl turns the offer's fields into query
 * parameters after the server key. paras returns the order id the server assigns when the public
 * flag reports success. Only type and detail are URL-encoded. phoneNum, startTime, endTime, money
 * and visible are appended in their string form, so those values must already be legal in a query
 * string. Note that detail is sent under the parameter name "description".
 */
package com.gardevan.yoword.net;

import android.content.Context;

import com.gardevan.yoword.data.OfferData;
import com.gardevan.yoword.utils.GlobalConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

/**
 * 发布悬赏接口
 */
public class IfacePublicNewReward extends BaseIfaceDataTask {
    public IfacePublicNewReward(OfferData offerData) {
        mOfferData = offerData;
    }

    @Override
    protected int getMethod() {
        return IFACE_GET_CONTENT;
    }

    @Override
    protected String getUrl(final Context mContext, Object... pa) {
        String params = null;
        try {
            StringBuffer sb = new StringBuffer();
            sb.append(IFACE_URL);
            // The parameter order is key, phone, startTime, endTime, type, money, visible,
            // description. URLEncoder turns spaces into plus signs, so a type of "pop rock" is
            // sent as type=pop+rock.
            sb.append("?")
                    .append(SERVER_KEY_FLAG)
                    .append("=")
                    .append(GlobalConstants.SERVER_KEY)
                    .append("&")
                    .append(PER_INFO_PHONE)
                    .append("=")
                    .append(mOfferData.phoneNum)
                    .append("&")
                    .append(START_TIME_FLAG)
                    .append("=")
                    .append(mOfferData.startTime)
                    .append("&")
                    .append(END_TIME_FLAG)
                    .append("=")
                    .append(mOfferData.endTime)
                    .append("&")
                    .append(TYPE_FLAG)
                    .append("=")
                    .append(URLEncoder.encode(mOfferData.type, "UTF-8"))
                    .append("&")
                    .append(MONEY_FLAG)
                    .append("=")
                    .append(mOfferData.money)
                    .append("&")
                    .append(VISIBLE_FLAG)
                    .append("=")
                    .append(mOfferData.visible)
                    .append("&")
                    .append(DETAIL_FLAG)
                    .append("=")
                    .append(URLEncoder.encode(mOfferData.detail, "UTF-8"));
            params = sb.toString();
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available in Java, so this catch does not run in practice. If it
            // did, params would stay null and getUrl would return null.
            e.printStackTrace();
        }
        return params;
    }


    @Override
    public Object paras(Context mContext, Object root) {
        String jsonstr = root.toString();
        if (jsonstr != null) {
            try {
                JSONObject rs = new JSONObject(jsonstr);
                String public_flag = readString(rs, PUBLIC_FLAG);
                if (PUBLIC_SCUESS.equals(public_flag)) {
                    // On success the result is the orderid string from the reply, not the flag. A
                    // failing flag, a missing flag and a parse error all fall through to null.
                    return readString(rs, ORDER_ID_FLAG);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        // This line is also reached when jsonstr is null. Unlike the neighbouring tasks, this one
        // does not return an empty string for that case, so null covers every kind of failure.
        return null;
    }

    private static final String IFACE_URL = "http://203.0.113.10/GoodLyric.asmx/PubNewReward";
    /**
     * The offer's fields are read only when getUrl runs, so any change made to this OfferData
     * before the request is built is what gets sent.
     */
    private OfferData mOfferData = null;
    private static final String PER_INFO_PHONE = "phone";

    private static final String SERVER_KEY_FLAG = "key";
    private static final String START_TIME_FLAG = "startTime";
    private static final String END_TIME_FLAG = "endTime";
    private static final String TYPE_FLAG = "type";
    private static final String MONEY_FLAG = "money";
    private static final String VISIBLE_FLAG = "visible";
    private static final String DETAIL_FLAG = "description";
    private static final String PUBLIC_FLAG = "public";
    private static final String PUBLIC_SCUESS = "sucess";
    private static final String ORDER_ID_FLAG = "orderid";
}
