/*
 * Click handler with the same steps as the card-choose handler. It caches a non-empty amount as
 * "summa", sets isFromFillBalance, clears the other three origin flags and opens CardChoose.
 */
package quarodex.wallet.activities;

import android.view.View;

import quarodex.wallet.global.AppState;

class FillBalanceNextListener implements View.OnClickListener
{
    final FillBalance activity;

    FillBalanceNextListener(FillBalance activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // With an empty field, the cached summa is not overwritten.
        if (activity.amountInput.getText().length() > 0)
            AppState.cacheMap.put("summa", activity.amountInput.getText().toString());

        AppState.isFromFillBalance = true;
        AppState.isSelectCard = false;
        AppState.isFromNewTransfer = false;
        AppState.isFromTransfer = false;

        AppState.activityLauncher.openActivity(activity, CardChoose.class);
    }
}
