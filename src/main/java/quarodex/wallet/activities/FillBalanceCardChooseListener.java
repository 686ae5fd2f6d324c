/*
 * Click handler that stores the typed amount as "summa" in AppState.cacheMap. It sets
 * isFromFillBalance, clears isSelectCard, isFromNewTransfer and isFromTransfer, and then opens
 * CardChoose.
 */
package quarodex.wallet.activities;

import android.view.View;

import quarodex.wallet.global.AppState;

class FillBalanceCardChooseListener implements View.OnClickListener
{
    final FillBalance activity;

    FillBalanceCardChooseListener(FillBalance activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // An empty amount leaves any earlier summa value in the cache as it was.
        if (activity.amountInput.getText().length() > 0)
            AppState.cacheMap.put("summa", activity.amountInput.getText().toString());

        AppState.isFromFillBalance = true;
        AppState.isSelectCard = false;
        AppState.isFromNewTransfer = false;
        AppState.isFromTransfer = false;

        AppState.activityLauncher.openActivity(activity, CardChoose.class);
    }
}
