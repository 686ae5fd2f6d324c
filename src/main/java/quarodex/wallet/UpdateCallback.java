/*
 * Single callback with no arguments and no result, called as onUpdate.
 */
package quarodex.wallet;

public interface UpdateCallback {
	public void onUpdate();
}
