/*
 * Plain holder for a reply from another user, tied to a word by wordId and wordTitle.
 */
package com.gardevan.yoword.data;

public class ReplyData {
	public String number; // 对方号码
	public String name; // 对方名称
	public String type;
	public String descrip;
	public String photo; // 对方头像
	public long time;
	public String content;
	public int wordId;
	public int id;
	public String wordTitle;
}
