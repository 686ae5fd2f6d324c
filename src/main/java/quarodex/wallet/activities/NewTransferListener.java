/*
 * Routes page-name events from the connection to NewTransfer tasks. Each task is posted with
 * runOnUiThread, so dialogs and views change on the UI thread, and a name that matches no branch
 * is ignored.
 */
package quarodex.wallet.activities;

import quarodex.wallet.events.ScreenTracker;

class NewTransferListener implements ScreenTracker {
    final NewTransfer transfer;

    NewTransferListener(NewTransfer t) {
        transfer = t;
    }

    @Override
    public void trackPage(String pageName) {
        if (pageName.equals("quarodex.mfexpress.balance")) {
            transfer.runOnUiThread(new BalanceRefreshTask2(this));
        } else if (pageName.equals("quarodex.mfexpress.transfer_terms")) {
            transfer.runOnUiThread(new TermsUpdateTask(this));
        }
    }

    /**
     * With params, the terms page only hides progress and the balance page reloads the card.
     * internet_off and error_answer_server forward params as the toast or alert text.
     */
    @Override
    public void trackPageWithParams(String pageName, String params) {
        if (pageName.equals("quarodex.wallet.internet_off")) {
            transfer.runOnUiThread(new InternetOffToastTask2(this, params));
        } else if (pageName.equals("quarodex.mfexpress.balance")) {
            transfer.runOnUiThread(new BalanceReloadTask(this));
        } else if (pageName.equals("quarodex.mfexpress.transfer_terms")) {
            transfer.runOnUiThread(new TermsHideProgressTask(this));
        } else if (pageName.equals("error_answer_server")) {
            transfer.runOnUiThread(new ErrorDialogTask(this, params));
        }
    }
}
