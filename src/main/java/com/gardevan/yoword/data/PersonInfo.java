/*
 * Plain holder for a user profile: identity, contact and login fields, profile text and images,
 * counters for relation, likes and followers, and two state flags.
 */
package com.gardevan.yoword.data;

public class PersonInfo{
	public int id;
	public String nickName;
	public String name;
	public String idCard;
	public String phoneNum;
	public String photoUrl;
	public String passwd;
	public String gender;
	public String city;
	public String birthday;
	public String alipay;
	public String description;
	public String background;
	public int relation;
	public int like;
	public int follower;
	public boolean isLogin;
	public boolean isCheck;
}
