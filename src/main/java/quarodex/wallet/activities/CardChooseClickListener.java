package quarodex.wallet.activities;

import android.content.DialogInterface;

import quarodex.wallet.global.AppState;

/**
 * Handles OK in the card-rename dialog. The card list is asked for again on its own thread while
 * the card loader is shown on the UI thread.
 */
class CardChooseClickListener implements DialogInterface.OnClickListener
{
    final GetTestCardNameDialogRunnable owner;

    CardChooseClickListener(GetTestCardNameDialogRunnable owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        AppState.logger.log("CardChoose", "Запросим список карт", 1);
        AppState.isReqCardList = true;

        new Thread(new ScheduleRunnable(this)).start();
        owner.parent.mainContext.cardLoader.showDialog();
    }
}
