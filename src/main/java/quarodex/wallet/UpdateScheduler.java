/*
 * Schedules three self-reposting refresh chains on Android Handlers: a regular balance refresh, a
 * secondary transfer refresh, and a short quick-balance chain with growing delays. The runnables
 * reach back into this scheduler's package fields for handlers, the controller and step state, and
 * each decides whether to repost. triggerUpdates makes the same requests once, immediately,
 * without scheduling.
 */
package quarodex.wallet;

import android.os.Handler;

import quarodex.wallet.global.AppState;

public class UpdateScheduler {

	// HOLDERS
	Handler regularHandler;
	final Runnable regularRunnable;

	Handler secondaryHandler;
	final Runnable secondaryRunnable;

	Handler quickHandler;
	final Runnable quickRunnable;

	private boolean regularStarted = false;
	private boolean quickStarted = false;

	/**
	 * Delays in milliseconds; startQuickTimer uses index 0 and the runnable uses indices 1 to 3,
	 * so a full chain requests the quick balance at about 5, 20 and 50 seconds.
	 */
	static final int[] stepDelays = new int[] { 5000, 15000, 30000, 45000 };
	/**
	 * Static, so it is shared by all scheduler instances and their quick runnables.
	 */
	static int quickStep = 0;

	// DATA
	final WalletApiClient controller;

	// CONSTRUCTOR
	public UpdateScheduler(WalletApiClient controller) {
		AppState.logger.log("ManagerUpdate", "Создаем менеджер обновлений", 0);
		this.controller = controller;

		// new Handler() binds to the calling thread's Looper, so the constructor must run on a
		// thread that has one, such as the main thread.
		regularHandler = new Handler();
		regularRunnable = new RegularUpdateRunnable(this);

		secondaryHandler = new Handler();
		secondaryRunnable = new SecondaryUpdateRunnable(this);

		quickHandler = new Handler();
		quickRunnable = new QuickUpdateRunnable(this);
		AppState.logger.log("ManagerUpdate", "Подготовка завершилась", 0);
	}

	public void startQuickTimer() {
		AppState.logger.log("ManagerUpdate", "Запускаем счетчик быстрых обновлений.", 0);
		// Both branches end by posting step 0 after 5000 ms; the else branch first removes a
		// pending post so only one chain runs.
		if (!quickStarted) {
			AppState.logger.log("ManagerUpdate", "Запускаем с нуля.", 0);
			quickStep = 0;
			quickHandler.postDelayed(quickRunnable, stepDelays[quickStep]);
			quickStarted = true;
		} else {
			AppState.logger.log("ManagerUpdate", "Был запущен, перезапускаем.", 0);
			quickHandler.removeCallbacks(quickRunnable);
			quickStep = 0;
			quickHandler.postDelayed(quickRunnable, stepDelays[quickStep]);
		}
	}

	public void stopQuickTimer() {
		AppState.logger.log("ManagerUpdate", "Быстрое обновление суммы сработало успешно, останавливаем счетчик.", 0);
		// quickStarted stays true, so the next startQuickTimer takes the restart branch, which has
		// the same effect.
		quickHandler.removeCallbacks(quickRunnable);
		quickStep = 0;
	}

	public void triggerUpdates() {
		AppState.showHints = true;
		controller.requestBalance();
		AppState.autoLogin = true;
		controller.loadIncomingTransfers();
		AppState.autoSync = true;
		controller.loadOutgoingTransfers();
	}

	public void startRegularUpdates() {
		AppState.logger.log("ManagerUpdate", "Попытаемся запустить регулярные обновления.", 0);
		if (!regularStarted) {
			AppState.logger.log("ManagerUpdate", "Регулярные обновления успешно запущены. GlobalData.mUserInfo.getAutoupdateTime() = "
					+ AppState.userInfo.getAutoupdateTime(), 0);
			// Intervals of 3000 ms or less leave regularStarted false, so a later call can still
			// start the chains once the interval is raised.
			if (AppState.userInfo.getAutoupdateTime() > 3000) {
				// Handlers are recreated here after stopRegularUpdates has nulled them, which also
				// needs a thread with a Looper.
				if (regularHandler == null) regularHandler = new Handler();
				if (secondaryHandler == null) secondaryHandler = new Handler();
				regularHandler.postDelayed(regularRunnable, AppState.userInfo.getAutoupdateTime());
				secondaryHandler.postDelayed(secondaryRunnable, AppState.userInfo.getAutoupdateTime());
				regularStarted = true;
			}
		}
	}

	public void stopRegularUpdates() {
		if (regularHandler != null) {
			regularHandler.removeCallbacks(regularRunnable);
			regularHandler = null;
		}
		if (secondaryHandler != null) {
			secondaryHandler.removeCallbacks(secondaryRunnable);
			secondaryHandler = null;
		}
		regularStarted = false;
	}
}
