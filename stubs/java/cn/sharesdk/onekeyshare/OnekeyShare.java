// Stand-in for ShareSDK's OneKeyShare, which cannot be had here: no platform is reached. show()
// hands the share to the customize callback, as the SDK does, and keeps what would have been
// shared to the platform that was set in lastPlatform/lastShare.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import cn.sharesdk.framework.Platform;

public class OnekeyShare {
	public static String lastPlatform;
	public static Platform.ShareParams lastShare;

	private Platform.ShareParams params = new Platform.ShareParams();
	private String platform;
	private ShareContentCustomizeCallback customizeCallback;

	public void setTitle(String title) {
		params.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		params.titleUrl = titleUrl;
	}

	public void setText(String text) {
		params.text = text;
	}

	public void setImageUrl(String imageUrl) {
		params.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		params.url = url;
	}

	public void setComment(String comment) {
		params.comment = comment;
	}

	public void setSite(String site) {
		params.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		params.siteUrl = siteUrl;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	// Silent mode, the dialog mode and SSO only change the SDK's own screens, which are not here.
	public void setSilent(boolean silent) {
	}

	public void setDialogMode() {
	}

	public void disableSSOWhenAuthorize() {
	}

	// Without a platform the SDK shows its platform grid for the user to pick; nothing is shared.
	public void show(Context context) {
		if (platform == null) {
			return;
		}
		if (customizeCallback != null) {
			customizeCallback.onShare(new Platform(platform), params);
		}
		lastPlatform = platform;
		lastShare = params;
	}
}
