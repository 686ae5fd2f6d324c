/*
 * Receives a finished request's Result; HttpsConnectionManager implements it to forward results to
 * its RequestCallback.
 */
package quarodex.wallet.core;

public interface ResultListener {
	public void onResult(Result result);
}
