/*
 * Public, mutable code, message and JSON data, passed to ResultListener.onResult and relayed by
 * HttpsConnectionManager.
 */
package quarodex.wallet.core;

import org.json.JSONObject;

public class Result {
	public int code;
	public String message;
	public JSONObject data;

	public Result(int code, String message, JSONObject data) {
		this.code = code;
		this.message = message;
		this.data = data;
	}


}
