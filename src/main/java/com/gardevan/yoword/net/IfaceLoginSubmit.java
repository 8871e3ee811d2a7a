/*
 * Sends a login request for the phone number held in the given PersonInfo, then writes the JSON
 * reply back into that same object. getUrl puts the phone number and GlobalConstants.SERVER_KEY in
 * the query string, and getNameValue supplies the password as a form pair. paras then reads the
 * reply. The PersonInfo passed to the constructor is shared and changed in place, and paras
 * returns that same instance, so any caller holding the original reference sees isLogin, isCheck
 * and the profile fields as the reply left them.
 */
package com.gardevan.yoword.net;

import android.content.Context;

import com.gardevan.yoword.data.PersonInfo;
import com.gardevan.yoword.utils.GlobalConstants;

import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

public class IfaceLoginSubmit extends BaseIfaceDataTask {

    public IfaceLoginSubmit(PersonInfo personInfo) {
        mPersonInfo = personInfo;
    }

    @Override
    protected int getMethod() {
        return IFACE_GET_CONTENT;
    }

    @Override
    protected String getUrl(final Context mContext, Object... pa) {
        StringBuffer sb = new StringBuffer();
        sb.append(IFACE_URL);
        // The phone number is appended without URL encoding, so it must hold only characters that
        // are legal in a query string, such as digits.
        sb.append("?")
                .append(PER_INFO_PHONE)
                .append("=")
                .append(mPersonInfo.phoneNum)
                .append("&")
                .append(SERVER_KEY_FLAG)
                .append("=")
                .append(GlobalConstants.SERVER_KEY);
        return sb.toString();
    }

    // The password goes in the POST body, not in the address.
    @Override
    protected List<? extends NameValuePair> getNameValue(Context mContext, Object... params) {
        return Collections.singletonList(new BasicNameValuePair(PER_INFO_PASSWORD, mPersonInfo.passwd));
    }

    @Override
    protected boolean isGet() {
        // Returning false goes with the getNameValue override above, so the password pair is the
        // request content rather than part of the query.
        return false;
    }

    @Override
    public Object paras(Context mContext, Object root) {
        String jsonstr = root.toString();
        if (jsonstr == null) {
            return "";
        }
        try {
            JSONObject rs = new JSONObject(jsonstr);
            String flag = readString(rs, LOGIN_FLAG);
            // Only an exact match with LOGIN_SUCESS counts as success. Any other value, including
            // one readString gives for a missing field, sets isLogin false and leaves the profile
            // fields as they were before the call.
            if (LOGIN_SUCESS.equals(flag)){
                mPersonInfo.isLogin = true;
                String isCheck = readString(rs, ISCHECK);
                // The comparison is case-sensitive, so only the lowercase "yes" gives true. "Yes",
                // "no" or a missing field all give false.
                if ("yes".equals(isCheck)) {
                    mPersonInfo.isCheck = true;
                } else {
                    mPersonInfo.isCheck = false;
                }
                // The phone number from the reply overwrites the one that was sent, so the stored
                // value follows the server's form.
                mPersonInfo.phoneNum = readString(rs, PER_INFO_PHONE);
                mPersonInfo.photoUrl = readString(rs, PER_INFO_PHOTO);
                mPersonInfo.nickName = readString(rs, PER_INFO_NICKNAME);
                mPersonInfo.name = readString(rs, PER_INFO_NAME);
                mPersonInfo.alipay = readString(rs, PER_INFO_ALIPAY);

            } else {
                mPersonInfo.isLogin = false;
            }
        } catch (Exception ex) {
            // If the JSON fails to parse, the trace is printed and the object is returned with
            // whatever isLogin value it held before the call.
            ex.printStackTrace();
        }
        return mPersonInfo;
    }

    private static final String SERVER_KEY_FLAG = "key";
    private static final String PER_INFO_PHONE = "phone";
    private static final String PER_INFO_PASSWORD = "password";
    private static final String PER_INFO_NICKNAME = "nickname";
    private static final String PER_INFO_NAME = "name";
    private static final String PER_INFO_PHOTO = "photo";
    private static final String LOGIN_FLAG = "login";
    private static final String LOGIN_SUCESS = "sucess";
    private static final String ISCHECK = "ischeck";
    private static final String PER_INFO_ALIPAY = "alipay";
    private static final String IFACE_URL = "http://203.0.113.10/GoodLyric.asmx/UserLogin";
    /**
     * This field is public and is written both by the constructor and by paras, so callers can
     * read the login result from it directly after the task runs.
     */
    public PersonInfo mPersonInfo = null;
}
