/*
 * Handles the OK button of a dialog. It sets AppState.isReqCardList, starts a ServiceFlushRunnable
 * on a new thread, and then shows the owner's card loader dialog.
 */
package quarodex.wallet.activities;

import android.content.DialogInterface;

import quarodex.wallet.global.AppState;

class CardChooseOkListener implements DialogInterface.OnClickListener
{
    final CardDeleteRunnable owner;

    CardChooseOkListener(CardDeleteRunnable owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        AppState.logger.log("CardChoose", "Запросим список карт", 1);
        AppState.isReqCardList = true;

        // showDialog is called right after start() and does not wait for the thread, so the loader
        // is visible while the runnable works.
        new Thread(new ServiceFlushRunnable(this)).start();
        owner.listener.mainContext.cardLoader.showDialog();
    }
}
