/*
 * One selectable type label; WordTypeSelAdapter flips isSel on tap, keeping three at most.
 */
package com.gardevan.yoword.data;

public class TypeSelData {
	public String type;
	public boolean isSel;
}
