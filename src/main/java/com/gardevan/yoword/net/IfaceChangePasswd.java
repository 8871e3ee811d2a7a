/*
 * Changes the password for a phone number on the server. The phone number and server key travel in
 * the query string built by getUrl. isGet returning false, together with getNameValue, sends the
 * new password as a single name-value pair. paras then returns whatever the reply's passwd field
 * holds and leaves its meaning to the caller.
 */
package com.gardevan.yoword.net;

import android.content.Context;

import com.gardevan.yoword.utils.GlobalConstants;

import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

public class IfaceChangePasswd extends BaseIfaceDataTask{

    /**
     * These fields are public and mutable, so a caller can change the phone number or password
     * after construction. getUrl and getNameValue read them when the request is built.
     */
    public String mPhoneNum = null;

    public String newPasswd = null;

    public IfaceChangePasswd(String phoneNum,String Passwd) {
        this.mPhoneNum = phoneNum;
        this.newPasswd = Passwd;
    }


    @Override
    protected int getMethod() {
        return IFACE_GET_CONTENT;
    }

    private static final String IFACE_URL = "http://203.0.113.10/GoodLyric.asmx/ChangePassword";

    @Override
    protected String getUrl(Context context, Object... paras) {

        // Unlike most sibling tasks, the phone number here is the constructor argument, not
        // GlobalConstants.phoneNum, so it can name an account other than the one held there.
        return new StringBuffer(IFACE_URL)
                .append("?")
                .append("phone").append("=").append(mPhoneNum).append("&")
                .append("key").append("=").append(GlobalConstants.SERVER_KEY)
                .toString();
    }

    // The new password goes in the POST body, not in the address.
    @Override
    protected List<? extends NameValuePair> getNameValue(Context context, Object... paras) {
        return Collections.singletonList(new BasicNameValuePair("newPwd", newPasswd));
    }

    @Override
    protected boolean isGet() {
        return false;
    }


    @Override
    public Object paras(Context context,Object data) {
        // str starts as "" rather than null. A parse failure or any other exception yields an
        // empty string, because the catch covers all Exceptions, not only JSONException. A
        // successful parse returns the passwd value directly.
        String str = "";

        String strSucc = data.toString(); // 需要对返回的数据做校验
        if (null != strSucc) {

            JSONObject jObject = null;
            try {
                try {
                    jObject = new JSONObject(strSucc);

                    return  readString(jObject,"passwd");

                }  catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {

            }
        }


        return str;
    }
}
