/*
 * Tracking contract for session start and end, screens, categorised events and errors.
 */
package quarodex.wallet.events;

public interface EventTracker extends Trackable {

  void startSession();

  void trackScreen(String pageName);

  void trackEvent(String category, String event);

  void endSession();

  void trackError(String errorMsg);
}
