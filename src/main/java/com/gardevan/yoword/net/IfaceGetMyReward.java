/*
 * Fetches one page of the current user's reward offers from the GetMyReward endpoint and parses
 * the reply into OfferData items. getUrl builds the query from the server key,
 * GlobalConstants.phoneNum and the constructor's id and isNew. paras maps each JSON object to an
 * OfferData and adjusts progress from the IsReward flag before adding it to a fresh mOfferList,
 * which it returns.
 */
package com.gardevan.yoword.net;

import android.content.Context;

import com.gardevan.yoword.data.OfferData;
import com.gardevan.yoword.utils.GlobalConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

/**
 * 我的悬赏接口
 */
public class IfaceGetMyReward extends BaseIfaceDataTask {
    private static final String IFACE_URL = "http://203.0.113.10/GoodLyric.asmx/GetMyReward";
    private final int pageNum = 10;
    private int mID = 0;
    private int mIsNew;

    public IfaceGetMyReward(int id, int isNew) {
        mID = id;
        mIsNew = isNew;
    }

    private List<OfferData> mOfferList;


    @Override
    protected int getMethod() {
        return IFACE_GET_CONTENT;
    }

    @Override
    protected String getUrl(Context context, Object... paras) {
        StringBuffer sb = new StringBuffer(IFACE_URL);

        // Unlike the lyric lists, this request sends pageNum with a capital N and no visitNum. For
        // new IfaceGetMyReward(7, 1) the tail is &id=7&pageNum=10&isNew=1.
        sb.append("?").append("key").append("=").append(GlobalConstants.SERVER_KEY)
                .append("&").append("phone").append("=").append(GlobalConstants.phoneNum)
                .append("&").append("id").append("=").append(mID)
                .append("&").append("pageNum").append("=").append(pageNum)
                .append("&").append("isNew").append("=").append(mIsNew);
        return sb.toString();
    }

    @Override
    public Object paras(Context mContext, Object obj) {
        String str = obj.toString();

        if (str == null) {
            return "";
        }

        mOfferList = new ArrayList<OfferData>();
        try {
            JSONArray array = new JSONArray(str);
            if (array == null) {
                return mOfferList;
            }

            for (int i = 0; i < array.length(); i++) {
                OfferData offdt = new OfferData();
                JSONObject obtmp = (JSONObject) array.get(i);
                offdt.id = readInt(obtmp, "id");
                offdt.rewardId = readInt(obtmp, "rewardid");
                offdt.phoneNum = readString(obtmp, "number");
                offdt.name = readString(obtmp, "nickname");
                offdt.photoUrl = readString(obtmp, "photo");
                // Both money and Mymoney use getDouble, so if either is absent or non-numeric it
                // throws JSONException and parsing ends with the items gathered so far.
                offdt.money = (float) obtmp.getDouble("money");
                offdt.myMoney = (float) obtmp.getDouble("Mymoney");
                // Times are read as longs and stored as their decimal strings, so a sttime of 1500
                // becomes "1500".
                offdt.startTime = String.valueOf(readLong(obtmp, "sttime"));
                offdt.endTime = String.valueOf(readLong(obtmp, "edtime"));
                offdt.type = readString(obtmp, "type");
                offdt.progress = readInt(obtmp, "IsOver");
                offdt.detail = readString(obtmp, "discription");
                offdt.isReward = readInt(obtmp, "IsReward");
                offdt.lyricId = readInt(obtmp, "LyricId");
                // progress starts as the IsOver value. An IsReward of 1 forces it to 1, and
                // otherwise the IsOver value is kept as read.
                if (offdt.isReward == 1) {
                    offdt.progress = 1;
                } else {
                    if (offdt.progress == 1) {
                        offdt.progress = 1;
                    }
                }
                mOfferList.add(offdt);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mOfferList;
    }
}
