/*
 * Submits user feedback. The contact text and the advice content are URL-encoded into the query
 * string, alongside the server key and the phone number taken from GlobalConstants. There is no
 * getNameValue or isGet override, so every value travels in the URL. paras reduces the JSON reply
 * to a status: PUBLIC_SCUESS on success and null on any other answer.
 */
package com.gardevan.yoword.net;

import android.content.Context;

import com.gardevan.yoword.utils.GlobalConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

/**
 * 提交意见接口
 */
public class IfacePublicAdvice extends BaseIfaceDataTask {
    /**
     * Both arguments are Strings, so the compiler cannot catch them being swapped: contact comes
     * first and content second.
     */
    public IfacePublicAdvice(String contact,String content) {
        mContent = content;
        mContact = contact;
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
            // Only contact and content are encoded. GlobalConstants.phoneNum is read at the moment
            // the URL is built and appended as is.
            sb.append("?")
                    .append(SERVER_KEY_FLAG)
                    .append("=")
                    .append(GlobalConstants.SERVER_KEY)
                    .append("&")
                    .append(PER_INFO_PHONE)
                    .append("=")
                    .append(GlobalConstants.phoneNum)
                    .append("&")
                    .append(CONTACT_FLAG)
                    .append("=")
                    .append(URLEncoder.encode(mContact, "UTF-8"))
                    .append("&")
                    .append(CONTENT_FLAG)
                    .append("=")
                    .append(URLEncoder.encode(mContent, "UTF-8"));
            params = sb.toString();
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch does not run in
            // practice. If it did run, params would stay null and getUrl would return null.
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
                if (rs != null) {
                    String public_flag = readString(rs, PUBLIC_FLAG);
                    if (PUBLIC_SCUESS.equals(public_flag)) {
                        // On success the method returns the constant itself, so a caller can
                        // compare the result with "sucess". A different flag and a parse error
                        // both end in the null below.
                        return PUBLIC_SCUESS;
                    }

                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return null;
        }
        // The empty string is only returned when jsonstr is null. This keeps that case apart from
        // null, which means the server answered without success.
        return "";
    }

    private static final String IFACE_URL = "http://203.0.113.10/GoodLyric.asmx/CommitAdvice";
    private String mContent = null;
    private String mContact = null;
    private static final String PER_INFO_PHONE = "phone";

    private static final String SERVER_KEY_FLAG = "key";
    private static final String CONTACT_FLAG = "contact";
    private static final String CONTENT_FLAG = "content";
    private static final String PUBLIC_FLAG = "advice";
    private static final String PUBLIC_SCUESS = "sucess";

}
