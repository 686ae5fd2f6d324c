/*
 * When a session starts, shows the history progress dialog, skipping it while the activity has no
 * loader yet.
 */
package quarodex.wallet.activities;

import quarodex.wallet.events.SessionStarter;

class ListHistoryCallback implements SessionStarter {
	final ListHistory activity;

	ListHistoryCallback(final ListHistory owner) {
		activity = owner;
	}

	@Override
	public void start() {
		if (activity.historyLoader != null) {
			activity.historyLoader.showDialog();
		}
	}
}
