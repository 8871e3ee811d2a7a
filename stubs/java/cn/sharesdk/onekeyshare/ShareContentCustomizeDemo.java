// Stand-in for the ShareSDK sample's ShareContentCustomizeDemo, which the app imports from the
// OneKeyShare package (ShareSDK cannot be had here). Sina Weibo takes no link field, so the link
// goes at the end of the text.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;

public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		if (SinaWeibo.NAME.equals(platform.getName())) {
			paramsToShare.text = paramsToShare.text + " " + paramsToShare.url;
		}
	}
}
