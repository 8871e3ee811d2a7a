// Stand-in for the Yuntongxun ECSDK's message (the SDK cannot be had here): text messages only.
// setForm/getForm is the SDK's own spelling of "from".
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.im.ECTextMessageBody;

public class ECMessage {
	public enum Type {
		TXT
	}

	public enum Direction {
		SEND, RECEIVE
	}

	private Type type;
	private Direction direction;
	private String form;
	private String to;
	private String sessionId;
	private String userData;
	private long msgTime;
	private ECTextMessageBody body;

	public static ECMessage createECMessage(Type type) {
		ECMessage msg = new ECMessage();
		msg.type = type;
		return msg;
	}

	public Type getType() {
		return type;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	public String getForm() {
		return form;
	}

	public void setForm(String form) {
		this.form = form;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getUserData() {
		return userData;
	}

	public void setUserData(String userData) {
		this.userData = userData;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public ECTextMessageBody getBody() {
		return body;
	}

	public void setBody(ECTextMessageBody body) {
		this.body = body;
	}
}
