/*
 * Sends a collection request for one lyric, identified by mWordInfo.lyricId, on behalf of the
 * phone number in GlobalConstants, and returns the server's collection field. The base task builds
 * the request from getUrl and passes the raw reply to paras.
 */
package com.gardevan.yoword.net;

import android.content.Context;

import com.gardevan.yoword.data.WordInfoData;
import com.gardevan.yoword.utils.GlobalConstants;

import org.json.JSONException;
import org.json.JSONObject;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

public class IfaceAddWordLike extends BaseIfaceDataTask {

	WordInfoData mWordInfo;

	public IfaceAddWordLike(WordInfoData info) {
        mWordInfo = info;
	}

	@Override
	protected int getMethod() {
		return IFACE_GET_CONTENT;
	}

	private static final String IFACE_ADD_URL = "http://203.0.113.10/GoodLyric.asmx/CollectionLyric";

	@Override
	protected String getUrl(Context mContext, Object... paras) {
		// Example: lyricId 42 gives
		// ...CollectionLyric?key=<SERVER_KEY>&phone=<phoneNum>&lyricId=42. Values are appended
		// without URL encoding.
		return new StringBuffer(IFACE_ADD_URL).append("?")
				.append("key").append("=").append(GlobalConstants.SERVER_KEY).append("&")
				.append("phone").append("=").append(GlobalConstants.phoneNum).append("&")
				.append("lyricId").append("=").append(mWordInfo.lyricId).toString();
	}


    /**
     * deal receive data for specific case,need override subclass.
     *
	 * @param data
	 *            : receive data
     * @return Object
     */
    @Override
    public Object paras(Context mContext, Object data) {
        String str = null;
        String strSucc = data.toString(); // 需要对返回的数据做校验
        if (null != strSucc) {
            JSONObject jObject = null;

            try {
                try {
                    jObject = new JSONObject(strSucc);

					if (jObject == null) {
						return null;
					}

					// Unlike the other tasks here, there is no success literal to compare: any
					// non-null collection value is returned as is, and the caller must interpret
					// it. A null value or unparsable JSON ends in null.
					str = readString(jObject, "collection");
					if (str!=null) {
						return str;
					}

                    return null;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } finally {

            }
        }

        return null;
    }
}
