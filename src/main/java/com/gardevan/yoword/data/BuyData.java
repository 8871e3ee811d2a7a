/*
 * Plain holder for one buy or sell record and its related ids.
 */
package com.gardevan.yoword.data;

public class BuyData {
	public int id;
	public int rewardId;
	public int type; // 购买还是出售
	public String buyNum;
	public String buyName;
	public long time;
	public int wordId;
}
