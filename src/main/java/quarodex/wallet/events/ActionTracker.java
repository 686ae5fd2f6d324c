/*
 * Tracking contract for user logins and for named actions with a status.
 */
package quarodex.wallet.events;

public interface ActionTracker extends Trackable {

  void trackLogin(String login);

  void trackAction(String actionName, String actionStatus);
}
