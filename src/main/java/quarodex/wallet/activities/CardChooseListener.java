/*
 * Receives the results of card requests and turns each one into work queued on CardChoose's UI
 * thread. trackPage always queues a loader-hiding task first. It then queues one matching runnable
 * for the delete, alias and list events, so any other event name only hides the loader.
 * trackPageWithParams hides the progress indicator, then shows either the server error dialog or a
 * toast carrying the second argument.
 */
package quarodex.wallet.activities;

import quarodex.wallet.events.ScreenTracker;
import quarodex.wallet.global.AppState;

class CardChooseListener implements ScreenTracker {

    final CardChoose mainContext;

    CardChooseListener(CardChoose aMainContext) {
        mainContext = aMainContext;
    }

    @Override
    public void trackPage(String paramString) {
        // Queued before any branch, so the loader is already hidden when the event-specific
        // runnable runs.
        mainContext.runOnUiThread(new HideLoaderRunnable(this));

        if (paramString.equals("quarodex.mfexpress.card_delete")) {
            mainContext.runOnUiThread(new CardDeleteRunnable(this));
            return;
        }
        if (paramString.equals("quarodex.mfexpress.card_set_alias")) {
            mainContext.runOnUiThread(new GetTestCardNameDialogRunnable(this));
            return;
        }
        // Only the list event is logged, before the screen is reloaded with the new cards.
        if (paramString.equals("quarodex.mfexpress.card_list")) {
            AppState.logger.log(
                    "CardChoose",
                    "Получили список карт, идет обновление интерфейса", 1);
            mainContext.runOnUiThread(new ReloadRunnable(this));
            return;
        }
    }

    @Override
    public void trackPageWithParams(String paramString1, String paramString2) {
        mainContext.runOnUiThread(new HideProgressTask(this));

        // Every first argument other than error_answer_server, including unknown ones, ends in a
        // toast.
        if (paramString1.equals("error_answer_server")) {
            mainContext.runOnUiThread(new ShowErrorDialogTask(this, paramString2));

        } else {
            mainContext.runOnUiThread(new DelayedToastRunnable(this, paramString2));
        }

    }

}
