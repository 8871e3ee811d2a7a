/*
 * Plain holder for a banner's id, image link and web link.
 */
package com.gardevan.yoword.data;

public class BannerData {
	public int id;
	public String imgUrl; // 图片连接
	public String contentUrl; // web连接
}
