/*
 * Searches for users by keyword, one page at a time. It shares its endpoint with the lyric search
 * and sends TYPE_USER in the type parameter to select users. paras expects a JSON array and builds
 * one PersonInfo per element, holding the id, phone number, nickname and photo. Callers get back
 * one of three things: a list, null after a parse or cast failure, or an empty string when there
 * is no text at all.
 */
package com.gardevan.yoword.net;

import android.content.Context;

import com.gardevan.yoword.data.PersonInfo;
import com.gardevan.yoword.utils.GlobalConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

/**
 * 搜索用户接口
 */
public class IfaceSearchUser extends BaseIfaceDataTask {
    /**
     * id is sent under "newid" and pageNum under "pageNum", both as decimal ints.
     */
    public IfaceSearchUser(String keyword, int id, int pageNum) {
        mId = id;
        mKeyWord = keyword;
        mPageNum = pageNum;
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
            // Only the keyword is URL-encoded. For example, the keyword "li", id 0 and page 2 give
            // ...&type=0&newid=0&keyword=li&pageNum=2.
            sb.append("?")
                    .append(SERVER_KEY_FLAG)
                    .append("=")
                    .append(GlobalConstants.SERVER_KEY)
                    .append("&")
                    .append(PER_INFO_PHONE)
                    .append("=")
                    .append(GlobalConstants.phoneNum)
                    .append("&")
                    .append(TYPE_FLAG)
                    .append("=")
                    .append(TYPE_USER)
                    .append("&")
                    .append(ID_FLAG)
                    .append("=")
                    .append(mId)
                    .append("&")
                    .append(KEY_WORD_FLAG)
                    .append("=")
                    .append((URLEncoder.encode(mKeyWord, "UTF-8")))
                    .append("&")
                    .append(PAGE_FLAG)
                    .append("=")
                    .append(mPageNum);
            params = sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return params;
    }


    @Override
    public Object paras(Context mContext, Object root) {
        String jsonstr = root.toString();
        // The list is created before parsing, so a reply of [] returns an empty list rather than
        // null.
        ArrayList<PersonInfo> perList = new ArrayList<PersonInfo>();
        if (jsonstr != null) {
            try {
                JSONArray jsonArr = new JSONArray(jsonstr);
                if (jsonArr == null) {
                    return null;
                }
                for (int i = 0; i < jsonArr.length(); i++) {
                    PersonInfo pdt = new PersonInfo();
                    // Any element that is not a JSON object throws a ClassCastException, which the
                    // catch below turns into null for the whole page, even if earlier elements
                    // parsed.
                    JSONObject jsonObj = (JSONObject) jsonArr.get(i);
                    // The id is read with a literal "id" key, while the other fields use
                    // constants.
                    pdt.id = readInt(jsonObj , "id");
                    pdt.phoneNum = readString(jsonObj, NUMBER_FLAG);
                    pdt.nickName = readString(jsonObj, NICKNAME_FLAG);
                    pdt.photoUrl = readString(jsonObj, PHOTO_FLAG);
                    perList.add(pdt);
                }
                return perList;
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
        // The return type varies: an ArrayList, null, or the empty string. Callers must check the
        // type before they cast.
        return "";
    }


    /**
     * These defaults are always overwritten by the constructor.
     */
    private int mId = 0;
    private String mKeyWord = "";
    private int mPageNum = 0;
    private static final String IFACE_URL = "http://203.0.113.10/GoodLyric.asmx/SearchkeyWord";
    private static final String SERVER_KEY_FLAG = "key";
    private static final String PER_INFO_PHONE = "phone";
    private static final String TYPE_FLAG = "type";
    private static final String ID_FLAG = "newid";
    private static final String KEY_WORD_FLAG = "keyword";
    private static final String PAGE_FLAG = "pageNum";
    private static final String NUMBER_FLAG = "number";
    private static final String NICKNAME_FLAG = "nickname";
    private static final String PHOTO_FLAG = "photo";

    /**
     * 0 selects user search. The lyric search sends 1 to the same endpoint.
     */
    private static final int TYPE_USER = 0;
}
