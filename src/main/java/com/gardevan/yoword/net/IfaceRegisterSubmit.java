/*
 * Registers a new user. As with login, the phone number and the server key go in the query string.
 * The name, nickname, password, ID card value and alipay value go as form pairs from getNameValue.
 * paras returns the raw register field of the reply rather than a yes or no answer, so the caller
 * decides what counts as success. Unlike login, the PersonInfo is never updated from the reply.
 */
package com.gardevan.yoword.net;

import android.content.Context;

import com.gardevan.yoword.data.PersonInfo;
import com.gardevan.yoword.utils.GlobalConstants;

import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

public class IfaceRegisterSubmit extends BaseIfaceDataTask {
    public IfaceRegisterSubmit(PersonInfo personInfo) {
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

    // The personal fields go form-encoded in the POST body, not in the address.
    @Override
    protected List<? extends NameValuePair> getNameValue(Context mContext, Object... pa) {
        // The wire names differ from the PersonInfo fields: name is sent as trueName, nickName as
        // pseudonym and idCard as idcardUrl. Arrays.asList returns a fixed-size list.
        return Arrays.asList(new BasicNameValuePair(PER_INFO_NAME, mPersonInfo.name),
                new BasicNameValuePair(PER_INFO_NICKNAME, mPersonInfo.nickName),
                new BasicNameValuePair(PER_INFO_PASSWORD, mPersonInfo.passwd),
                new BasicNameValuePair(PER_INFO_IDCARD, mPersonInfo.idCard),
                new BasicNameValuePair(PER_INFO_ALIPAY, mPersonInfo.alipay));
    }

    @Override
    protected boolean isGet() {
        return false;
    }


    @Override
    public Object paras(Context mContext, Object root) {
        String jsonstr = root.toString();
        if (jsonstr != null) {
            try {
                JSONObject rs = new JSONObject(jsonstr);
                // Whatever readString yields for the register field is returned, whether it means
                // success or failure. The caller must compare it.
                return readString(rs, REGISTER_FLAG);
            } catch (Exception ex) {
                // Any exception, including a JSON parse error, falls through to the empty string.
                // So the empty string stands both for unparseable text and for a missing reply.
                ex.printStackTrace();
            }
        }
        return "";
    }

    private static final String SERVER_KEY_FLAG = "key";
    private static final String PER_INFO_PHONE = "phone";
    private static final String PER_INFO_PASSWORD = "password";
    private static final String PER_INFO_NAME = "trueName";
    private static final String PER_INFO_NICKNAME = "pseudonym";
    private static final String PER_INFO_IDCARD = "idcardUrl";
    private static final String PER_INFO_ALIPAY = "alipay";
    private static final String REGISTER_FLAG = "register";
    private static final String IFACE_URL = "http://203.0.113.10/GoodLyric.asmx/UserRegister";
    public PersonInfo mPersonInfo = null;
}
