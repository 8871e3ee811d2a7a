/*
 * Serializable record of one written piece and its author: ids for template, lyric, music and
 * order, name, cover image and content text, like, comment and share counters, price, time, and
 * flags kept as ints for recommendation, selection and the two visibility settings. Two booleans,
 * isFromReply and isFromOffer, plus rewardId and offerId, tie it to replies and offers. The fixed
 * serialVersionUID keeps serialized copies readable across compatible changes.
 */
package com.gardevan.yoword.data;

import java.io.Serializable;

public class WordInfoData implements Serializable{
	private static final long serialVersionUID = 1L;
	public String name; // 用户名称
	public String phoneNum; // 用户手机号码
	public String photo; // 用户图像
	public int templetId; // 模板ID
	public int lyricId; // 文案ID
	public int musicId; // 配乐ID
	public int orderId; // 订单ID
	public String wordName; // 文案名称
	public String wordImg; // 文案封面图片
	public String wordContent; // 文案内容
	public int likeNum;
	public int isShare;
	public boolean isFromReply;
	public boolean isFromOffer;
	public int isRecom; // 文案推荐
	public int isSel; // 是否精选
	public int commentNum;
	public int shareNum;
	public long time;
	public float money;
	public String odNum;
	public int vsbPerson; // 文案人可见
	public int vsbBuy; // 购买人可见
	public String descrip;
	public String type;
	public int rewardId;
	public int offerId;
	
	public int relation;
}
