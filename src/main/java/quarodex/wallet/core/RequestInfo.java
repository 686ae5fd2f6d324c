/*
 * Holds a URL and a tag; BannerRequestTask fetches the URL and copies the tag into its Response.
 */
package quarodex.wallet.core;

public class RequestInfo {

	private String url;
	private String tag;

	public RequestInfo(String url, String tag) {
		this.url = url;
		this.tag = tag;
	}

	public String getUrl() {
		return url;
	}

	public String getTag() {
		return tag;
	}

}
