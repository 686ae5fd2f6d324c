/*
 * Single-method start contract; unlike the tracker interfaces, it does not extend Trackable.
 */
package quarodex.wallet.events;

public interface SessionStarter {

  void start();
}
