// Stand-in for the ShareSDK platform class WechatMoments (ShareSDK cannot be had here): its NAME only.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
