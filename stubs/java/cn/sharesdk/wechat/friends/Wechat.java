// Stand-in for the ShareSDK platform class Wechat (ShareSDK cannot be had here): its NAME only.
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";
}
