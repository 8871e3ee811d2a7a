/*
 * Asks the server to remove one person from the current user's interest list and returns the
 * server's status string. The person is fixed at construction. getUrl sends the stored user phone
 * number and that person's phone number, and paras reads the delinterest field.
 */
package com.gardevan.yoword.net;

import android.content.Context;

import com.gardevan.yoword.data.PersonInfo;
import com.gardevan.yoword.utils.GlobalConstants;

import org.json.JSONObject;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

public class IfaceDelInterest extends BaseIfaceDataTask{

	
	private final static String IFACE_URL = "http://203.0.113.10/GoodLyric.asmx/DelInterestPerson";
	private PersonInfo mPersonInfo;
	
	public IfaceDelInterest(PersonInfo mPersonInfo){
		this.mPersonInfo = mPersonInfo;
	}
	
	@Override
	protected int getMethod() {
		return IFACE_GET_CONTENT;
	}

	@Override
	protected String getUrl(Context mContext, Object... paras) {
		// Neither phone number is URL-encoded, so both must already be valid query values.
		StringBuffer buf = new StringBuffer(IFACE_URL);
		buf.append("?").append("key").append("=").append(GlobalConstants.SERVER_KEY).append("&")
				.append("phone").append("=").append(GlobalConstants.phoneNum).append("&")
				.append("interestPhone").append("=").append(mPersonInfo.phoneNum);
		return buf.toString();
	}

	@Override
	public Object paras(Context mContext, Object responseObj) {
		String jsonStr = responseObj.toString();
		if ( null == jsonStr ) return "";
		// Any parse failure is caught and gives null, not the empty string returned above.
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			if (null == jsonObj) return null;
			return readString(jsonObj, "delinterest");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
