/*
 * Serializable chat message between two phone numbers. YowordDataBase saves photo as IMGURL and
 * isRecv as 1 or 0, and does not store myName, myPhoto, wordId or id.
 */
package com.gardevan.yoword.data;

import java.io.Serializable;

public class ChatData implements Serializable{
	private static final long serialVersionUID = 2L;
	public String number; // 对方号码
	public String name; // 对方名称
	public String mynum; // 我的手机号
	public String myName; // 我的名称
	public String photo; // 对方头像
	public String myPhoto;
	public long time;
	public String content;
	public boolean isRecv;
	public int wordId;
	public int id;
}
