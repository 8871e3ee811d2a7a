/*
 * Requests one page of entries for the lyric id given to the constructor from the getWordCompose
 * endpoint and parses the JSON array reply into WordInfoData items. The constructor fixes the
 * lyric id, isNew and visitNum values. getUrl adds the server key and GlobalConstants.phoneNum,
 * and paras builds a new mWordList from the reply and returns it.
 */
package com.gardevan.yoword.net;

import android.content.Context;

import com.gardevan.yoword.data.WordInfoData;
import com.gardevan.yoword.utils.GlobalConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

/**
 * 组词接口
 */
public class IfaceGetMyWord extends BaseIfaceDataTask {
    private static final String IFACE_URL = "http://203.0.113.10/GoodLyric.asmx/getWordCompose";
    private final int pageNum = 10;
    private int mID = 0;
    private int mIsNew;
    private String mNumber;

    public IfaceGetMyWord(int id, int isNew, String number) {
        mID = id;
        mIsNew = isNew;
        mNumber = number;
    }

    private List<WordInfoData> mWordList;


    @Override
    protected int getMethod() {
        return IFACE_GET_CONTENT;
    }

    @Override
    protected String getUrl(Context context, Object... paras) {
        StringBuffer sb = new StringBuffer(IFACE_URL);

        // Parameter names differ from the other lyric requests: mID goes out as Lyricid, isNew as
        // isnew and the phone number as number. For example, (12, 0, "5") gives
        // &Lyricid=12&pagenum=10&isnew=0&number=phoneNum&visitNum=5.
        sb.append("?").append("key").append("=").append(GlobalConstants.SERVER_KEY)
                .append("&").append("Lyricid").append("=").append(mID)
                .append("&").append("pagenum").append("=").append(pageNum)
                .append("&").append("isnew").append("=").append(mIsNew)
                .append("&").append("number").append("=").append(GlobalConstants.phoneNum)
                .append("&").append("visitNum").append("=").append(mNumber);

        return sb.toString();
    }

    @Override
    public Object paras(Context mContext, Object obj) {
        String str = obj.toString();

        if (str == null) {
            return "";
        }

        mWordList = new ArrayList<WordInfoData>();
        try {
            JSONArray array = new JSONArray(str);
            if (array == null) {
                return mWordList;
            }

            for (int i = 0; i < array.length(); i++) {
                WordInfoData wordDt = new WordInfoData();
                JSONObject obtmp = (JSONObject) array.get(i);
                // Both orderId and lyricId take the item's id, so the two always match for entries
                // from this parser.
                wordDt.orderId = wordDt.lyricId = readInt(obtmp, "id");
                wordDt.phoneNum = readString(obtmp, "number");
                wordDt.name = readString(obtmp, "nickname");
                wordDt.photo = readString(obtmp, "photo");
                // The amount is read from money rather than Price, and getDouble throws if it is
                // missing, ending the loop with the items already added.
                wordDt.money = (float) obtmp.getDouble("money");
                wordDt.time = readLong(obtmp, "time");
                wordDt.type = readString(obtmp, "type");
                wordDt.wordImg = readString(obtmp, "imgurl");
                wordDt.wordName = readString(obtmp, "Wordname");
                wordDt.wordContent = readString(obtmp, "Content");
                wordDt.commentNum = readInt(obtmp, "Comment");
                wordDt.shareNum = readInt(obtmp, "Share");
                wordDt.likeNum = readInt(obtmp, "Like");
                wordDt.isSel = readInt(obtmp, "Issell");
                mWordList.add(wordDt);
            }
        } catch (JSONException e) {
            // Failures are only printed, and the caller still gets the list, possibly partial or
            // empty.
            e.printStackTrace();
        }

        return mWordList;
    }
}
