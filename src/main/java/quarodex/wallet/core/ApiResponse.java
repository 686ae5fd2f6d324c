/*
 * Holds a type string and a JSON object exactly as passed to the constructor, with getters only.
 */
package quarodex.wallet.core;

import org.json.JSONObject;

public class ApiResponse {

	private String type;
	private JSONObject data;

	public ApiResponse(String type, JSONObject data) {
		this.type = type;
		this.data = data;
	}

	public String getType() {
		return type;
	}

	public JSONObject getData() {
		return data;
	}
}
