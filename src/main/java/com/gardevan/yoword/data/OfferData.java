/*
 * Serializable offer record: people and type as strings, start and end times as strings, two money
 * amounts as floats, progress and join counts, linked ids and flags. The fixed serialVersionUID
 * keeps serialized copies readable across compatible class changes.
 */
package com.gardevan.yoword.data;

import java.io.Serializable;

public class OfferData implements Serializable{
	private static final long serialVersionUID = 1001L;
	public int id;
	public String name;
	public String phoneNum;
	public String type;
	public String startTime;
	public String endTime;
	public float money;
	public float myMoney;
	public String detail;
	public String photoUrl;
	public int progress;
	public int joinNum;
	public int lyricId;
	public String orderId;
	public int rewardId;
	public boolean isOfferEd;
	public int visible;
	public int isReward;
}
