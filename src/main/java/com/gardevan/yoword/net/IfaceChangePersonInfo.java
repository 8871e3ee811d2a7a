/*
 * Uploads a person's profile to the server: gender, city, birthday, photo path, nickname,
 * description and alipay value. It reports whether the change field came back as "sucess". getUrl
 * reads every field from the PersonInfo at request time and URL-encodes every text field except
 * the phone number in UTF-8. paras turns the JSON reply into "sucess", null or an empty string.
 */
package com.gardevan.yoword.net;

import android.content.Context;

import com.gardevan.yoword.data.PersonInfo;
import com.gardevan.yoword.utils.GlobalConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

public class IfaceChangePersonInfo extends BaseIfaceDataTask {

    public IfaceChangePersonInfo(PersonInfo info) {
        mPersonInfo = info;

    }

    @Override
    protected int getMethod() {
        return IFACE_GET_CONTENT;
    }

    private static final String IFACE_URL = "http://203.0.113.10/GoodLyric.asmx/ChangePersonInfo";

    @Override
    protected String getUrl(Context mContext, Object... paras) {

        try {
            // Every encoded field must be non-null, since URLEncoder.encode rejects null, while
            // phoneNum is appended raw. Example: a city of "New York" is sent as city=New+York,
            // and an & in a nickname becomes %26, so it cannot split the query.
            return new StringBuffer(IFACE_URL)
                    .append("?")
                    .append("key").append("=").append(GlobalConstants.SERVER_KEY).append("&")
                    .append("phone").append("=").append(mPersonInfo.phoneNum).append("&")
                    .append("gender").append("=").append(URLEncoder.encode(mPersonInfo.gender, "UTF-8")).append("&")
                    .append("city").append("=").append(URLEncoder.encode(mPersonInfo.city, "UTF-8")).append("&")
                    .append("birthday").append("=").append(URLEncoder.encode(mPersonInfo.birthday, "UTF-8")).append("&")
                    .append("imagePath").append("=").append(URLEncoder.encode(mPersonInfo.photoUrl, "UTF-8")).append("&")
                    .append("nickname").append("=").append(URLEncoder.encode(mPersonInfo.nickName, "UTF-8")).append("&")
                    .append("description").append("=").append(URLEncoder.encode(mPersonInfo.description, "UTF-8")).append("&")
                    .append("alipay").append("=").append(URLEncoder.encode(mPersonInfo.alipay, "UTF-8")).toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // This line is reached only if UTF-8 were unsupported, which the Java platform rules out.
        // Callers would then receive a null URL.
        return null;
    }


    PersonInfo mPersonInfo;

    /**
     * deal receive data for specific case,need override subclass.
     *
     * @param data : receive data
     * @return Object
     */
    @Override
    public Object paras(Context mContext, Object data) {
        // str starts empty, so a parse exception falls through to return "". That keeps it
        // distinct from the null returned when change is anything other than "sucess".
        String str = "";
        String strSucc = data.toString(); // 需要对返回的数据做校验
        if (null != strSucc) {
            JSONObject jObject = null;

            try {
                try {
                    jObject = new JSONObject(strSucc);

                    if (jObject == null) {
                        return null;
                    }

                    str = readString(jObject, "change");
                    if ("sucess".equals(str)) {
                        return str;
                    }

                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {

            }
        }

        return str;
    }
}
