/*
 * Memberless marker type that ActionTracker, EventTracker and the other trackers extend.
 */
package quarodex.wallet.events;

public interface Trackable {}
