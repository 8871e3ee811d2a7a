// Stand-in for the ShareSDK platform class QZone (ShareSDK cannot be had here): its NAME only.
package cn.sharesdk.tencent.qzone;

public class QZone {
	public static final String NAME = "QZone";
}
