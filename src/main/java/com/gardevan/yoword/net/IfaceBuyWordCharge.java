/*
 * Registers a charge of a given amount, channel, order number and type with the server, and hands
 * the unparsed reply back to the caller. Unlike the sibling tasks, paras does no JSON checking, so
 * any success test falls to whoever consumes the returned string.
 */
package com.gardevan.yoword.net;

import android.content.Context;

import com.gardevan.yoword.utils.GlobalConstants;

import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;

public class IfaceBuyWordCharge extends BaseIfaceDataTask {

	public IfaceBuyWordCharge(int amount, String channel, String orderNo, int type) {
        mAmount = amount;

        mChannel = channel;

        mOrderNum = orderNo;

        mType = type;

	}

	@Override
	protected int getMethod() {
		return IFACE_GET_CONTENT;
	}

	private static final String IFACE_URL = "http://203.0.113.10/GoodLyric.asmx/Charges";

	@Override
	protected String getUrl(Context mContext, Object... paras) {

        StringBuffer url = new StringBuffer(IFACE_URL);
        // Channel and order number are inserted verbatim, without URL encoding, so they must not
        // contain characters such as & or =. Example: amount 600, channel c, order o1 and type 2
        // give ...Charges?key=<SERVER_KEY>&amount=600&channel=c&order_no=o1&type=2.
        url.append("?")
                .append("key").append("=").append(GlobalConstants.SERVER_KEY).append("&")
                .append("amount").append("=").append(mAmount).append("&")
                .append("channel").append("=").append(mChannel).append("&")
                .append("order_no").append("=").append(mOrderNum).append("&")
                .append("type").append("=").append(mType);

		return url.toString();
	}

    private int mAmount;
    private String mChannel;
    private String mOrderNum;
    private int mType;


    /**
     * deal receive data for specific case,need override subclass.
     *
	 * @param data
	 *            : receive data
     * @return Object
     */
    @Override
    public Object paras(Context mContext, Object data) {

        return data.toString();
    }
}
