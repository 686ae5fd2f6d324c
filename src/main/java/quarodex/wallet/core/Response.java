/*
 * Holds a fetched body together with its URL and tag; only the body and the tag have getters.
 */
package quarodex.wallet.core;

public class Response {

	private byte[] body;
	private String url;
	private String tag;

	public Response(String url, String tag, byte[] body) {
		this.url = url;
		this.tag = tag;
		this.body = body;
	}

	public byte[] getBody() {
		return body;
	}

	public String getTag() {
		return tag;
	}

}
