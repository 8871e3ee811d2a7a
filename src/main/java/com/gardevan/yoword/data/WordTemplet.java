/*
 * Serializable template record with title, counts, music, type, cover image link and a hint flag.
 */
package com.gardevan.yoword.data;

import java.io.Serializable;

public class WordTemplet implements Serializable {
	private static final long serialVersionUID = 101L;
	public int id;
	public String Wordnum;
	public String title;
	public int Linenum;
	public String music;
	public String type;
	public String imgUrl;
	public boolean isHintShow;
}
