/*
 * Posts a comment on a lyric, built from a ChatData. The word id, the sender's number, the
 * recipient's number, the encoded content and the time all go into the query string after the
 * server key. paras returns the success string when the reply field matches it, null for any other
 * answer or a parse error, and the empty string only when there is no reply text.
 */
package com.gardevan.yoword.net;

import android.content.Context;

import com.gardevan.yoword.data.ChatData;
import com.gardevan.yoword.utils.GlobalConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

/**
 * 发布评论接口
 */
public class IfaceReplyToWord extends BaseIfaceDataTask {
    public IfaceReplyToWord(ChatData msg) {
        mMsg = msg;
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
            // mynum is sent under "replyNum" and number under "replyto". Only content is
            // URL-encoded, so the ids, the numbers and time must already be legal in a query
            // string.
            sb.append("?")
                    .append(SERVER_KEY_FLAG)
                    .append("=")
                    .append(GlobalConstants.SERVER_KEY)
                    .append("&")
                    .append(WORD_ID_FLAG)
                    .append("=")
                    .append(mMsg.wordId)
                    .append("&")
                    .append(MYNUM_FLAG)
                    .append("=")
                    .append(mMsg.mynum)
                    .append("&")
                    .append(REPLYTO_FLAG)
                    .append("=")
                    .append(mMsg.number)
                    .append("&")
                    .append(COTENT_FLAG)
                    .append("=")
                    .append(URLEncoder.encode(mMsg.content, "UTF-8"))
                    .append("&")
                    .append(TIME_FLAG)
                    .append("=")
                    .append(mMsg.time);
            params = sb.toString();
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always present in Java, so this branch does not run in practice. If it did,
            // getUrl would return null.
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
                String replyStr = readString(rs , REPLYSTR_FLAG);
                if (SUCESS_FLAG.equals(replyStr)) {
                    // Both branches of this if return, so the null after the catch is reached only
                    // through a parse exception.
                    return replyStr;
                }else {
                    return null;
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return null;
        }
        // The empty string is kept separate from null, so callers can tell missing reply text
        // apart from a refusal by the server.
        return "";
    }


    /**
     * The ChatData is held from construction, and its fields are read only when getUrl runs.
     */
    private ChatData mMsg = null;
    private static final String IFACE_URL = "http://203.0.113.10/GoodLyric.asmx/replyToWord";

    private static final String SERVER_KEY_FLAG = "key";
    private static final String WORD_ID_FLAG = "id";
    private static final String MYNUM_FLAG = "replyNum";
    private static final String REPLYTO_FLAG = "replyto";
    private static final String COTENT_FLAG = "content";
    private static final String TIME_FLAG = "time";
    private static final String SUCESS_FLAG = "sucess";
    private static final String REPLYSTR_FLAG = "reply";
}
