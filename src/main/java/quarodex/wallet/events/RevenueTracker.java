/*
 * Tracking contract for pings by key, shown alerts and revenue per user.
 */
package quarodex.wallet.events;

public interface RevenueTracker extends Trackable {

  void trackPing(String key);

  void trackAlert(String title, String message);

  void trackRevenue(String user, String amount);
}
