/*
 * Publishes a new lyric. getUrl first copies the received WordInfoData into a fresh instance,
 * replacing each text field with its URL-encoded form and copying the numeric and flag fields as
 * they are. It then appends the copy's fields to the query string after the server key. The
 * caller's object is never changed. On success paras hands back the raw reply text rather than a
 * parsed value.
 */
package com.gardevan.yoword.net;

import android.content.Context;

import com.gardevan.yoword.data.WordInfoData;
import com.gardevan.yoword.utils.GlobalConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

/**
 * 发布歌词接口
 */
public class IfacePublicNewWord extends BaseIfaceDataTask {
    public IfacePublicNewWord(WordInfoData wordData) {
        recvWordInfo = wordData;
    }

    @Override
    protected int getMethod() {
        return IFACE_GET_CONTENT;
    }

    @Override
    protected String getUrl(final Context mContext, Object... pa) {
        // Working on a copy keeps recvWordInfo unencoded, so building the URL more than once never
        // double-encodes. For example, "a b" stays "a b" in recvWordInfo and becomes "a+b" in the
        // copy each time getUrl runs.
        WordInfoData mWordInfo = new WordInfoData();
        try {
            // Unlike the other tasks in this package, this one encodes the phone number too.
            mWordInfo.phoneNum = URLEncoder.encode(recvWordInfo.phoneNum , "UTF-8");
            mWordInfo.type = URLEncoder.encode(recvWordInfo.type, "UTF-8");
            // money, vsbPerson, vsbBuy, templetId, musicId and time are copied without encoding,
            // so their string forms must already be legal in a query string.
            mWordInfo.money = recvWordInfo.money ;
            mWordInfo.vsbPerson = recvWordInfo.vsbPerson;
            mWordInfo.vsbBuy = recvWordInfo.vsbBuy;
            mWordInfo.wordName = URLEncoder.encode(recvWordInfo.wordName, "UTF-8");
            mWordInfo.templetId = recvWordInfo.templetId;
            mWordInfo.musicId = recvWordInfo.musicId;
            mWordInfo.wordContent = URLEncoder.encode(recvWordInfo.wordContent, "UTF-8");
            mWordInfo.descrip = URLEncoder.encode(recvWordInfo.descrip, "UTF-8");
            mWordInfo.wordImg = URLEncoder.encode(recvWordInfo.wordImg, "UTF-8");
            mWordInfo.time = recvWordInfo.time;
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available, so this catch does not run in practice. If it did, every
            // field after the one that failed would keep whatever a new WordInfoData holds, and
            // the URL would still be built from the copy.
            e.printStackTrace();
        }
        StringBuffer sb = new StringBuffer();
        sb.append(IFACE_URL);
        // Parameter names differ from the field names: vsbPerson goes under "visible", vsbBuy
        // under "isvisibleBuy", wordContent under "content", descrip under "description" and
        // wordImg under "image".
        sb.append("?")
                .append(SERVER_KEY_FLAG)
                .append("=")
                .append(GlobalConstants.SERVER_KEY)
                .append("&")
                .append(PER_INFO_PHONE)
                .append("=")
                .append(mWordInfo.phoneNum)
                .append("&")
                .append(TYPE_FLAG)
                .append("=")
                .append(mWordInfo.type)
                .append("&")
                .append(MONEY_FLAG)
                .append("=")
                .append(mWordInfo.money)
                .append("&")
                .append(VISIBLE_FLAG)
                .append("=")
                .append(mWordInfo.vsbPerson)
                .append("&")
                .append(VISIBLE_BUY_FLAG)
                .append("=")
                .append(mWordInfo.vsbBuy)
                .append("&")
                .append(WORD_NAME_FLAG)
                .append("=")
                .append(mWordInfo.wordName)
                .append("&")
                .append(TEMPLET_ID_FLAG)
                .append("=")
                .append(mWordInfo.templetId)
                .append("&")
                .append(MUSIC_ID_FLAG)
                .append("=")
                .append(mWordInfo.musicId)
                .append("&")
                .append(WORD_COTENT_FLAG)
                .append("=")
                .append(mWordInfo.wordContent)
                .append("&")
                .append(DESCRIPTION_FLAG)
                .append("=")
                .append(mWordInfo.descrip)
                .append("&")
                .append(IMAGE_FLAG)
                .append("=")
                .append(mWordInfo.wordImg)
                .append("&")
                .append(TIME_FLAG)
                .append("=")
                .append(mWordInfo.time);
        return sb.toString();
    }


    @Override
    public Object paras(Context mContext, Object root) {
        String jsonstr = root.toString();
        if (jsonstr != null) {
            try {
                JSONObject rs = new JSONObject(jsonstr);
                String public_flag = readString(rs, PUBLIC_FLAG);
                if (PUBLIC_SCUESS.equals(public_flag)) {
                    // The whole reply string is returned, not a parsed value, so callers must
                    // parse it again for anything more than success. A failing flag or a parse
                    // error gives null, and the empty string is returned only when jsonstr is
                    // null.
                    return jsonstr;
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return null;
        }
        return "";
    }

    private static final String IFACE_URL = "http://203.0.113.10/GoodLyric.asmx/PublicNewWord";
    /**
     * This is set once by the constructor and only read afterwards, by getUrl.
     */
    private WordInfoData recvWordInfo = null;

    private static final String SERVER_KEY_FLAG = "key";
    private static final String PER_INFO_PHONE = "phone";
    private static final String TYPE_FLAG = "type";
    private static final String MONEY_FLAG = "money";
    private static final String VISIBLE_FLAG = "visible";
    private static final String VISIBLE_BUY_FLAG = "isvisibleBuy";
    private static final String WORD_NAME_FLAG = "wordname";
    private static final String TEMPLET_ID_FLAG = "templetid";
    private static final String MUSIC_ID_FLAG = "musicid";
    private static final String WORD_COTENT_FLAG = "content";
    private static final String DESCRIPTION_FLAG = "description";
    private static final String IMAGE_FLAG = "image";
    private static final String TIME_FLAG = "time";
    private static final String PUBLIC_FLAG = "public";
    private static final String PUBLIC_SCUESS = "sucess";
}
