/*
 * Fetches the list of music templates from the GetWordMusic endpoint and turns its JSON array
 * reply into WordTemplet objects. The base task uses getMethod and getUrl to make the request,
 * then passes the reply to paras, which builds a fresh templetList on each call and returns it.
 */
package com.gardevan.yoword.net;

import android.content.Context;

import com.gardevan.yoword.data.WordTemplet;
import com.gardevan.yoword.utils.GlobalConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

/**
 *获取词作曲的音乐
 */
public class IfaceGetMusic extends BaseIfaceDataTask {
    private static final String IFACE_URL = "http://203.0.113.10/GoodLyric.asmx/GetWordMusic";
    private List<WordTemplet> templetList;

    @Override
    protected int getMethod() {
        return IFACE_GET_CONTENT;
    }

    @Override
    protected String getUrl(Context context, Object... paras) {
        // The query carries only the key parameter, and context and paras are ignored, so every
        // call requests the same URL.
        StringBuffer sb = new StringBuffer(IFACE_URL);
        sb.append("?").append("key").append("=").append(GlobalConstants.SERVER_KEY);

        return sb.toString();
    }

    @Override
    public Object paras(Context mContext, Object obj) {
        String str = obj.toString();

        if (str == null) {
            return "";
        }

        // A new list replaces the previous one on each parse, and that same instance is returned,
        // so callers share it until the next call.
        templetList = new ArrayList<WordTemplet>();

        try {
            JSONArray array = new JSONArray(str);
            if (array == null) {
                return templetList;
            }

            for (int i = 0; i < array.length(); i++) {
                WordTemplet baDt = new WordTemplet();
                JSONObject obtmp = (JSONObject) array.get(i);
                baDt.id = readInt(obtmp, "Id");
                baDt.title = readString(obtmp, "Name");
                baDt.type = readString(obtmp, "Type");
                baDt.imgUrl = readString(obtmp, "Imgurl");
                baDt.music = readString(obtmp, "Music");
                templetList.add(baDt);
            }

        } catch (JSONException e) {
            // On a JSONException the loop stops, and the templates parsed so far are still
            // returned.
            e.printStackTrace();
        }

        return templetList;
    }
}
