// Stand-in for the ShareSDK framework's Platform and its ShareParams (ShareSDK cannot be had here):
// the platform's name and the fields a share carries, handed to the customize callback.
package cn.sharesdk.framework;

public class Platform {
	private String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public static class ShareParams {
		public String title;
		public String titleUrl;
		public String text;
		public String imageUrl;
		public String url;
		public String comment;
		public String site;
		public String siteUrl;
	}
}
