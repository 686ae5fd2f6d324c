/*
 * Tracks page views by id, optionally with one parameter string.
 */
package quarodex.wallet.events;

public interface ScreenTracker extends Trackable {

  void trackPage(String pageId);

  void trackPageWithParams(String pageId, String param);
}
