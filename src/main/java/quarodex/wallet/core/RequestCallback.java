/*
 * BannerRequestTask calls onTaskComplete and HttpsConnectionManager calls onResult, so an
 * implementer receives whichever its caller uses.
 */
package quarodex.wallet.core;

public interface RequestCallback {
	void onTaskComplete(BannerRequestTask task);
	void onResult(Result result);
}
