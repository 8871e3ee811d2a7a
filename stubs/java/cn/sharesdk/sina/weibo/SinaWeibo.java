// Stand-in for the ShareSDK platform class SinaWeibo (ShareSDK cannot be had here): its NAME only.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
