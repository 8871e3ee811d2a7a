// Stand-in for the Yuntongxun ECSDK's text message body (the SDK cannot be had here).
package com.yuntongxun.ecsdk.im;

public class ECTextMessageBody {
	private String message;

	public ECTextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
